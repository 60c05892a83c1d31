// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.Fresco. The served Fresco fails under Robolectric here:
// its image pipeline needs its Android native library (libimagepipeline.so), which the JVM cannot load, and
// Fresco.initialize itself fails there (SoLoader finds no native library directory). SimpleDraweeView hands the
// loading on to Universal-Image-Loader, which the app sets up itself, so there is nothing to set up here.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {
    public static void initialize(Context context) {
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
