/*
 * Ties a CertificateMap to a DataSource. The constructor loads the stored map when the source
 * reports data available and otherwise starts empty, and setMap persists a new map through
 * CertificateMapAssembler. The map returned by getMap is the live object, so edits to it reach
 * storage only when it is passed back to setMap.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CertificateMapFile {

    private final DataSource source;
    private CertificateMap map;

    public CertificateMapFile(DataSource source) throws IOException {
        Assert.notNull(source);

        this.source = source;
        this.map = this.source.isAvailable() ? load() : new CertificateMap();
    }

    public synchronized CertificateMap getMap() {
        return map;
    }

    public synchronized void setMap(CertificateMap map) throws IOException {
        Assert.notNull(map);

        OutputStream stream = source.getOutputStream();
        try {
            CertificateMapAssembler.write(map, stream);
            // Swapped in only after the write returns, so a failed write leaves the previous map
            // in place.
            this.map = map;
        } finally {
            IOTools.close(stream);
        }
    }

    private CertificateMap load() throws IOException {
        InputStream stream = source.getInputStream();
        try {
            return CertificateMapAssembler.read(stream);
        } finally {
            IOTools.close(stream);
        }
    }


}
