/*
 * Reads one leads module JSON object from a streaming parser and stores it as linked rows through
 * the DAO session: the module itself, its settings, its QR code layout, its qualifiers and its
 * export options. parseLeadsModule walks the top-level keys and hands each nested object to a
 * helper. Each helper reads its object as a tree, writes the child rows first and the parent row
 * last, then copies the parent's key onto the row above it. Child collections (QR code fields,
 * their list entries, qualifier entries, export formats) are inserted before their parent has a
 * key. So after inserting, each parent points every stored row of that table whose link is still
 * null at itself. The static fieldsCount counter numbers the QR code fields that appear in the
 * code; it is reset for each QR code and for each replacing parse.
 */
package com.alsadex.mappers.module;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.alsadex.dao.DaoSession;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.json.ModuleMapper;
import com.alsadex.models.LeadsExport;
import com.alsadex.models.LeadsExportFormat;
import com.alsadex.models.LeadsFieldsIndex;
import com.alsadex.models.LeadsModule;
import com.alsadex.models.LeadsQRCode;
import com.alsadex.models.LeadsQRCodeFields;
import com.alsadex.models.LeadsQRCodeFieldsList;
import com.alsadex.models.LeadsQualifier;
import com.alsadex.models.LeadsQualifierQualifiers;
import com.alsadex.models.LeadsSettings;
import com.alsadex.models.LeadsSettingsExport;
import com.alsadex.models.LeadsSettingsLeads;
import com.alsadex.models.LeadsSettingsQualifier;
import com.alsadex.models.LeadsSettingsScan;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import util.log.Logger;

/**
 * The replaceExisting flag decides everywhere below how rows are written: with it, rows go in with
 * insertOrReplace after the tables are emptied; without it, plain insert is used.
 */
public class LeadsModuleMapper extends ModuleMapper {

    // Running index of the QR code fields, shared across the parsing of one module
    private static Integer fieldsCount = 0;

    public LeadsModuleMapper(long downloadTag,
                             DaoSession daoSession,
                             long eventId,
                             boolean replaceExisting) {
        super(downloadTag,
                daoSession,
                eventId,
                replaceExisting);
    }

    @Override
    public Object parse(JsonParser parser) throws MapperException {
        // Returns the stored LeadsModule, or null when the object had no id.
        return parseLeadsModule(parser);
    }

