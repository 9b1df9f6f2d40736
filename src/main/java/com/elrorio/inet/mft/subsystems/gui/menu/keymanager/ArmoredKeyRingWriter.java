package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.openpgp.PGPPublicKeyRing;

public class ArmoredKeyRingWriter implements DataWriter<PGPPublicKeyRing> {
    public ArmoredKeyRingWriter() {
    }

    public void write(PGPPublicKeyRing publicKeyRing, OutputStream o) throws IOException {
        ArmoredOutputStream aos = new ArmoredOutputStream(o);
        try {
            publicKeyRing.encode(aos);
        } finally {
            IOTools.close(aos);
        }
    }
}
