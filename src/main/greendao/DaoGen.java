import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Property;
import de.greenrobot.daogenerator.Schema;

/**
 * greenDAO schema of the event databases, run at build time (not compiled into the app).
 * Entities go to com.alsadex.models, DAOs and the session to com.alsadex.dao.
 */
public class DaoGen {
    public static void main(String[] args) throws Exception {
        Schema schema = new Schema(1, "com.alsadex.models");
        schema.setDefaultJavaPackageDao("com.alsadex.dao");

        Entity lnsModule = schema.addEntity("LnsModule");
        lnsModule.addStringProperty("id").primaryKey();
        lnsModule.addStringProperty("name");

        Entity lnsEntity = schema.addEntity("LnsEntity");
        lnsEntity.addStringProperty("id").primaryKey();
        lnsEntity.addStringProperty("name");
        lnsEntity.addStringProperty("name2");
        lnsEntity.addStringProperty("title");
        lnsEntity.addStringProperty("description");
        lnsEntity.addLongProperty("geoId");
        lnsEntity.addToOne(lnsModule, lnsEntity.addStringProperty("lnsModuleId").getProperty(), "lnsModule");

        // plan map (modules/map): plans of a plan-map module, their booths, POIs and walkable graph
        Entity plan = schema.addEntity("Plan");
        plan.addStringProperty("id").primaryKey();
        plan.addStringProperty("moduleId");
        plan.addStringProperty("name");
        plan.addStringProperty("echelle");

        Entity booth = schema.addEntity("GEBooth");
        booth.setSuperclass("SelectableBooth");
        booth.addStringProperty("id").primaryKey();
        booth.addStringProperty("boothName");
        booth.addStringProperty("planId");
        booth.addFloatProperty("x");
        booth.addFloatProperty("y");
        booth.addFloatProperty("width");
        booth.addFloatProperty("height");

        Entity boothLink = schema.addEntity("BoothLink");
        boothLink.addIdProperty();
        Property linkBoothId = boothLink.addStringProperty("boothId").getProperty();
        booth.addToMany(lnsEntity, boothLink, linkBoothId, boothLink.addStringProperty("lnsEntityId").getProperty()).setName("lnsList");
        booth.addToMany(plan, boothLink, linkBoothId, boothLink.addStringProperty("planId").getProperty()).setName("linkedPlans");

        Entity poi = schema.addEntity("Poi");
        poi.addStringProperty("id").primaryKey();
        poi.addStringProperty("planId");
        poi.addStringProperty("name");
        poi.addFloatProperty("x");
        poi.addFloatProperty("y");
        poi.addStringProperty("iconEnabled");
        poi.addStringProperty("iconDisabled");

        Entity pathFindingStep = schema.addEntity("PathFindingStep");
        pathFindingStep.setJavaPackage("com.alsadex.entities");
        pathFindingStep.addStringProperty("mapId").primaryKey();
        pathFindingStep.addStringProperty("graph");

        new DaoGenerator().generateAll(schema, args[0]);
    }
}
