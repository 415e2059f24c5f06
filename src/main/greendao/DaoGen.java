/*
 * Defines the greenDAO schema (version 1) and writes its generated classes into the directory
 * given as the first argument. main adds entities one after another, and addLeads and settingsPart
 * add the leads-module group. Relations such as addToOne and addToMany take the target Entity
 * object, so the target must be added before the relation. generateAll runs last, after every
 * entity and relation is in the schema. Entities go to the schema's default package, except
 * PathFindingStep, whose package is set on its own.
 */
import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

/**
 * greenDAO schema of the event databases, run at build time (not compiled into the app).
 * Entities go to com.alsadex.models, DAOs and the session to com.alsadex.dao.
 */
public class DaoGen {
    public static void main(String[] args) throws Exception {
        // The version number is written into the generated DaoMaster and is the version it opens
        // the event databases with.
        Schema schema = new Schema(1, "com.alsadex.models");
        // Only DAO classes and the session move to this package; entity classes keep the schema's
        // default package.
        schema.setDefaultJavaPackageDao("com.alsadex.dao");

        Entity lnsModule = schema.addEntity("LnsModule");
        // A String key is not generated, so each row must be given its id before it is inserted.
        lnsModule.addStringProperty("id").primaryKey();
        lnsModule.addStringProperty("name");

        Entity lnsEntity = schema.addEntity("LnsEntity");
        lnsEntity.addStringProperty("id").primaryKey();
        lnsEntity.addStringProperty("name");
        lnsEntity.addStringProperty("name2");
        lnsEntity.addStringProperty("title");
        lnsEntity.addStringProperty("description");
        lnsEntity.addLongProperty("geoId");
        // The lnsModuleId column is created inline, and the generated LnsEntity gets a lnsModule
        // getter that loads the LnsModule whose id equals that column.
        lnsEntity.addToOne(lnsModule, lnsEntity.addStringProperty("lnsModuleId").getProperty(), "lnsModule");


        // The modules of the event, as the init data lists them
        Entity module = schema.addEntity("Module");
        module.addStringProperty("id").primaryKey();
        module.addStringProperty("type");
        module.addStringProperty("title");
        // Properties without notNull are boxed types (Integer, Boolean, Long) in the generated
        // entities and may be null.
        module.addIntProperty("position");

        // The leads entities join this same schema, so their DAOs come from the same DaoSession.
        addLeads(schema);

        // The sign-in screen of the profile module, and the event's signed-in profile (one row,
        // keyed by the event: the user, an LnsEntity, and whether it is a photo profile)
        Entity authLogin = schema.addEntity("AuthLogin");
        authLogin.addStringProperty("id").primaryKey();
        authLogin.addStringProperty("description");
        authLogin.addStringProperty("submitLabel");
        authLogin.addStringProperty("loginLabel");
        authLogin.addStringProperty("pwdLabel");
        authLogin.addStringProperty("guestLabel");
        // notNull makes these primitive booleans and NOT NULL columns, unlike the nullable Boolean
        // flags elsewhere.
        authLogin.addBooleanProperty("guestAllowed").notNull();
        authLogin.addBooleanProperty("profil").notNull();

        Entity profile = schema.addEntity("Profile");
        // A Long key without autoincrement: the caller supplies the id.
        profile.addLongProperty("id").primaryKey();
        profile.addStringProperty("userId");
        profile.addBooleanProperty("photoProfile").notNull();

        Entity mapHDMobil = schema.addEntity("MapHDMobilModule");
        mapHDMobil.addStringProperty("id").primaryKey();
        mapHDMobil.addStringProperty("type");
        mapHDMobil.addStringProperty("name");
        mapHDMobil.addBooleanProperty("isAvailable");
        mapHDMobil.addStringProperty("url");
        mapHDMobil.addBooleanProperty("readyToDownload");

        // The user's own data of an event, kept in a database of its own (Application.getUserDaoSession)
        Entity encounter = schema.addEntity("Encounter");
        // addIdProperty makes a Long key stored in the "_id" column; autoincrement adds SQLite
        // AUTOINCREMENT, so ids of deleted rows are not handed out again.
        encounter.addIdProperty().autoincrement();
        encounter.addBooleanProperty("myCarte");
        // Eight nullable String columns, added in the order of this array.
        for (String field : new String[] {"badge", "company", "firstname", "lastname", "function", "mail", "phone", "site"})
            encounter.addStringProperty(field);
        // greenDAO stores a Date property as a long of milliseconds.
        encounter.addDateProperty("date");

        Entity uploadTask = schema.addEntity("UploadTask");
        uploadTask.addIdProperty().autoincrement();
        uploadTask.addStringProperty("json");
        // notNull gives a primitive long, so every UploadTask row carries a retry time.
        uploadTask.addLongProperty("retryAt").notNull();

        // A media module and its media (kind "picture", "movie" or "other"; category optional)
        Entity mediaModule = schema.addEntity("MediaModule");
        mediaModule.addStringProperty("id").primaryKey();
        mediaModule.addStringProperty("name");
        mediaModule.addStringProperty("pictureName");
        mediaModule.addStringProperty("movieName");
        mediaModule.addStringProperty("fileName");
        Entity mediaItem = schema.addEntity("MediaItem");
        mediaItem.addStringProperty("id").primaryKey();
        // A plain column with no relation declared: media of a module are found by querying this
        // column.
        mediaItem.addStringProperty("mediaModuleId");
        mediaItem.addStringProperty("type");
        mediaItem.addStringProperty("category");
        mediaItem.addStringProperty("title");
        mediaItem.addIntProperty("position");

        // plan map (modules/map): plans of a plan-map module, their booths, POIs and walkable graph
        Entity plan = schema.addEntity("Plan");
        plan.addStringProperty("id").primaryKey();
        // No relation is declared here either; plans of a module are matched on this string.
        plan.addStringProperty("moduleId");
        plan.addStringProperty("name");
        plan.addStringProperty("echelle");

        Entity booth = schema.addEntity("GEBooth");
        // The generated GEBooth extends SelectableBooth, so that class must be reachable from the
        // entity package.
        booth.setSuperclass("SelectableBooth");
        booth.addStringProperty("id").primaryKey();
        booth.addStringProperty("boothName");
        booth.addStringProperty("planId");
        booth.addFloatProperty("x");
        booth.addFloatProperty("y");
        booth.addFloatProperty("width");
        booth.addFloatProperty("height");

        Entity boothLink = schema.addEntity("BoothLink");
        // No autoincrement here, so a deleted row's id may be reused by SQLite.
        boothLink.addIdProperty();
        // The boothId column is created on BoothLink, and GEBooth gets a links list holding every
        // BoothLink whose boothId equals the booth's id.
        booth.addToMany(boothLink, boothLink.addStringProperty("boothId").getProperty(), "links");
        boothLink.addToOne(lnsEntity, boothLink.addStringProperty("lnsEntityId").getProperty(), "lnsEntity");
        // Each link therefore ties one booth to one LnsEntity on one plan, all through String
        // keys.
        boothLink.addToOne(plan, boothLink.addStringProperty("planId").getProperty(), "plan");

        Entity poi = schema.addEntity("Poi");
        poi.addStringProperty("id").primaryKey();
        poi.addStringProperty("planId");
        poi.addStringProperty("name");
        poi.addFloatProperty("x");
        poi.addFloatProperty("y");
        poi.addStringProperty("iconEnabled");
        poi.addStringProperty("iconDisabled");

        Entity pathFindingStep = schema.addEntity("PathFindingStep");
        // This entity class goes to com.alsadex.entities, while its DAO still goes to the DAO
        // package.
        pathFindingStep.setJavaPackage("com.alsadex.entities");
        // Keyed by mapId, so one map holds at most one stored graph.
        pathFindingStep.addStringProperty("mapId").primaryKey();
        pathFindingStep.addStringProperty("graph");

        // args[0] is the output root; without an argument this throws
        // ArrayIndexOutOfBoundsException, and greenDAO refuses an output directory that does not
        // exist.
        new DaoGenerator().generateAll(schema, args[0]);
    }

