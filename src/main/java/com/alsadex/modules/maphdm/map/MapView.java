/*
 * Wraps the mapcore view with data loading, configuration parsing and helpers for 3D tilt, levels,
 * highlighting and coordinates. The constructor shows a non-cancelable loading dialog and starts a
 * MapInitTask at once. initDatabaseHelper reads the visibility JSON and the config plist, then
 * installs and opens the database named in that config. DataInitTask later uploads files to the
 * assets manager and calls initProjectionDefinition and createScene, which rely on that config. A
 * tap delegate copies hit points and passes them to an ObjectVisibilityListener, and dispose frees
 * the mapping and scene and sets the flag DataInitTask checks.
 */
package com.alsadex.modules.maphdm.map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.alsadex.data.config.AppConfig;
import com.alsadex.modules.maphdm.common.MapConstants;
import com.alsadex.modules.maphdm.common.MapLog;
import com.alsadex.modules.maphdm.map.database.FeatureRepository;
import com.alsadex.modules.maphdm.map.database.MapDatabaseHelper;
import com.alsadex.modules.maphdm.map.database.model.GeoObject;
import com.alsadex.modules.maphdm.viewer.MapHDMViewerFragment;
import com.hdm_i.dm.android.geo.Projection;
import com.hdm_i.dm.android.mapcore.AssetsManager;
import com.hdm_i.dm.android.mapcore.Scene;
import com.hdm_i.dm.android.mapcore.Visibility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import android.database.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapView extends com.hdm_i.dm.android.mapcore.MapView {

    public static String mapFolder = "";
    public static String archiveFileName = "DeepMap.zip";
    public static final String ARCHIVE_PATH = MapConstants.basePath + MapView.archiveFileName;
    /**
     * A proj.4 UTM definition; it is static, so every MapView builds its projection from the same
     * string.
     */
    public static String projectionDefinition = "+proj=utm +zone=11 +ellps=WGS84 +datum=WGS84 +units=m +no_defs";
    /**
     * Shared by all instances; transformToWgs84 and transformFromWgs84 use it, and
     * initProjectionDefinition may replace it with one built using the map data file.
     */
    public static Projection projection = new Projection(MapView.projectionDefinition);

    protected boolean is3DMode;
    private boolean animated;

    /**
     * Package-private so DataInitTask can read it; only dispose sets it.
     */
    boolean disposed;

    private boolean rotationEnabled;
    protected Context context;
    protected String sceneFolder;
    protected int levelCount;
    private MapDatabaseHelper databaseHelper;
    protected int levelHeight;
    private int defaultLevel;
    com.hdm_i.dm.android.mapcore.Visibility.Delegate visibilityDelegate;
    protected ObjectVisibilityListener tapListener;
    /**
     * Shown in the constructor and dismissed by dispose or by DataInitTask.onCancelled.
     */
    ProgressDialog loadingDialog;
    /**
     * Null after construction; each upload method skips its work while it stays null, whereas
     * initProjectionDefinition and createScene use it without a check.
     */
    AssetsManager assetsManager;
    public DataInitTask dataInitTask;
    public MapInitTask initDatabaseTask;
    public DialogDismissTask dataUpdateTask;
    CompletionCallback readyDelegate;
    private FeatureRepository objectMapping;
    private MapAssets mapConfig;
    VisibilityConfig visibilityConfig;
    Scene scene;
    float initialEasting;
    float initialNorthing;
    float initialScale;
    /**
     * -1 means nothing is highlighted yet; setSingleObjectHighlighted first clears the stored id,
     * so its first call clears id -1.
     */
    private long lastGeoId;
    private long unusedGeoId;
    long mapActiveTime;


    /**
     * The dialog is shown and the init task started before the constructor returns, so loading
     * begins as soon as the view exists; levelCount starts at 1 until the database answers.
     */
    public MapView(Activity context) {
        super(context);

        rotationEnabled = true;
        is3DMode = true;
        animated = true;
        unusedGeoId = -1L;
        lastGeoId = -1L;

        levelCount = 1;
        levelHeight = 10;
        visibilityDelegate = null;
        assetsManager = null;
        //Demo: default XY coordinates
        initialEasting = 555078.6f;
        initialNorthing = 5797401.5f;
        initialScale = 4.15f;
        disposed = false;

        this.context = context;
        // Copied from the fragment's static field at construction; later changes to that field
        // don't reach this instance.
        sceneFolder = MapHDMViewerFragment.sceneFolder;


        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("Loading scene...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        initDatabaseTask = new MapInitTask(this);
        initDatabaseTask.execute();
    }

    /**
     * The configs are read first because the database file name comes from mapConfig; both readers
     * fall back to defaults on error, so mapConfig is never null here. SQL and IO failures are
     * only printed, which leaves the helper created but possibly not installed or open.
     */
    public void initDatabaseHelper()
    {
        visibilityConfig = getMapVisibilityConfig();
        mapConfig = getMapConfig();

        databaseHelper = new MapDatabaseHelper(context, mapConfig.databaseFile);

        try {
            getDatabaseHelper().installDatabase();
            getDatabaseHelper().openDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isAnimated()
    {
        return animated;
    }

    public void setIsAnimated(boolean value)
    {
        animated = value;
    }

    public void setRotationEnabled(boolean value)
    {
        rotationEnabled = value;
    }




    /**
     * Null until initDatabaseHelper runs; getLevelCount and getGeoObject check for that.
     */
    public MapDatabaseHelper getDatabaseHelper()
    {
        return databaseHelper;
    }

    public long getLastGeoId()
    {
        return lastGeoId;
    }

    public void setLastGeoId(long value)
    {
        lastGeoId = value;
    }

    /**
     * Copies into a double array because the projection converts in place; the result is narrowed
     * back to float.
     */
    public Vec2 transformToWgs84(Vec2 vec2)
    {
        double[] wgs84 = new double[2];
        wgs84[0] = vec2.getX();
        wgs84[1] = vec2.getY();
        MapView.projection.transformToWGS84(wgs84);
        return new Vec2((float) wgs84[0], (float) wgs84[1]);
    }

    /**
     * Inverse of transformToWgs84, through the same shared projection.
     */
    public Vec2 transformFromWgs84(Vec2 vec2)
    {
        double[] local = new double[2];
        local[0] = vec2.getX();
        local[1] = vec2.getY();
        MapView.projection.transformFromWGS84(local);
        return new Vec2((float)local[0], (float)local[1]);
    }

    public void setReadyDelegate(CompletionCallback value)
    {
        readyDelegate = value;
    }

    public CompletionCallback getReadyDelegate()
    {
        return readyDelegate;
    }

    /**
     * Calls the mapcore dispose first, then frees the mapping and scene and nulls them so a second
     * call skips them; the dialog is dismissed in case loading never finished.
     */
    @Override
    public void dispose()
    {
        MapLog.logTagged("demo::MapView", "Disposing...");
        super.dispose();
        if (objectMapping != null) {
            objectMapping.release();
            objectMapping = null;
        }
        if (scene != null) {
            scene.dispose();
            scene = null;
        }

        disposed = true;
        loadingDialog.dismiss();

        MapLog.logTagged("demo::MapView", "Disposed.");
    }

    public AssetsManager getAssetsManager()
    {
        return assetsManager;
    }

    public FeatureRepository getObjectMapping()
    {
        return objectMapping;
    }

    /**
     * Releases the mapping but keeps the reference, whereas dispose also nulls it.
     */
    final void disposeObjectMapping()
    {
        if (objectMapping != null)
            objectMapping.release();
    }



    /**
     * The shared projection is rebuilt only when the map data file resolves to a non-empty path;
     * otherwise the default built from projectionDefinition stays in use.
     */
    final void initProjectionDefinition()
    {
        String mapDataPath = assetsManager.getResourcePath(MapDataFiles.getResourceName(context, "mapdata.sqlite3"));
        if (!TextUtils.isEmpty(mapDataPath)) {
            MapLog.log("PROJECTION_DEFINITION default: " + projectionDefinition);
            projection = new Projection(projectionDefinition, mapDataPath);
            MapLog.log("PROJECTION_DEFINITION from mapdata: " + projectionDefinition);
        }
    }

    /**
     * Every resource name goes through MapDataFiles.getResourceName, the same naming that
     * uploadCacheFiles and uploadAssetFiles use, so the scene looks files up under the names they
     * were uploaded with. The raw data path comes from AppConfig, and the texture names keep the
     * order of mapConfig.textureFiles.
     */
    final Scene createScene()
    {
        List<String> textures = new ArrayList<String>();
        String[] textureFiles = mapConfig.textureFiles;
        int j = textureFiles.length;
        for (int i = 0; i < j; i++)
        {
            String s = textureFiles[i];
            textures.add(MapDataFiles.getResourceName(context, s));
        }
        Scene.RawData rawData = new Scene.RawData(AppConfig.getInstance().getRawDataPath(), MapDataFiles.getResourceName(context, "mapdata.sqlite3"), MapDataFiles.getResourceName(context, "map_extrude.plist"));

        Scene.Materials materials = new Scene.Materials(MapDataFiles.getResourceName(context, mapConfig.materialsPlist), MapDataFiles.getResourceName(context, mapConfig.typeIconsPlist));

        Scene.Font font = new Scene.Font(MapDataFiles.getResourceName(context, mapConfig.fontPlist), MapDataFiles.getResourceName(context, mapConfig.fontTexture));

        Scene.Textures textureSet = new Scene.Textures(MapDataFiles.getResourceName(context, mapConfig.iconsPlist), textures.toArray(new String[textures.size()]));

        return new Scene(assetsManager, rawData, materials, font, textureSet);
    }

    /**
     * Any failure to open or parse the file returns a fresh default VisibilityConfig rather than a
     * partial result.
     */
    private VisibilityConfig getMapVisibilityConfig()
    {
        VisibilityConfig config = new VisibilityConfig(this);
        GsonBuilder gsonBuilder;
        try (InputStream is = MapDataFiles.openVisibilityConfig(context))
        {
            gsonBuilder = new GsonBuilder();
            // Null reads as infinity; unparsable numbers read as zero
            gsonBuilder.registerTypeAdapter(Float.class, new TypeAdapter<Float>()
            {
                public Float read(JsonReader reader)
                        throws IOException
                {
                    return readFloat(reader);
                }

                public void write(JsonWriter writer, Float value)
                        throws IOException
                {
                    writeFloat(writer, value);
                }

                // Infinity and null both write as JSON null, so a written value reads back through
                // readFloat unchanged.
                public void writeFloat(JsonWriter writer, Float value)
                        throws IOException
                {
                    if ((value == null) || (value.equals(Float.valueOf(Float.POSITIVE_INFINITY)))) {
                        writer.nullValue();
                    } else {
                        writer.value(value);
                    }
                }

                public Float readFloat(JsonReader reader)
                        throws IOException
                {
                    Float value;
                    if (reader.peek() == JsonToken.NULL)
                    {
                        reader.nextNull();
                        value = Float.valueOf(Float.POSITIVE_INFINITY);
                    }
                    else
                    {
                        // nextString also accepts a JSON number and returns its text, so numbers
                        // and numeric strings both parse here.
                        String stringValue = reader.nextString();
                        try
                        {
                            value = Float.valueOf(stringValue);
                        }
                        catch (NumberFormatException e)
                        {
                            value = Float.valueOf(0.0F);
                        }
                    }
                    return value;
                }
            });
            Gson gson = gsonBuilder.create();
            config = gson.fromJson(new JsonReader(new InputStreamReader(is, "UTF-8")), VisibilityConfig.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            config = new VisibilityConfig(this);
        }
        return config;
    }

    /**
     * Each key is copied only when it holds a string (or, for textures, an array), so a missing or
     * differently typed key keeps the MapAssets default; any exception discards the partial reads
     * and returns all defaults.
     */
    private MapAssets getMapConfig()
    {
        MapAssets config = new MapAssets(this);
        try
        {
            NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(MapDataFiles.getConfigPlist(context));
            NSObject node = null;

            node = rootDict.objectForKey("font");
            if ((node instanceof NSString)) {
                config.fontPlist = ((NSString)node).getContent();
            }
            node = rootDict.objectForKey("dataBase");
            if ((node instanceof NSString)) {
                config.databaseFile = ((NSString)node).getContent();
            }
            // The androidSdkVersion key fills tileData.
            node = rootDict.objectForKey("androidSdkVersion");
            if ((node instanceof NSString)) {
                config.tileData = ((NSString)node).getContent();
            }
            node = rootDict.objectForKey("icons");
            if ((node instanceof NSString)) {
                config.iconsPlist = ((NSString)node).getContent();
            }
            node = rootDict.objectForKey("textures");
            if ((node instanceof NSArray))
            {
                NSArray arrayNode = (NSArray)node;
                NSObject[] items = arrayNode.getArray();
                // Only strings are stored, and the array is cut to them: three items with one
                // number give two names.
                config.textureFiles = new String[items.length];
                int j = 0;
                int count = items.length;
                for (int m = 0; m < count; m++)
                {
                    NSObject item = items[m];
                    if ((item instanceof NSString)) {
                        config.textureFiles[(j++)] = ((NSString)item).getContent();
                    }
                }
                config.textureFiles = Arrays.copyOf(config.textureFiles, j);
            }
            node = rootDict.objectForKey("materials");
            if ((node instanceof NSString)) {
                config.materialsPlist = ((NSString)node).getContent();
            }
            node = rootDict.objectForKey("iconType");
            if ((node instanceof NSString)) {
                config.typeIconsPlist = ((NSString)node).getContent();
            }
        }
        catch (Exception e)
        {
            config = new MapAssets(this);
        }
        return config;
    }

    /**
     * Resource names here are the bare asset file names, unlike the other two uploads, which map
     * names through getResourceName; an IOException stops the remaining uploads and is printed.
     */
    final void uploadAssets()
    {
        String assetsPath = MapDataFiles.getAssetsFolder(context);
        try
        {
            String[] files = context.getAssets().list(assetsPath);
            if ((files != null) && (assetsManager != null))
            {
                int i = files.length;

                for (int j = 0; j < i; j++)
                {
                    String file = files[j];

                    String hdmResource = file;
                    String pathFile = assetsPath + File.separator + file;
                    assetsManager.uploadResource(hdmResource, pathFile);
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each direct entry of the folder is uploaded under its mapped name and nested folders are not
     * walked; a missing folder or a null manager uploads nothing.
     */
    void uploadCacheFiles(String sceneFolder)
    {
        File flist = new File(sceneFolder);
        if (flist.exists())
        {
            File[] paths = flist.listFiles();
            if ((paths != null) && (assetsManager != null)) {
                for (File file : paths)
                {
                    String pathFile = file.getAbsolutePath();
                    String hdmResource = MapDataFiles.getResourceName(context, file.getName());
                    assetsManager.uploadResource(hdmResource, pathFile);
                }
            }
        }
    }

    /**
     * Same steps as uploadCacheFiles; DataInitTask points it at the hdmmap folder under the data
     * root.
     */
    void uploadAssetFiles(String sceneFolder)
    {
        File flist = new File(sceneFolder);
        if (flist.exists())
        {
            File[] paths = flist.listFiles();
            if ((paths != null) && (assetsManager != null)) {
                for (File file : paths)
                {
                    String pathFile = file.getAbsolutePath();
                    String hdmResource = MapDataFiles.getResourceName(context, file.getName());
                    assetsManager.uploadResource(hdmResource, pathFile);
                }
            }
        }
    }

    /**
     * The listener is stored on this view, while the delegate goes to the mapView argument, which
     * setMapTapListener passes as this. Each tap copies the hit points into new Vec3 objects and
     * passes an empty array when none arrive, so listeners can read its length without a null
     * check; taps are dropped while no listener is set.
     */
    protected void attachTapListener(MapView mapView, ObjectVisibilityListener listener)
    {
        tapListener = listener;
        if (mapView != null) {
            mapView.setTapDelegate(new com.hdm_i.dm.android.mapcore.MapView.TapDelegate() {
                public void onSingleTap(long[] iDs, long[] visible, Vec3[] vec3)
                {
                    if (tapListener != null)
                    {
                        Vec3[] vec3Array = null;
                        if (vec3 != null)
                        {
                            vec3Array = new Vec3[vec3.length];
                            for (int i = 0; i < vec3.length; i++)
                            {
                                Vec3 vec = vec3[i];
                                vec3Array[i] = new Vec3(vec.getX(), vec.getY(), vec.getZ());
                            }
                        }
                        else
                        {
                            vec3Array = new Vec3[0];
                        }
                        tapListener.onVisibilityResolved(iDs, visible, vec3Array);
                    }
                }
            });
        }
    }

    /**
     * The tilt change follows the animated flag, so after setIsAnimated(false) mode changes jump
     * instead of animating.
     */
    public void set3DMode(boolean value)
    {
        is3DMode = value;

        applyRotation(is3DMode, animated);
    }

    public boolean is3DMode()
    {
        return is3DMode;
    }

    protected void applyRotation(boolean is3D, boolean isAnimated)
    {
        applyRotationTo(this, is3D, isAnimated);
    }

    private void applyRotationTo(MapView mapView, boolean is3D, boolean isAnimated)
    {
        if (mapView != null)
        {
            float rotationYTop = MapView.topRotation(is3D);
            float rotationYBottom = MapView.bottomRotation(is3D);
            mapView.setRotateYTop(rotationYTop, isAnimated);
            mapView.setRotateYBottom(rotationYBottom, isAnimated);
        }
    }

    private static float selectValue(boolean predicate, float v1, float v2)
    {
        return predicate ? v1 : v2;
    }

    /**
     * The top rotation is 0 in both modes; only the bottom rotation differs, at 0.9424778 in 3D
     * mode and 0 otherwise.
     */
    private static float topRotation(boolean is3D)
    {
        return MapView.selectValue(is3D, 0.0F, 0.0F);
    }

    private static float bottomRotation(boolean is3D)
    {
        return MapView.selectValue(is3D, 0.9424778F, 0.0F);
    }

    public Projection getProjection()
    {
        return projection;
    }

    /**
     * When the helper exists, each call reads the count from the feature database and caches it,
     * so a value from setLevelCount lasts only until the next such read; without a helper the
     * stored value, 1 by default, is returned.
     */
    public int getLevelCount()
    {
        if (getDatabaseHelper() != null) {
            levelCount = getDatabaseHelper().featureDao.getLevelCount();
        }
        return levelCount;
    }

    /**
     * Returns null before initDatabaseHelper has created the helper.
     */
    public GeoObject getGeoObject(long geoId) {
        return getDatabaseHelper() != null ? getDatabaseHelper().subtypeDao.getGeoObject(geoId) : null;
    }

    public void setLevelCount(int levelCount)
    {
        this.levelCount = levelCount;
    }

    public void setDefaultLevel(int value)
    {
        defaultLevel = value;
    }

    public int getDefaultLevel()
    {
        return defaultLevel;
    }

    public int getLevelHeight()
    {
        return levelHeight;
    }

    public void setLevelHeight(int value)
    {
        levelHeight = value;
    }

    public void setMapTapListener(ObjectVisibilityListener listener)
    {
        attachTapListener(this, listener);
    }

    /**
     * Uses the animated flag for both changes; when lastGeoId already equals geoId, the object is
     * turned off and then on again.
     */
    public void setSingleObjectHighlighted(long geoId)
    {
        setObjectHighlighted(getLastGeoId(), false, animated);
        setObjectHighlighted(geoId, true, animated);
        setLastGeoId(geoId);
    }

    public DataInitTask getDataInitTask()
    {
        return dataInitTask;
    }

    public MapInitTask getInitDatabaseTask()
    {
        return initDatabaseTask;
    }

    public DialogDismissTask getDataUpdateTask()
    {
        return dataUpdateTask;
    }
}
