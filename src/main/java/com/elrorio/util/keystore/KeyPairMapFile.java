/*
 * Ties a KeyPairMap to a DataSource. The constructor loads the stored map when the source reports
 * data available and otherwise starts empty, and setMap persists a new map through
 * KeyPairMapAssembler. Since that assembler leaves streams open, this class closes them in finally
 * blocks.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KeyPairMapFile {

    private final DataSource source;
    private KeyPairMap map;

    public KeyPairMapFile(DataSource source) throws IOException {
        Assert.notNull(source);

        this.source = source;
        this.map = this.source.isAvailable() ? load() : new KeyPairMap();
    }

    public synchronized KeyPairMap getMap() {
        return map;
    }

    public synchronized void setMap(KeyPairMap map) throws IOException {
        Assert.notNull(map);

        OutputStream stream = source.getOutputStream();
        try {
            KeyPairMapAssembler.write(map, stream);
            // Replaced only after a successful write, so a failure keeps the previous map.
            this.map = map;
        } finally {
            IOTools.close(stream);
        }
    }

    private KeyPairMap load() throws IOException {
        InputStream stream = source.getInputStream();
        try {
            return KeyPairMapAssembler.read(stream);
        } finally {
            IOTools.close(stream);
        }
    }

}