    /**
     * The parser is expected to sit on the module's opening brace. The loop then consumes tokens
     * up to the END_OBJECT that closes the module, and nested objects under unknown keys are
     * skipped whole on the way.
     */
    public LeadsModule parseLeadsModule(JsonParser parser) throws MapperException {
        Logger.info("Parsing Leads...");
        // With replaceExisting, all fourteen leads tables are emptied before parsing. The
        // insertOrReplace calls below then never meet rows from an earlier download, and the
        // null-link fix-ups in the helpers only touch rows written by this parse.
        if (replaceExisting) {
            daoSession.getLeadsModuleDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
            daoSession.getLeadsSettingsDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
            daoSession.getLeadsSettingsScanDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
            daoSession.getLeadsSettingsLeadsDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
            daoSession.getLeadsSettingsQualifierDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
            daoSession.getLeadsSettingsExportDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
            daoSession.getLeadsQRCodeDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
            daoSession.getLeadsQRCodeFieldsDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
            daoSession.getLeadsQRCodeFieldsListDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
            daoSession.getLeadsFieldsIndexDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
            daoSession.getLeadsQualifierDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
            daoSession.getLeadsQualifierQualifiersDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
            daoSession.getLeadsExportDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
            daoSession.getLeadsExportFormatDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
            // The QR code field counter restarts together with the emptied tables.
            fieldsCount = 0;
        }
        LeadsModule leadsModule = new LeadsModule();
        try {
            // nextValue moves straight to each value, so getCurrentName gives that value's key.
            // The helpers read their nested objects whole with readValueAsTree, which leaves the
            // parser on the object's closing token, so the next step lands on the following key of
            // the module.
            while (parser.nextValue() != JsonToken.END_OBJECT) {
                // Values with no field name are not dispatched.
                if (parser.getCurrentName() != null) {
                    switch (parser.getCurrentName()) {
                        case "id":
                            leadsModule.setId(parser.getValueAsString());
                            break;
                        case "tp":
                            leadsModule.setType(parser.getValueAsString());
                            break;
                        case "name":
                            leadsModule.setName(parser.getValueAsString());
                            break;
                        case "isAvailable":
                            leadsModule.setIsAvailable(parser.getValueAsBoolean());
                            break;
                        case "settings":
                            // The helpers read leadsModule.getId() at the moment they are called.
                            // Their rows are therefore linked to the module only when "id" comes
                            // before their key in the JSON object.
                            parseSettings(leadsModule, parser);
                            break;
                        case "qrcode":
                            parseQRCode(leadsModule, parser);
                            break;
                        case "qualifier":
                            parseQualifier(leadsModule, parser);
                            break;
                        case "export":
                            parseExport(leadsModule, parser);
                            break;
                        default:
                            // Unknown keys are skipped: skipChildren does nothing on a scalar, and
                            // on an object or array it jumps to the matching end token.
                            parser.skipChildren();
                            break;
                    }
                }
            }
            // A module without an id is not stored and null is returned. Child rows the helpers
            // already inserted stay in their tables.
            if (leadsModule.getId() == null) {
                Logger.warn("Found a Leads Module without ID");
                return null;
            }

            // After the tables were emptied above, insertOrReplace lets a repeated id overwrite
            // the earlier row. Without replaceExisting a plain insert is used, which does not
            // overwrite an existing row.
            if (replaceExisting) {
                daoSession.getLeadsModuleDao().insertOrReplace(leadsModule);
            } else {
                daoSession.getLeadsModuleDao().insert(leadsModule);
            }
            Logger.info("Leads module parsed successfully");

        } catch (IOException e) {
            // Any read error from Jackson, in this loop or inside a helper, leaves as a
            // MapperException with the cause attached.
            throw new MapperException(e);
        }
        return leadsModule;

    }

    /**
     * Each of the four sub-objects is stored first and writes its key onto the settings object.
     * The settings row is inserted only after them, so those keys go in with it, and its own key
     * is finally copied to the module.
     */
    private void parseSettings(LeadsModule leadsModule, JsonParser parser) throws IOException {
        LeadsSettings leadsSettings = new LeadsSettings();
        leadsSettings.setIdModule(leadsModule.getId());
        JsonNode node = parser.readValueAsTree();
        // Every key is optional: hasNonNull skips both missing keys and explicit JSON nulls,
        // leaving the entity's field at its default.
        if (node.hasNonNull("isOnline")) {
            leadsSettings.setIsOnline(node.get("isOnline").asBoolean());
        }
        if (node.hasNonNull("hasShareContact")) {
            leadsSettings.setHasShareContact(node.get("hasShareContact").asBoolean());
        }
        if (node.hasNonNull("comments")) {
            // asInt turns text that is not a number into 0, so "comments": "3" stores 3 while
            // "comments": "abc" stores 0.
            leadsSettings.setComments(node.get("comments").asInt());
        }
        if (node.hasNonNull("mode")) {
            leadsSettings.setMode(node.get("mode").asText());
        }
        if (node.hasNonNull("scan")) {
            parseScanSettings(leadsSettings, node.get("scan"));
        }
        if (node.hasNonNull("leads")) {
            parseLeadsSettings(leadsSettings, node.get("leads"));
        }
        if (node.hasNonNull("qualifier")) {
            parseQualifierSettings(leadsSettings, node.get("qualifier"));
        }
        if (node.hasNonNull("export")) {
            parseExportSettings(leadsSettings, node.get("export"));
        }

        if (replaceExisting) {
            daoSession.getLeadsSettingsDao().insertOrReplace(leadsSettings);
        } else {
            daoSession.getLeadsSettingsDao().insert(leadsSettings);
        }
        // The module reaches the settings only through this key, read after the settings row was
        // inserted.
        leadsModule.setIdSettings(leadsSettings.getId());
    }

