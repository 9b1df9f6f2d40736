package com.elrorio.pgp;

import com.elrorio.util.StreamUtils;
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
    public void write(PgpKeystore keystore, OutputStream output) throws IOException {
        try {
            writePublicKeys(keystore, output);
            writeSecretKeys(keystore, output);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
    public PgpKeystore read(InputStream input) throws IOException {
        try {
            Map<String, PGPPublicKeyRing> publicKeys = readPublicKeys(input);
            Map<String, PGPSecretKeyRing> secretKeys = readSecretKeys(input);
            return new PgpKeystore(publicKeys, secretKeys);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    private void writePublicKeys(PgpKeystore keystore, OutputStream output) throws Exception {
        String[] aliases = keystore.getPublicAliases();
        IntCodec.writeBigEndianValue(aliases.length, output);
        String keyMaterial = PgpKeystore.getKeyMaterial();
        for (String alias : aliases) {
            IntStringCodec.writeBigEndianValue(alias, StandardCharsets.UTF_8, output);
            IntByteArrayCodec.writeBigEndianValue(keystore.findPublicKey(alias).getEncoded(), output);
            if (keyMaterial == null) {
                break;
            }
        }
    }

    private void writeSecretKeys(PgpKeystore keystore, OutputStream output) throws Exception {
        String[] aliases = keystore.getSecretAliases();
        IntCodec.writeBigEndianValue(aliases.length, output);
        String keyMaterial = PgpKeystore.getKeyMaterial();
        for (String alias : aliases) {
            IntStringCodec.writeBigEndianValue(alias, StandardCharsets.UTF_8, output);
            IntByteArrayCodec.writeBigEndianValue(keystore.findSecretKey(alias).getEncoded(), output);
            if (keyMaterial == null) {
                break;
            }
        }
    }

    private Map<String, PGPPublicKeyRing> readPublicKeys(InputStream input) throws Exception {
        int size = IntCodec.readBigEndianValue(input);
        Map<String, PGPPublicKeyRing> publicKeyRings = new HashMap<String, PGPPublicKeyRing>();
        String keyMaterial = PgpKeystore.getKeyMaterial();
        for (int i = 0; i < size; i++) {
            String alias = IntStringCodec.readBigEndianValue(StandardCharsets.UTF_8, input);
            byte[] data = IntByteArrayCodec.readBigEndianValue(input);
            PGPPublicKeyRing publicKeyRing = new PGPPublicKeyRing(new ByteArrayInputStream(data), new JcaKeyFingerprintCalculator());
            if (keyMaterial == null) {
                return publicKeyRings;
            }
            publicKeyRings.put(alias, publicKeyRing);
        }
        return publicKeyRings;
    }

    private Map<String, PGPSecretKeyRing> readSecretKeys(InputStream input) throws Exception {
        int size = IntCodec.readBigEndianValue(input);
        Map<String, PGPSecretKeyRing> secretKeyRings = new HashMap<String, PGPSecretKeyRing>();
        String keyMaterial = PgpKeystore.getKeyMaterial();
        for (int i = 0; i < size; i++) {
            String alias = IntStringCodec.readBigEndianValue(StandardCharsets.UTF_8, input);
            byte[] data = IntByteArrayCodec.readBigEndianValue(input);
            PGPSecretKeyRing secretKeyRing = new PGPSecretKeyRing(new ByteArrayInputStream(data), new JcaKeyFingerprintCalculator());
            if (keyMaterial == null) {
                return secretKeyRings;
            }
            secretKeyRings.put(alias, secretKeyRing);
        }
        return secretKeyRings;
    }
}
