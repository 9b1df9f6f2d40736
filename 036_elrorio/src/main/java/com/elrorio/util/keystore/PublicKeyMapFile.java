package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PublicKeyMapFile implements DataFile<PublicKeyMap> {
    
    private final DataSource dataSrc;
    
    public PublicKeyMapFile(DataSource dataSrc) {
        
        Assert.notNull(dataSrc);
        this.dataSrc = dataSrc;
        
    }

    @Override
    public boolean writeAllowed() {
        return dataSrc.writeAllowed();
    }

    @Override
    public boolean readAllowed() {
        return dataSrc.readAllowed();
    }

    @Override
    public void write(PublicKeyMap data) throws IOException {
     
        OutputStream os = dataSrc.getOutputStream();

        try {
            PublicKeyMapIo.writeMap(data, os);
        }
        finally {
            IoUtils.closeQuietly(os);
        }

    }
    
    @Override
    public PublicKeyMap read() throws IOException {
        InputStream is = dataSrc.getInputStream();
        
        try {
            return PublicKeyMapIo.readMap(is);
        }
        finally {
            IoUtils.closeQuietly(is);
        }
    }
    
}
