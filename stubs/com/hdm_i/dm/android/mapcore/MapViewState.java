// Stand-in for the 3D map engine's saved view state (com.hdm_i.dm.android.mapcore.MapViewState):
// the camera eye, the level and the two rotations.
package com.hdm_i.dm.android.mapcore;

import android.os.Parcel;
import android.os.Parcelable;

public class MapViewState implements Parcelable {

    final float[] values;

    MapViewState(float[] values) {
        this.values = values;
    }

    /**
     * The engine frees its native copy here; this one holds none.
     */
    public void dispose() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloatArray(values);
    }

    public static final Creator<MapViewState> CREATOR = new Creator<MapViewState>() {
        @Override
        public MapViewState createFromParcel(Parcel source) {
            return new MapViewState(source.createFloatArray());
        }

        @Override
        public MapViewState[] newArray(int size) {
            return new MapViewState[size];
        }
    };

    @Override
    public String toString() {
        return "MapViewState" + java.util.Arrays.toString(values);
    }
}
