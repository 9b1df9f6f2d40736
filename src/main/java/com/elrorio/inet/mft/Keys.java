package com.elrorio.inet.mft;

import com.elrorio.pgp.PGPKeystoreCodec;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.CertificateMapCodec;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.KeyPairMapCodec;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.keystore.PublicKeyMapCodec;
import com.elrorio.util.keystore.files.jce.DSAKeyPairReader;
import com.elrorio.util.keystore.files.jce.JCEPublicKeyReader;
import com.elrorio.util.keystore.files.jce.RSAKeyPairReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class Keys {
    private static final CertificateMapCodec CERTIFICATE_MAP_CODEC;
    private static final PublicKeyMapCodec PUBLIC_KEY_MAP_CODEC;
    private static final KeyPairMapCodec KEY_PAIR_MAP_CODEC;
    private static final PGPKeystoreCodec PGP_KEYSTORE_CODEC;

    private String certificatesData;
    private String publicKeysData;
    private String keyPairsData;
    private String pgpKeysData;

    private static final String[] labels = {
            decodeString(toKeyedChars("")),
            decodeString(toKeyedChars("")),
            decodeString(toKeyedChars("")),
            decodeString(toKeyedChars("")),
    };

    static {
        CERTIFICATE_MAP_CODEC = new CertificateMapCodec();
        PUBLIC_KEY_MAP_CODEC = new PublicKeyMapCodec(
                new JCEPublicKeyReader(decodeString(toKeyedChars("")), null),
                new JCEPublicKeyReader(decodeString(toKeyedChars("")), null),
                new JCEPublicKeyReader(decodeString(toKeyedChars("")), null)
        );
        KEY_PAIR_MAP_CODEC = new KeyPairMapCodec(new RSAKeyPairReader(null), new DSAKeyPairReader(null));
        PGP_KEYSTORE_CODEC = new PGPKeystoreCodec();
    }

    public Keys(CertificateMap certificateMap, PublicKeyMap publicKeyMap, KeyPairMap keyPairMap, PgpKeystore keystore)
            throws Exception {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CERTIFICATE_MAP_CODEC.write(certificateMap, out);
        certificatesData = Base64Format.formatData(out.toByteArray());

        out.reset();
        PUBLIC_KEY_MAP_CODEC.write(publicKeyMap, out);
        publicKeysData = Base64Format.formatData(out.toByteArray());

        out.reset();
        KEY_PAIR_MAP_CODEC.write(keyPairMap, out);
        keyPairsData = Base64Format.formatData(out.toByteArray());

        out.reset();
        PGP_KEYSTORE_CODEC.write(keystore, out);
        pgpKeysData = Base64Format.formatData(out.toByteArray());
    }

    public Keys() {
    }

    public String getCertificatesData() {
        return certificatesData;
    }

    public void setCertificatesData(String certificatesData) {
        Assert.notNull(certificatesData);
        this.certificatesData = certificatesData;
    }

    public CertificateMap getCertificates() throws Exception {
        byte[] data = Base64Format.parseData(certificatesData);
        return CERTIFICATE_MAP_CODEC.read(new ByteArrayInputStream(data));
    }

    public String getPublicKeysData() {
        return publicKeysData;
    }

    public void setPublicKeysData(String publicKeysData) {
        Assert.notNull(publicKeysData);
        this.publicKeysData = publicKeysData;
    }

    public PublicKeyMap getPublicKeys() throws Exception {
        byte[] data = Base64Format.parseData(publicKeysData);
        return PUBLIC_KEY_MAP_CODEC.read(new ByteArrayInputStream(data));
    }

    public String getKeyPairsData() {
        return keyPairsData;
    }

    public void setKeyPairsData(String keyPairsData) {
        Assert.notNull(keyPairsData);
        this.keyPairsData = keyPairsData;
    }

    public KeyPairMap getKeyPairs() throws Exception {
        byte[] data = Base64Format.parseData(keyPairsData);
        return KEY_PAIR_MAP_CODEC.read(new ByteArrayInputStream(data));
    }

    public String getPgpKeysData() {
        return pgpKeysData;
    }


    public void setPgpKeysData(String pgpKeysData) {
        Assert.notNull(pgpKeysData);
        this.pgpKeysData = pgpKeysData;
    }

    public PgpKeystore getPgpKeys() throws Exception {
        byte[] data = Base64Format.parseData(pgpKeysData);
        return PGP_KEYSTORE_CODEC.read(new ByteArrayInputStream(data));
    }

    @Override
    public String toString() {
        return labels[3] + certificatesData + '\'' +
                labels[0] + publicKeysData + '\'' +
                labels[1] + keyPairsData + '\'' +
                labels[2] + pgpKeysData + '\'' + '}';
    }

    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-byte repeating key
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
