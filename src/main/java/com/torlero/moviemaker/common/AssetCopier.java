package com.torlero.moviemaker.common;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a stream, such as an asset, to a file.
 */
public class AssetCopier {

    private final InputStream input;
    private final String path;

    public AssetCopier(InputStream input, String path) {
        this.input = input;
        this.path = path;
    }

    /**
     * Copies the whole stream to the file and closes both.
     */
    public void copy() throws IOException {
        try (InputStream in = input; OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
