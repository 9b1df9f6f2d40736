package com.elrorio.pgp;

import com.elrorio.util.Streams;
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

public class PGPKeystoreCodec implements DataCodec<PgpKeystore> {

    @Override
    public void write(final PgpKeystore keyStore, final OutputStream out) throws IOException {
        try {
            writePublicKeys(keyStore, out);
            writeSecretKeys(keyStore, out);
        } catch (final Exception e) {
            throw Streams.toIOException(e);
        }
    }

    @Override
    public PgpKeystore read(final InputStream is) throws IOException {
        try {
            Map<String, PGPPublicKeyRing> publicKeys = readPublicKeys(is);
            Map<String, PGPSecretKeyRing> secretKeys = readSecretKeys(is);
            return new PgpKeystore(publicKeys, secretKeys);
        } catch (final Exception e) {
            throw Streams.toIOException(e);
        }
    }

    private void writePublicKeys(final PgpKeystore keyStore, final OutputStream os) throws Exception {
        String[] aliases = keyStore.getPublicAliases();
        IntCodec.writeBigEndianValue(aliases.length, os);
        for (String alias : aliases) {
            IntStringCodec.writeBigEndianValue(alias, StandardCharsets.UTF_8, os);
           IntByteArrayCodec.writeBigEndianValue(keyStore.findPublicKey(alias).getEncoded(), os);
        }
    }

    private void writeSecretKeys(final PgpKeystore keyStore, final OutputStream os) throws Exception {
        String[] aliases = keyStore.getSecretAliases();
        IntCodec.writeBigEndianValue(aliases.length, os);
        for (String alias : aliases) {
            IntStringCodec.writeBigEndianValue(alias, StandardCharsets.UTF_8, os);
            IntByteArrayCodec.writeBigEndianValue(keyStore.findSecretKey(alias).getEncoded(), os);
        }
    }

    private Map<String, PGPPublicKeyRing> readPublicKeys(final InputStream is) throws Exception {
        int keyCount = IntCodec.readBigEndianValue(is);
        Map<String, PGPPublicKeyRing> keys = new HashMap<String, PGPPublicKeyRing>();
        for (int i = 0; i < keyCount; i++) {
            String alias = IntStringCodec.readBigEndianValue(StandardCharsets.UTF_8, is);
            byte[] keyBytes = IntByteArrayCodec.readBigEndianValue(is);
            PGPPublicKeyRing key = new PGPPublicKeyRing(new ByteArrayInputStream(keyBytes), new JcaKeyFingerprintCalculator());
            keys.put(alias, key);
        }
        return keys;
    }

    private Map<String, PGPSecretKeyRing> readSecretKeys(final InputStream is) throws Exception {
        int keyCount = IntCodec.readBigEndianValue(is);
        Map<String, PGPSecretKeyRing> keys = new HashMap<String, PGPSecretKeyRing>();
        for (int i = 0; i < keyCount; i++) {
            String alias = IntStringCodec.readBigEndianValue(StandardCharsets.UTF_8, is);
            byte[] keyBytes = IntByteArrayCodec.readBigEndianValue(is);
            PGPSecretKeyRing key = new PGPSecretKeyRing(new ByteArrayInputStream(keyBytes), new JcaKeyFingerprintCalculator());
            keys.put(alias, key);
        }
        return keys;
    }
}
