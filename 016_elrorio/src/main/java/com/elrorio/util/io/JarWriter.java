package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * {@code JarWriter} is used to write jar files from a list of entries.
 */
public class JarWriter implements DataWriter<List<JarWriter$Entry>> {
    
    private final Manifest manifest;

    public JarWriter(Manifest manifest) {

        Assert.notNull(manifest);

        this.manifest = manifest;

    }

    /**
     * @see DataWriter#write(Object, java.io.OutputStream)
     */
    public void write(List<JarWriter$Entry> value, OutputStream out) throws IOException {

        int guard = FileSource.guard;

        JarOutputStream jarOut = new JarOutputStream(out, manifest);

        for (JarWriter$Entry aValue : value) {
            aValue.writeTo(jarOut);
            if (guard != 0) {
                break;
            }
        }

        // finish
        IOTools.close(jarOut);


    }
    
    
}
