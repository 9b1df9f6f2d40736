package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KeyPairMapFile implements DataFile<KeyPairMap> {

    private final DataSource source;

    public KeyPairMapFile(DataSource source) {
        Assert.notNull(source);
        this.source = source;
    }

    @Override
    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    @Override
    public boolean readAllowed() {
        return source.readAllowed();
    }

    @Override
    public void write(KeyPairMap keyPairMap) throws IOException {
        OutputStream outputStream = source.getOutputStream();
        try {
            KeyPairMapSerializer.writeKeyPairMap(keyPairMap, outputStream);
        } finally {
           IoUtils.closeQuietly(outputStream);
        }
    }

    @Override
    public KeyPairMap read() throws IOException {
        InputStream inputStream = source.getInputStream();
        try {
            return KeyPairMapSerializer.readKeyPairMap(inputStream);
        } finally {
           IoUtils.closeQuietly(inputStream);
        }
    }
}
