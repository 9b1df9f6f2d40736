package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPUtil;

public class KeyRingReader implements DataReader<KeyRingEntry> {

    public KeyRingEntry read(InputStream inputStream) throws IOException {
        InputStream in = PGPUtil.getDecoderStream(inputStream);
        try {
            PGPPublicKeyRing keyRing = new PGPPublicKeyRing(in);
            Iterator userIds = keyRing.getPublicKey().getUserIDs();
            String userId = (String) userIds.next();
            return new KeyRingEntry(userId, keyRing);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }
}