    /**
     * LeadsModule refers to its settings, QR code, qualifier and export through plain Long id
     * columns. Child tables point back to their parent's "_id" the same way, so none of these
     * links gets a generated getter.
     */
    private static void addLeads(Schema schema) {
        Entity leads = schema.addEntity("LeadsModule");
        leads.addStringProperty("id").primaryKey();
        leads.addStringProperty("type");
        leads.addStringProperty("name");
        leads.addBooleanProperty("isAvailable");
        leads.addLongProperty("idSettings");
        leads.addLongProperty("idQRCode");
        leads.addLongProperty("idQualifier");
        leads.addLongProperty("idExport");

        Entity settings = schema.addEntity("LeadsSettings");
        settings.addIdProperty().autoincrement();
        settings.addStringProperty("idModule");
        settings.addBooleanProperty("isOnline");
        settings.addBooleanProperty("hasShareContact");
        settings.addIntProperty("comments");
        settings.addStringProperty("mode");
        settings.addLongProperty("idScanSettings");
        settings.addLongProperty("idLeadsSettings");
        settings.addLongProperty("idQualifierSettings");
        settings.addLongProperty("idExportSettings");

        Entity scan = settingsPart(schema, "LeadsSettingsScan");
        // Only the scan part gets a to-one leadsSettings getter; its idSettings column is created
        // inline.
        scan.addToOne(settings, scan.addLongProperty("idSettings").getProperty(), "leadsSettings");
        // The leads part gets an idSettings column without a relation, and the qualifier and
        // export parts get no link column at all.
        settingsPart(schema, "LeadsSettingsLeads").addLongProperty("idSettings");
        settingsPart(schema, "LeadsSettingsQualifier");
        settingsPart(schema, "LeadsSettingsExport");

        Entity qrCode = schema.addEntity("LeadsQRCode");
        qrCode.addIdProperty().autoincrement();
        qrCode.addStringProperty("idModule");
        qrCode.addStringProperty("type");
        qrCode.addStringProperty("separator");
        qrCode.addStringProperty("prefix");
        qrCode.addStringProperty("encode");
        qrCode.addBooleanProperty("hasLandingPage");
        qrCode.addIntProperty("fieldsCount");

        Entity fields = schema.addEntity("LeadsQRCodeFields");
        fields.addIdProperty().autoincrement();
        // Holds the "_id" of the owning LeadsQRCode row.
        fields.addLongProperty("idLeadsQRCode");
        fields.addStringProperty("type");
        fields.addBooleanProperty("isInQrcode");
        fields.addStringProperty("label");
        fields.addBooleanProperty("isEditable");
        fields.addBooleanProperty("isDisplayed");
        fields.addBooleanProperty("isExported");
        fields.addIntProperty("orderExport");

        Entity fieldsList = schema.addEntity("LeadsQRCodeFieldsList");
        fieldsList.addIdProperty().autoincrement();
        // Holds the "_id" of the owning LeadsQRCodeFields row.
        fieldsList.addLongProperty("idLeadsQRCodeFields");
        fieldsList.addStringProperty("key");
        fieldsList.addStringProperty("value");

        Entity index = schema.addEntity("LeadsFieldsIndex");
        index.addIdProperty().autoincrement();
        // Thirteen nullable Integer columns named by suffixing "Index", for example firstname
        // gives firstnameIndex.
        for (String field : new String[] {"firstname", "lastname", "function", "company", "mail", "phone", "address",
                "country", "region", "sign", "storeCode", "badge", "rpps"})
            index.addIntProperty(field + "Index");

        Entity qualifier = schema.addEntity("LeadsQualifier");
        qualifier.addIdProperty().autoincrement();
        qualifier.addStringProperty("idModule");
        qualifier.addBooleanProperty("hasCustom");
        qualifier.addBooleanProperty("hasDefault");
        qualifier.addBooleanProperty("hasCreate");

        // "_id" is a property of its own here, so the key is "id" (column ID), not addIdProperty's "_id"
        Entity qualifiers = schema.addEntity("LeadsQualifierQualifiers");
        // Declared by hand with primaryKey and autoincrement, so it still behaves as an
        // auto-assigned Long key.
        qualifiers.addLongProperty("id").primaryKey().autoincrement();
        qualifiers.addLongProperty("idLeadsQualifier");
        qualifiers.addStringProperty("_id");
        qualifiers.addStringProperty("unik");
        qualifiers.addStringProperty("value");
        qualifiers.addStringProperty("account_id");
        qualifiers.addBooleanProperty("isCustom");
        qualifiers.addBooleanProperty("isEditable");
        // A nullable Long, unlike the notNull times of other entities.
        qualifiers.addLongProperty("lastUpdate");

        Entity export = schema.addEntity("LeadsExport");
        export.addIdProperty().autoincrement();
        export.addStringProperty("idModule");
        export.addBooleanProperty("exportComments");
        export.addBooleanProperty("exportDates");

        Entity exportFormat = schema.addEntity("LeadsExportFormat");
        exportFormat.addIdProperty().autoincrement();
        // Holds the "_id" of the owning LeadsExport row.
        exportFormat.addLongProperty("idLeadsExport");
        exportFormat.addStringProperty("prefix");
        exportFormat.addStringProperty("separator");
    }

    /** The look of one part of the leads settings (scan, leads, qualifier, export). */
    private static Entity settingsPart(Schema schema, String name) {
        // Each call adds a new entity, so every name passed must be unique in the schema. The
        // entity is returned so that callers can add their own columns or relations, as the scan
        // and leads parts do.
        Entity part = schema.addEntity(name);
        part.addIdProperty().autoincrement();
        part.addStringProperty("name");
        part.addStringProperty("background");
        part.addStringProperty("color");
        part.addBooleanProperty("enabled");
        return part;
    }
}
