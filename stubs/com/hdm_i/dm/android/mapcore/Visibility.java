// Stand-in for the 3D map engine's visibility pass types (com.hdm_i.dm.android.mapcore.Visibility):
// the engine hands its objects to a delegate that sets each one's visibility.
package com.hdm_i.dm.android.mapcore;

public final class Visibility {

    private Visibility() {
    }

    public interface Delegate {
        void beforeStart(ObjectsQuery query);

        void process(ObjectsQuery query);

        void afterFinish(ObjectsQuery query);
    }

    public static class World {
        /** The active level of the map. */
        public int level;
    }

    /**
     * The objects of one pass, index by index; a visibility of 0 hides an object.
     */
    public static class Objects {
        public int count;
        public long[] id;
        public int[] level;
        public short[] type;
        public short[] subtype;
        public float[] distanceSqr;
        public int[] visibility;
    }

    public static class ObjectsQuery {
        public final World world = new World();
        public final Objects objects = new Objects();
    }
}
