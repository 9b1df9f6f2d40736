package com.elrorio.util.keystore;

import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;

public class PgpPublicKeyRingCodec implements DataCodec<PGPPublicKeyRing> {


    @Override
    public PGPPublicKeyRing read(InputStream in) throws IOException {
        try {
            return new PGPPublicKeyRing(PGPUtil.getDecoderStream(in), new JcaKeyFingerprintCalculator());
        } catch (Exception e) {
            throw IoUtils.wrap(e);
        }
    }

    @Override
    public void write(PGPPublicKeyRing publicKeyRing, OutputStream out) throws IOException {
        ArmoredOutputStream armoredOut = new ArmoredOutputStream(out);
        try {
            publicKeyRing.encode(armoredOut);
        } catch (Exception e) {
            throw IoUtils.wrap(e);
        } finally {
            IoUtils.closeQuietly(armoredOut);
        }
    }
}
