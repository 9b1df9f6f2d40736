package com.elrorio.util.keystore;

import com.elrorio.util.StreamUtils;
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
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
    public void write(PGPPublicKeyRing data, OutputStream out) throws IOException {
        ArmoredOutputStream armoredOutputStream = new ArmoredOutputStream(out);
        try {
            data.encode(armoredOutputStream);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        } finally {
            StreamUtils.closeQuietly(armoredOutputStream);
        }
    }
}
