package com.zalritor.colors1;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Host fix: Android's resource-name parser skips a leading '@' ("@drawable/x" as Level passes it),
 * Robolectric's copy keeps it and finds nothing.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class ResourceNameShadow extends ShadowArscAssetManager14 {

    /**
     * Only API 35 and above is replaced. Lower levels keep the inherited lookup unchanged.
     */
    @Implementation(minSdk = 35)
    protected static int nativeGetResourceIdentifier(long ptr, String name, String defType, String defPackage) {
        // Only one leading '@' is dropped. Names without it pass through unchanged.
        return ShadowArscAssetManager14.nativeGetResourceIdentifier(ptr, name.startsWith("@") ? name.substring(1) : name, defType, defPackage);
    }
}