    private void parseScanSettings(LeadsSettings leadsSettings, JsonNode node) {
        LeadsSettingsScan leadsSettingsScan = new LeadsSettingsScan();
        // Unlike the other three settings sub-objects, the scan row is tied to its settings
        // through the entity object instead of through a copied key.
        leadsSettingsScan.setLeadsSettings(leadsSettings);
        if (node.hasNonNull("name")) {
            leadsSettingsScan.setName(node.get("name").asText());
        }
        if (node.hasNonNull("background")) {
            leadsSettingsScan.setBackground(node.get("background").asText());
        }
        if (node.hasNonNull("color")) {
            leadsSettingsScan.setColor(node.get("color").asText());
        }
        if (node.hasNonNull("enabled")) {
            leadsSettingsScan.setEnabled(node.get("enabled").asBoolean());
        }
        if (replaceExisting) {
            daoSession.getLeadsSettingsScanDao().insertOrReplace(leadsSettingsScan);
        } else {
            daoSession.getLeadsSettingsScanDao().insert(leadsSettingsScan);
        }
        // The scan row's key goes onto the settings object, which parseSettings inserts
        // afterwards.
        leadsSettings.setIdScanSettings(leadsSettingsScan.getId());
    }

    private void parseLeadsSettings(LeadsSettings leadsSettings, JsonNode node) {
        LeadsSettingsLeads leadsSettingsLeads = new LeadsSettingsLeads();
        // The settings key is copied here, before parseSettings has inserted the settings row.
        leadsSettingsLeads.setIdSettings(leadsSettings.getId());
        if (node.hasNonNull("name")) {
            leadsSettingsLeads.setName(node.get("name").asText());
        }
        if (node.hasNonNull("background")) {
            leadsSettingsLeads.setBackground(node.get("background").asText());
        }
        if (node.hasNonNull("color")) {
            leadsSettingsLeads.setColor(node.get("color").asText());
        }
        if (node.hasNonNull("enabled")) {
            leadsSettingsLeads.setEnabled(node.get("enabled").asBoolean());
        }
        if (replaceExisting) {
            daoSession.getLeadsSettingsLeadsDao().insertOrReplace(leadsSettingsLeads);
        } else {
            daoSession.getLeadsSettingsLeadsDao().insert(leadsSettingsLeads);
        }
        leadsSettings.setIdLeadsSettings(leadsSettingsLeads.getId());
    }

    private void parseQualifierSettings(LeadsSettings leadsSettings, JsonNode node) {
        LeadsSettingsQualifier leadsSettingsQualifier = new LeadsSettingsQualifier();
        // This row takes the settings object's current key as its own id rather than as a link
        // field, read before the settings row itself is inserted.
        leadsSettingsQualifier.setId(leadsSettings.getId());
        if (node.hasNonNull("name")) {
            leadsSettingsQualifier.setName(node.get("name").asText());
        }
        if (node.hasNonNull("background")) {
            leadsSettingsQualifier.setBackground(node.get("background").asText());
        }
        if (node.hasNonNull("color")) {
            leadsSettingsQualifier.setColor(node.get("color").asText());
        }
        if (node.hasNonNull("enabled")) {
            leadsSettingsQualifier.setEnabled(node.get("enabled").asBoolean());
        }
        if (replaceExisting) {
            daoSession.getLeadsSettingsQualifierDao().insertOrReplace(leadsSettingsQualifier);
        } else {
            daoSession.getLeadsSettingsQualifierDao().insert(leadsSettingsQualifier);
        }
        // The qualifier settings key is read back after the insert and stored on the settings
        // object.
        leadsSettings.setIdQualifierSettings(leadsSettingsQualifier.getId());
    }

