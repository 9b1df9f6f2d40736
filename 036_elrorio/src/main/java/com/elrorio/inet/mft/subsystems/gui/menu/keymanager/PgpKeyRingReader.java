package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;

public class PgpKeyRingReader implements DataReader<PgpKeyRingEntry> {

    @Override
    public PgpKeyRingEntry read(InputStream inputStream) throws IOException {
        InputStream decoded = PGPUtil.getDecoderStream(inputStream);
        try {
            PGPPublicKeyRing keyRing = new PGPPublicKeyRing(decoded, new JcaKeyFingerprintCalculator());
            PGPPublicKey key = keyRing.getPublicKey();
            String alias = (String) key.getUserIDs().next();
            return new PgpKeyRingEntry(alias, keyRing);
        } catch (Exception e) {
            throw IoUtils.wrap(e);
        }
    }

}
