/*
 * Holds the asset file names a map view loads for fonts, materials, icons, textures and its
 * database. The constructor fills in fixed names and leaves tileData null.
 */
package com.alsadex.modules.maphdm.map;

public class MapAssets {
	final MapView mapView;

	String fontPlist;
	String fontTexture;

	String materialsPlist;

	String iconsPlist;

	String typeIconsPlist;

	String[] textureFiles;

	String tileData;
	String databaseFile;

	public MapAssets(MapView mapView) {
		this.mapView = mapView;

		fontPlist = "map_font.plist";
		fontTexture ="map_font.pvr";

		materialsPlist = "map_materials.plist";

		typeIconsPlist = "map_type_icons.plist";

		iconsPlist = "map_icons.plist";

		textureFiles = new String[] { "texture-0.pvr" };

		databaseFile = "mapdata.sqlite3";

	}
}