    private void parseExportSettings(LeadsSettings leadsSettings, JsonNode node) {
        LeadsSettingsExport leadsSettingsExport = new LeadsSettingsExport();
        // As for the qualifier settings, the settings object's current key becomes this row's own
        // id.
        leadsSettingsExport.setId(leadsSettings.getId());
        if (node.hasNonNull("name")) {
            leadsSettingsExport.setName(node.get("name").asText());
        }
        if (node.hasNonNull("background")) {
            leadsSettingsExport.setBackground(node.get("background").asText());
        }
        if (node.hasNonNull("color")) {
            leadsSettingsExport.setColor(node.get("color").asText());
        }
        if (node.hasNonNull("enabled")) {
            leadsSettingsExport.setEnabled(node.get("enabled").asBoolean());
        }
        if (replaceExisting) {
            daoSession.getLeadsSettingsExportDao().insertOrReplace(leadsSettingsExport);
        } else {
            daoSession.getLeadsSettingsExportDao().insert(leadsSettingsExport);
        }
        leadsSettings.setIdExportSettings(leadsSettingsExport.getId());
    }

    /**
     * Field indexes start at 0 for each QR code because fieldsCount is zeroed here, before the
     * tree is read.
     */
    private void parseQRCode(LeadsModule leadsModule, JsonParser parser) throws IOException {
        LeadsQRCode leadsQRCode = new LeadsQRCode();
        leadsQRCode.setIdModule(leadsModule.getId());
        fieldsCount = 0;
        JsonNode node = parser.readValueAsTree();
        if (node.hasNonNull("type")) {
            leadsQRCode.setType(node.get("type").asText());
            // A "vcard" QR code is stored with only its module link and type. Separator, prefix,
            // encode, landing page and fields are all ignored, and setFieldsCount is not called.
            if (node.get("type").asText().equals("vcard")) {
                if (replaceExisting) {
                    daoSession.getLeadsQRCodeDao().insertOrReplace(leadsQRCode);
                } else {
                    daoSession.getLeadsQRCodeDao().insert(leadsQRCode);
                }
                // The vcard path still links the module to the QR code before returning.
                leadsModule.setIdQRCode(leadsQRCode.getId());
                return;
            }
        }
        if (node.hasNonNull("separator")) {
            leadsQRCode.setSeparator(node.get("separator").asText());
        }
        if (node.hasNonNull("prefix")) {
            leadsQRCode.setPrefix(node.get("prefix").asText());
        }
        if (node.hasNonNull("encode")) {
            leadsQRCode.setEncode(node.get("encode").asText());
        }
        if (node.hasNonNull("hasLandingPage")) {
            leadsQRCode.setHasLandingPage(node.get("hasLandingPage").asBoolean());
        }
        if (node.hasNonNull("fields")) {
            // The field rows are written now, while the QR code has not yet been inserted.
            parseQRCodeFields(leadsQRCode, node.get("fields"));
        }
        // fieldsCount now equals the number of fields counted by parseQRCodeFields, for example 3
        // when firstname, lastname and a badge were counted.
        leadsQRCode.setFieldsCount(fieldsCount);

        if (replaceExisting) {
            daoSession.getLeadsQRCodeDao().insertOrReplace(leadsQRCode);
        } else {
            daoSession.getLeadsQRCodeDao().insert(leadsQRCode);
        }
        // The field rows were inserted before this QR code had its key. Only rows still without a
        // QR code are pointed at this one, so the fields of earlier QR codes keep theirs.
        List<LeadsQRCodeFields> leadsQRCodeFields = daoSession.getLeadsQRCodeFieldsDao().queryBuilder().build().list();

        for (int i = 0; i < leadsQRCodeFields.size(); i++) {
            if (leadsQRCodeFields.get(i).getIdLeadsQRCode() == null) {
                leadsQRCodeFields.get(i).setIdLeadsQRCode(leadsQRCode.getId());
            }
        }
        // The new links are persisted by clearing the table and writing the whole list back in one
        // transaction, so every field row is rewritten, not just the changed ones.
        daoSession.getLeadsQRCodeFieldsDao().deleteAll();
        daoSession.getLeadsQRCodeFieldsDao().insertInTx(leadsQRCodeFields);
        leadsModule.setIdQRCode(leadsQRCode.getId());
    }

