package com.elrorio.util.keystore.files;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyPair;

public class Pkcs8KeyPairWriter implements DataWriter<KeyPair> {

    public void write(KeyPair keyPair, OutputStream out) throws IOException {
        try {
            out.write(keyPair.getPrivate().getEncoded());
        }
        catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }
}
