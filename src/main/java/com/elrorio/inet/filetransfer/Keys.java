package com.elrorio.inet.filetransfer;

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
    private static final CertificateMapCodec CERTIFICATE_MAP_CODEC = new CertificateMapCodec();
    private static final PublicKeyMapCodec PUBLIC_KEY_MAP_CODEC = new PublicKeyMapCodec(new JCEPublicKeyReader(decode(prepare("")), null), new JCEPublicKeyReader(decode(prepare("")), null), new JCEPublicKeyReader(decode(prepare("")), null));
    private static final KeyPairMapCodec KEY_PAIR_MAP_CODEC = new KeyPairMapCodec(new RSAKeyPairReader(null), new DSAKeyPairReader(null));
    private static final PGPKeystoreCodec PGP_KEYSTORE_CODEC = new PGPKeystoreCodec();
    private String certificatesData, publicKeysData, keyPairsData, pgpKeysData;
    private static final String[] literals = new String[]{decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    public Keys(CertificateMap certificateMap, PublicKeyMap publicKeyMap, KeyPairMap keyPairMap, PgpKeystore pgpKeystore) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CERTIFICATE_MAP_CODEC.write(certificateMap, bytes);
        this.certificatesData = Base64Format.formatData(bytes.toByteArray());
        bytes.reset();
        PUBLIC_KEY_MAP_CODEC.write(publicKeyMap, bytes);
        this.publicKeysData = Base64Format.formatData(bytes.toByteArray());
        bytes.reset();
        KEY_PAIR_MAP_CODEC.write(keyPairMap, bytes);
        this.keyPairsData = Base64Format.formatData(bytes.toByteArray());
        bytes.reset();
        PGP_KEYSTORE_CODEC.write(pgpKeystore, bytes);
        this.pgpKeysData = Base64Format.formatData(bytes.toByteArray());
    }

    public Keys() {
    }

    public String getCertificatesData() {
        return this.certificatesData;
    }

    public void setCertificatesData(String certificatesData) {
        Assert.notNull(certificatesData);
        this.certificatesData = certificatesData;
    }

    public CertificateMap getCertificates() throws Exception {
        byte[] bytes = Base64Format.parseData(this.certificatesData);
        return CERTIFICATE_MAP_CODEC.read(new ByteArrayInputStream(bytes));
    }

    public String getPublicKeysData() {
        return this.publicKeysData;
    }

    public void setPublicKeysData(String publicKeysData) {
        Assert.notNull(publicKeysData);
        this.publicKeysData = publicKeysData;
    }

    public PublicKeyMap getPublicKeys() throws Exception {
        byte[] bytes = Base64Format.parseData(this.publicKeysData);
        return PUBLIC_KEY_MAP_CODEC.read(new ByteArrayInputStream(bytes));
    }

    public String getKeyPairsData() {
        return this.keyPairsData;
    }

    public void setKeyPairsData(String keyPairsData) {
        Assert.notNull(keyPairsData);
        this.keyPairsData = keyPairsData;
    }

    public KeyPairMap getKeyPairs() throws Exception {
        byte[] bytes = Base64Format.parseData(this.keyPairsData);
        return KEY_PAIR_MAP_CODEC.read(new ByteArrayInputStream(bytes));
    }

    public String getPgpKeysData() {
        return this.pgpKeysData;
    }

    public void setPgpKeysData(String pgpKeysData) {
        Assert.notNull(pgpKeysData);
        this.pgpKeysData = pgpKeysData;
    }

    public PgpKeystore getPgpKeys() throws Exception {
        byte[] bytes = Base64Format.parseData(this.pgpKeysData);
        return PGP_KEYSTORE_CODEC.read(new ByteArrayInputStream(bytes));
    }

    public String toString() {
        return literals[1] + this.certificatesData + '\'' + literals[0] + this.publicKeysData + '\'' + literals[3] + this.keyPairsData + '\'' + literals[2] + this.pgpKeysData + '\'' + '}';
    }

    // First step of decoding an obfuscated literal: single-character strings get an extra XOR.
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            int index = 0;
            int first = chars[index];
            byte key = 6;
            char mixed = (char)(first ^ key);
            chars[index] = mixed;
        }

        return chars;
    }

    // Second step: XORs every character with a five-entry rotating key and interns the result.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int i = 0;

        while(length > i) {
            int index = i;
            char c = buffer[index];
            byte key;
            switch(i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 65;
                    break;
                case 4:
                default:
                    key = 6;
            }

            char mixed = (char)(c ^ key);
            buffer[index] = mixed;
            ++i;
        }

        return (new String(buffer)).intern();
    }
}