    /**
     * Expects an array: any other value fails the cast with a ClassCastException, which is not an
     * IOException and so is not wrapped by parseLeadsModule. One LeadsFieldsIndex collects, for
     * each known field type, the position of that field among the fields carried in the QR code.
     */
    private void parseQRCodeFields(LeadsQRCode leadsQRCode, JsonNode node) {
        Iterator<JsonNode> iterator = ((ArrayNode) node).elements();
        LeadsFieldsIndex leadsFieldsIndex = new LeadsFieldsIndex();
        while (iterator.hasNext()) {
            JsonNode next = iterator.next();
            LeadsQRCodeFields leadsQRCodeFields = new LeadsQRCodeFields();
            // This copies the QR code's key before the QR code has one; parseQRCode later fills in
            // the rows left null.
            leadsQRCodeFields.setIdLeadsQRCode(leadsQRCode.getId());
            // A field without a type gets no index and does not move the counter.
            if (next.hasNonNull("type")) {
                leadsQRCodeFields.setType(next.get("type").asText());
                // Each known type takes the next index only when its isInQrcode flag is true. For
                // example, with fields firstname (true), email (false), lastname (true) and badge,
                // firstname gets 0, email gets none, lastname gets 1 and badge gets 2, leaving
                // fieldsCount at 3. A repeated type overwrites its earlier index but still
                // advances the counter.
                switch (next.get("type").asText()) {
                    case "firstname":
                        if (parseInQrcodeFlag(next, leadsQRCodeFields)) {
                            leadsFieldsIndex.setFirstnameIndex(fieldsCount);
                            fieldsCount++;
                        }
                        break;
                    case "lastname":
                        if (parseInQrcodeFlag(next, leadsQRCodeFields)) {
                            leadsFieldsIndex.setLastnameIndex(fieldsCount);
                            fieldsCount++;
                        }
                        break;
                    case "function":
                        if (parseInQrcodeFlag(next, leadsQRCodeFields)) {
                            leadsFieldsIndex.setFunctionIndex(fieldsCount);
                            fieldsCount++;
                        }
                        break;
                    case "company":
                        if (parseInQrcodeFlag(next, leadsQRCodeFields)) {
                            leadsFieldsIndex.setCompanyIndex(fieldsCount);
                            fieldsCount++;
                        }
                        break;
                    case "email":
                        if (parseInQrcodeFlag(next, leadsQRCodeFields)) {
                            leadsFieldsIndex.setMailIndex(fieldsCount);
                            fieldsCount++;
                        }
                        break;
                    case "phone":
                        if (parseInQrcodeFlag(next, leadsQRCodeFields)) {
                            leadsFieldsIndex.setPhoneIndex(fieldsCount);
                            fieldsCount++;
                        }
                        break;
                    case "address":
                        if (parseInQrcodeFlag(next, leadsQRCodeFields)) {
                            leadsFieldsIndex.setAddressIndex(fieldsCount);
                            fieldsCount++;
                        }
                        break;
                    case "country":
                        if (parseInQrcodeFlag(next, leadsQRCodeFields)) {
                            leadsFieldsIndex.setCountryIndex(fieldsCount);
                            fieldsCount++;
                        }
                        break;
                    case "region":
                        if (parseInQrcodeFlag(next, leadsQRCodeFields)) {
                            leadsFieldsIndex.setRegionIndex(fieldsCount);
                            fieldsCount++;
                        }
                        break;
                    case "sign":
                        if (parseInQrcodeFlag(next, leadsQRCodeFields)) {
                            leadsFieldsIndex.setSignIndex(fieldsCount);
                            fieldsCount++;
                        }
                        break;
                    case "store_code":
                        if (parseInQrcodeFlag(next, leadsQRCodeFields)) {
                            leadsFieldsIndex.setStoreCodeIndex(fieldsCount);
                            fieldsCount++;
                        }
                        break;
                    // A badge is always counted, whatever its isInQrcode value. Its flag is not
                    // read, so isInQrcode is never set on a badge row.
                    case "badge":
                        leadsFieldsIndex.setBadgeIndex(fieldsCount);
                        fieldsCount++;
                        break;
                    case "rpps":
                        if (parseInQrcodeFlag(next, leadsQRCodeFields)) {
                            leadsFieldsIndex.setRppsIndex(fieldsCount);
                            fieldsCount++;
                        }
                        break;
                    // Unknown types keep their type text but get no index and do not move the
                    // counter.
                    default:
                        break;
                }
            }
            // The label and the flags below are read for every field, whatever its type.
            if (next.hasNonNull("label")) {
                leadsQRCodeFields.setLabel(next.get("label").asText());
            }

            if (next.hasNonNull("isEditable")) {
                leadsQRCodeFields.setIsEditable(next.get("isEditable").asBoolean());
            }
            if (next.hasNonNull("isDisplayed")) {
                leadsQRCodeFields.setIsDisplayed(next.get("isDisplayed").asBoolean());
            }
            if (next.hasNonNull("isExported")) {
                leadsQRCodeFields.setIsExported(next.get("isExported").asBoolean());
            }
            if (next.hasNonNull("orderExport")) {
                // orderExport is read as an int, which gives 0 for text that is not a number.
                leadsQRCodeFields.setOrderExport(next.get("orderExport").asInt());
            }

            if (next.hasNonNull("list")) {
                // The list entries are inserted first, carrying this field's key from before the
                // field itself is inserted.
                parseQRCodeFieldsList(leadsQRCodeFields, next.get("list"));
            }

            if (replaceExisting) {
                daoSession.getLeadsQRCodeFieldsDao().insertOrReplace(leadsQRCodeFields);
            } else {
                daoSession.getLeadsQRCodeFieldsDao().insert(leadsQRCodeFields);
            }

            // Right after the field is inserted, every list row still without a field link is
            // pointed at it. This runs once per field, so only the entries just written are
            // unlinked. With two fields each owning two entries, the first pass links entries 1
            // and 2 to field A and the second links entries 3 and 4 to field B.
            List<LeadsQRCodeFieldsList> leadsQRCodeFieldsList = daoSession.getLeadsQRCodeFieldsListDao().queryBuilder().build().list();

            for (int i = 0; i < leadsQRCodeFieldsList.size(); i++) {
                if (leadsQRCodeFieldsList.get(i).getIdLeadsQRCodeFields() == null) {
                    leadsQRCodeFieldsList.get(i).setIdLeadsQRCodeFields(leadsQRCodeFields.getId());
                }
            }
            // The list table is cleared and written back whole after each field to persist the new
            // links.
            daoSession.getLeadsQRCodeFieldsListDao().deleteAll();
            daoSession.getLeadsQRCodeFieldsListDao().insertInTx(leadsQRCodeFieldsList);


        }

        // The index row is written once, after every field has been seen, so it holds the last
        // position given to each type.
        if (replaceExisting) {
            daoSession.getLeadsFieldsIndexDao().insertOrReplace(leadsFieldsIndex);
        } else {
            daoSession.getLeadsFieldsIndexDao().insert(leadsFieldsIndex);
        }


    }

