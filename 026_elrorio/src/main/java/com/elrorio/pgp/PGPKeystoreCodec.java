package com.elrorio.pgp;

import com.elrorio.util.StreamCloser;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.IntStringCodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;

public class PGPKeystoreCodec
        implements DataCodec<PgpKeystore> {

    @Override
    public void write(PgpKeystore keystore, OutputStream stream) throws IOException {
        try {
            writePublicKeys(keystore, stream);
            writeSecretKeys(keystore, stream);
        } catch (Exception e) {
            throw StreamCloser.wrap(e);
        }
    }

    @Override
    public PgpKeystore read(InputStream stream) throws IOException {
        try {
            Map<String, PGPPublicKeyRing> publicKeys = readPublicKeys(stream);
            Map<String, PGPSecretKeyRing> secretKeys = readSecretKeys(stream);
            return new PgpKeystore(publicKeys, secretKeys);
        } catch (Exception e) {
            throw StreamCloser.wrap(e);
        }
    }

    // private

    private void writePublicKeys(PgpKeystore keystore, OutputStream stream) throws Exception {
        String[] publicAliases = keystore.getPublicAliases();
        IntCodec.writeBigEndianValue(publicAliases.length, stream);
        for (String alias : publicAliases) {
            IntStringCodec.writeBigEndianValue(alias, StandardCharsets.UTF_8, stream);
            IntByteArrayCodec.writeBigEndianValue(keystore.findPublicKey(alias).getEncoded(), stream);
        }
    }

    private void writeSecretKeys(PgpKeystore keystore, OutputStream stream) throws Exception {
        String[] secretAliases = keystore.getSecretAliases();
        IntCodec.writeBigEndianValue(secretAliases.length, stream);
        for (String alias : secretAliases) {
            IntStringCodec.writeBigEndianValue(alias, StandardCharsets.UTF_8, stream);
            IntByteArrayCodec.writeBigEndianValue(keystore.findSecretKey(alias).getEncoded(), stream);
        }
    }

    private Map<String, PGPPublicKeyRing> readPublicKeys(InputStream stream) throws Exception {
        int size = IntCodec.readBigEndianValue(stream);
        Map<String, PGPPublicKeyRing> keys = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String alias = IntStringCodec.readBigEndianValue(StandardCharsets.UTF_8, stream);
            byte[] bytes = IntByteArrayCodec.readBigEndianValue(stream);
            PGPPublicKeyRing key = new PGPPublicKeyRing(new ByteArrayInputStream(bytes), new JcaKeyFingerprintCalculator());
            keys.put(alias, key);
        }
        return keys;
    }

    private Map<String, PGPSecretKeyRing> readSecretKeys(InputStream stream) throws Exception {
        int size = IntCodec.readBigEndianValue(stream);
        Map<String, PGPSecretKeyRing> keys = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String alias = IntStringCodec.readBigEndianValue(StandardCharsets.UTF_8, stream);
            byte[] bytes = IntByteArrayCodec.readBigEndianValue(stream);
            PGPSecretKeyRing key = new PGPSecretKeyRing(new ByteArrayInputStream(bytes), new JcaKeyFingerprintCalculator());
            keys.put(alias, key);
        }
        return keys;
    }

}
