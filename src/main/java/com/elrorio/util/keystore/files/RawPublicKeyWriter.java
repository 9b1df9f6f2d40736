package com.elrorio.util.keystore.files;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.PublicKey;

public class RawPublicKeyWriter implements DataWriter<PublicKey> {

    public void write(PublicKey publicKey, OutputStream out) throws IOException {
        try {
            out.write(publicKey.getEncoded());
        }
        catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }
}