    /**
     * Returns false when isInQrcode is missing or null, and then leaves the entity's flag unset.
     * Otherwise it stores and returns the boolean, where asBoolean maps the text "true" to true
     * and most other text to false.
     */
    private boolean parseInQrcodeFlag(JsonNode next, LeadsQRCodeFields leadsQRCodeFields) {
        boolean isInQrcode = false;
        if (next.hasNonNull("isInQrcode")) {
            leadsQRCodeFields.setIsInQrcode(next.get("isInQrcode").asBoolean());
            isInQrcode = next.get("isInQrcode").asBoolean();
        }
        return isInQrcode;
    }

    /**
     * Each key/value entry becomes its own row. The link copied here is the parent field's key
     * from before that field is inserted, and parseQRCodeFields relinks the rows left null.
     */
    private void parseQRCodeFieldsList(LeadsQRCodeFields leadsQRCodeFields, JsonNode node) {
        Iterator<JsonNode> iterator = ((ArrayNode) node).elements();
        while (iterator.hasNext()) {
            JsonNode next = iterator.next();
            LeadsQRCodeFieldsList leadsQRCodeFieldsList = new LeadsQRCodeFieldsList();
            leadsQRCodeFieldsList.setIdLeadsQRCodeFields(leadsQRCodeFields.getId());
            if (next.hasNonNull("key")) {
                leadsQRCodeFieldsList.setKey(next.get("key").asText());
            }
            if (next.hasNonNull("value")) {
                leadsQRCodeFieldsList.setValue(next.get("value").asText());
            }
            if (replaceExisting) {
                daoSession.getLeadsQRCodeFieldsListDao().insertOrReplace(leadsQRCodeFieldsList);
            } else {
                daoSession.getLeadsQRCodeFieldsListDao().insert(leadsQRCodeFieldsList);
            }

        }
    }

