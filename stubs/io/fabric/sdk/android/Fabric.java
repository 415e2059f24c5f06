// Plain stand-in for the Fabric SDK (outside crash-report service): keeps its kits, sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private static Fabric instance;

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Fabric fabric) {
        // Only stores the instance, whereas the Fabric SDK's with() also initializes each of its
        // kits.
        instance = fabric;
        return fabric;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static class Builder {
        private Kit[] kits = new Kit[0];

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            return this;
        }

        public Fabric build() {
            return new Fabric(kits);
        }
    }
}
