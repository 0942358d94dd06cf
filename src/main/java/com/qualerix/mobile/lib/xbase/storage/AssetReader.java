/*
 * Reads a whole asset file as UTF-8 text, using the context held by AppContextHolder.
 */
package com.qualerix.mobile.lib.xbase.storage;

import com.qualerix.mobile.lib.AppContextHolder;
import com.qualerix.mobile.lib.base.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a text file bundled in assets; a missing file gives null.
 */
public class AssetReader {

    public static String readAsset(String path) {
        // try-with-resources closes the stream on both paths. Any IOException, not only a missing
        // file, is logged and returns null.
        try (InputStream in = AppContextHolder.getInstance().getContext().getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.warn("readAsset failed: ", path);
            return null;
        }
    }
}
