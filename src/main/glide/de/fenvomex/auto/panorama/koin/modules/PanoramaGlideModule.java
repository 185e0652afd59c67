package de.fenvomex.auto.panorama.koin.modules;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. Glide's annotation processor generates GlideApp (and GlideRequests,
 * GlideRequest, GlideOptions) from it in this package, which the app's code imports.
 */
@GlideModule
public final class PanoramaGlideModule extends AppGlideModule {

    /**
     * The app declares no Glide modules in its manifest, so Glide need not look for them.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