    /**
     * Follows the same order as the QR code: qualifier entries are inserted while the qualifier
     * has no key, the qualifier row follows, and the unlinked entries are then pointed at it
     * before the module takes its key.
     */
    private void parseQualifier(LeadsModule leadsModule, JsonParser parser) throws IOException {
        LeadsQualifier leadsQualifier = new LeadsQualifier();
        leadsQualifier.setIdModule(leadsModule.getId());
        JsonNode node = parser.readValueAsTree();
        if (node.hasNonNull("hasCustom")) {
            leadsQualifier.setHasCustom(node.get("hasCustom").asBoolean());
        }
        if (node.hasNonNull("hasDefault")) {
            leadsQualifier.setHasDefault(node.get("hasDefault").asBoolean());
        }
        if (node.hasNonNull("hasCreate")) {
            leadsQualifier.setHasCreate(node.get("hasCreate").asBoolean());
        }
        if (node.hasNonNull("qualifiers")) {
            parseQualifiers(leadsQualifier, node.get("qualifiers"));
        }
        if (replaceExisting) {
            daoSession.getLeadsQualifierDao().insertOrReplace(leadsQualifier);
        } else {
            daoSession.getLeadsQualifierDao().insert(leadsQualifier);
        }
        // Only qualifier rows still without a qualifier are pointed at this one; rows from earlier
        // parses keep theirs.
        List<LeadsQualifierQualifiers> leadsQualifierQualifiersList = daoSession.getLeadsQualifierQualifiersDao().queryBuilder().build().list();

        for (int i = 0; i < leadsQualifierQualifiersList.size(); i++) {
            if (leadsQualifierQualifiersList.get(i).getIdLeadsQualifier() == null) {
                leadsQualifierQualifiersList.get(i).setIdLeadsQualifier(leadsQualifier.getId());
            }
        }
        // Persisting the new links clears and rewrites the whole qualifier entries table in one
        // transaction.
        daoSession.getLeadsQualifierQualifiersDao().deleteAll();
        daoSession.getLeadsQualifierQualifiersDao().insertInTx(leadsQualifierQualifiersList);
        leadsModule.setIdQualifier(leadsQualifier.getId());
    }

