package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPUtil;

public class PublicKeyRingReader implements DataReader<PublicKeyRingEntry> {

    @Override
    public PublicKeyRingEntry read(InputStream stream) throws IOException {

        InputStream inputStream =  PGPUtil.getDecoderStream(stream);
        PGPPublicKeyRing pgpPubRing;

        try {
            pgpPubRing =  new PGPPublicKeyRing(inputStream);
            Iterator userIdIterator = pgpPubRing.getPublicKey().getUserIDs();
            String userId = (String) userIdIterator.next();
            return new PublicKeyRingEntry(userId, pgpPubRing);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }

    }

}
