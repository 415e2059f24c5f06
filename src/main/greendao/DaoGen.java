import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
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

        new DaoGenerator().generateAll(schema, args[0]);
    }
}