    /**
     * Each array element becomes one row. Its JSON id goes to the _id field, and lastUpdate is
     * read as a long, which is 0 when the value is not numeric.
     */
    private void parseQualifiers(LeadsQualifier leadsQualifier, JsonNode node) {
        Iterator<JsonNode> iterator = ((ArrayNode) node).elements();
        while (iterator.hasNext()) {
            JsonNode next = iterator.next();
            LeadsQualifierQualifiers leadsQualifierQualifiers = new LeadsQualifierQualifiers();
            leadsQualifierQualifiers.setIdLeadsQualifier(leadsQualifier.getId());
            if (next.hasNonNull("id")) {
                leadsQualifierQualifiers.set_id(next.get("id").asText());
            }
            if (next.hasNonNull("unik")) {
                leadsQualifierQualifiers.setUnik(next.get("unik").asText());
            }
            if (next.hasNonNull("value")) {
                leadsQualifierQualifiers.setValue(next.get("value").asText());
            }
            if (next.hasNonNull("account_id")) {
                leadsQualifierQualifiers.setAccount_id(next.get("account_id").asText());
            }
            if (next.hasNonNull("isCustom")) {
                leadsQualifierQualifiers.setIsCustom(next.get("isCustom").asBoolean());
            }
            if (next.hasNonNull("isEditable")) {
                leadsQualifierQualifiers.setIsEditable(next.get("isEditable").asBoolean());
            }
            if (next.hasNonNull("lastUpdate")) {
                leadsQualifierQualifiers.setLastUpdate(next.get("lastUpdate").asLong());
            }
            if (replaceExisting) {
                daoSession.getLeadsQualifierQualifiersDao().insertOrReplace(leadsQualifierQualifiers);
            } else {
                daoSession.getLeadsQualifierQualifiersDao().insert(leadsQualifierQualifiers);
            }

        }
    }

    /**
     * Parses the export object. Format rows are written first, then the format rows still without
     * an export are pointed at this one.
     */
    private void parseExport(LeadsModule leadsModule, JsonParser parser) throws IOException {
        LeadsExport leadsExport = new LeadsExport();
        leadsExport.setIdModule(leadsModule.getId());
        JsonNode node = parser.readValueAsTree();
        if (node.hasNonNull("exportComments")) {
            leadsExport.setExportComments(node.get("exportComments").asBoolean());
        }
        if (node.hasNonNull("exportDates")) {
            leadsExport.setExportDates(node.get("exportDates").asBoolean());
        }
        if (node.hasNonNull("exportFormat")) {
            parseExportFormats(leadsExport, node.get("exportFormat"));
        }
        if (replaceExisting) {
            daoSession.getLeadsExportDao().insertOrReplace(leadsExport);
        } else {
            daoSession.getLeadsExportDao().insert(leadsExport);
        }
        // The table is then cleared and written back whole in one transaction, so that the new
        // links are stored.
        List<LeadsExportFormat> leadsExportFormatList = daoSession.getLeadsExportFormatDao().queryBuilder().build().list();

        for (int i = 0; i < leadsExportFormatList.size(); i++) {
            if (leadsExportFormatList.get(i).getIdLeadsExport() == null) {
                leadsExportFormatList.get(i).setIdLeadsExport(leadsExport.getId());
            }
        }
        daoSession.getLeadsExportFormatDao().deleteAll();
        daoSession.getLeadsExportFormatDao().insertInTx(leadsExportFormatList);
        leadsModule.setIdExport(leadsExport.getId());
    }

    /**
     * Each element of the exportFormat array becomes one prefix/separator row, whose export link
     * is the key the export holds before it is inserted.
     */
    private void parseExportFormats(LeadsExport leadsExport, JsonNode node) {
        Iterator<JsonNode> iterator = ((ArrayNode) node).elements();
        while (iterator.hasNext()) {
            JsonNode next = iterator.next();
            LeadsExportFormat leadsExportFormat = new LeadsExportFormat();
            leadsExportFormat.setIdLeadsExport(leadsExport.getId());
            if (next.hasNonNull("prefix")) {
                leadsExportFormat.setPrefix(next.get("prefix").asText());
            }
            if (next.hasNonNull("separator")) {
                leadsExportFormat.setSeparator(next.get("separator").asText());
            }
            if (replaceExisting) {
                daoSession.getLeadsExportFormatDao().insertOrReplace(leadsExportFormat);
            } else {
                daoSession.getLeadsExportFormatDao().insert(leadsExportFormat);
            }
        }
    }


}
