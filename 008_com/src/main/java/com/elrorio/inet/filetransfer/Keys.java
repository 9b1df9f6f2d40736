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

    private static final PublicKeyMapCodec PUBLIC_KEY_MAP_CODEC = new PublicKeyMapCodec(
            new JCEPublicKeyReader(decrypt(toKeyChars("")), null),
            new JCEPublicKeyReader(decrypt(toKeyChars("")), null),
            new JCEPublicKeyReader(decrypt(toKeyChars("")), null));

    private static final KeyPairMapCodec KEY_PAIR_MAP_CODEC = new KeyPairMapCodec(new RSAKeyPairReader(null), new DSAKeyPairReader(null));

    private static final PGPKeystoreCodec PGP_KEYSTORE_CODEC = new PGPKeystoreCodec();

    private String clientCertificatesData;
    private String clientPublicKeysData;
    private String hostCertificatesData;
    private String hostPublicKeysData;
    private String serverKeyPairsData;
    private String pgpKeysData;

    public Keys(CertificateMap clientCertificates,
                PublicKeyMap clientPublicKeys,
                CertificateMap hostCertificates,
                PublicKeyMap hostPublicKeys,
                KeyPairMap serverKeyPairs,
                PgpKeystore pgpKeys) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        CERTIFICATE_MAP_CODEC.write(clientCertificates, os);
        clientCertificatesData = Base64Format.formatData(os.toByteArray());
        os.reset();

        PUBLIC_KEY_MAP_CODEC.write(clientPublicKeys, os);
        clientPublicKeysData = Base64Format.formatData(os.toByteArray());
        os.reset();

        CERTIFICATE_MAP_CODEC.write(hostCertificates, os);
        hostCertificatesData = Base64Format.formatData(os.toByteArray());
        os.reset();

        PUBLIC_KEY_MAP_CODEC.write(hostPublicKeys, os);
        hostPublicKeysData = Base64Format.formatData(os.toByteArray());
        os.reset();

        KEY_PAIR_MAP_CODEC.write(serverKeyPairs, os);
        serverKeyPairsData = Base64Format.formatData(os.toByteArray());
        os.reset();

        PGP_KEYSTORE_CODEC.write(pgpKeys, os);
        pgpKeysData = Base64Format.formatData(os.toByteArray());
    }

    public Keys() {
    }

    public String getClientCertificatesData() {
        return clientCertificatesData;
    }

    public void setClientCertificatesData(String clientCertificatesData) {
        Assert.notNull(clientCertificatesData);
        this.clientCertificatesData = clientCertificatesData;
    }

    public CertificateMap getClientCertificates() throws Exception {
        byte[] data = Base64Format.parseData(clientCertificatesData);
        return CERTIFICATE_MAP_CODEC.read(new ByteArrayInputStream(data));
    }

    public String getClientPublicKeysData() {
        return clientPublicKeysData;
    }

    public void setClientPublicKeysData(String clientPublicKeysData) {
        Assert.notNull(clientPublicKeysData);
        this.clientPublicKeysData = clientPublicKeysData;
    }

    public PublicKeyMap getClientPublicKeys() throws Exception {
        byte[] data = Base64Format.parseData(clientPublicKeysData);
        return PUBLIC_KEY_MAP_CODEC.read(new ByteArrayInputStream(data));
    }

    public String getHostCertificatesData() {
        return hostCertificatesData;
    }

    public void setHostCertificatesData(String hostCertificatesData) {
        Assert.notNull(hostCertificatesData);
        this.hostCertificatesData = hostCertificatesData;
    }

    public CertificateMap getHostCertificates() throws Exception {
        byte[] data = Base64Format.parseData(hostCertificatesData);
        return CERTIFICATE_MAP_CODEC.read(new ByteArrayInputStream(data));
    }

    public String getHostPublicKeysData() {
        return hostPublicKeysData;
    }

    public void setHostPublicKeysData(String hostPublicKeysData) {
        Assert.notNull(hostPublicKeysData);
        this.hostPublicKeysData = hostPublicKeysData;
    }

    public PublicKeyMap getHostPublicKeys() throws Exception {
        byte[] data = Base64Format.parseData(hostPublicKeysData);
        return PUBLIC_KEY_MAP_CODEC.read(new ByteArrayInputStream(data));
    }

    public String getServerKeyPairsData() {
        return serverKeyPairsData;
    }

    public void setServerKeyPairsData(String serverKeyPairsData) {
        Assert.notNull(serverKeyPairsData);
        this.serverKeyPairsData = serverKeyPairsData;
    }

    public KeyPairMap getServerKeyPairs() throws Exception {
        byte[] data = Base64Format.parseData(serverKeyPairsData);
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

    public @Override String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[0]).append(clientCertificatesData).append('\'');
        sb.append(strings[3]).append(clientPublicKeysData).append('\'');
        sb.append(strings[4]).append(hostCertificatesData).append('\'');
        sb.append(strings[5]).append(hostPublicKeysData).append('\'');
        sb.append(strings[1]).append(serverKeyPairsData).append('\'');
        sb.append(strings[2]).append(pgpKeysData).append('\'');
        sb.append('}');
        return sb.toString();
    }

    private static final String[] strings = new String[]{
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars(""))
    };

    private static char[] toKeyChars(String chars) {
        char[] key = chars.toCharArray();
        if (key.length < 2) {
            key[0] ^= 0x0026;
        }

        return key;
    }

    // XOR-decodes an obfuscated string constant
    private static String decrypt(char[] data) {
        for (int i = 0, l = data.length; i < l; i++) {

            int key;
            switch (i % 5) {
                case 0:
                    key = 0x0061;
                    break;
                case 1:
                    key = 0x0044;
                    break;
                case 2:
                    key = 0x006B;
                    break;
                case 3:
                    key = 0x002E;
                    break;
                default:
                    key = 0x0026;
                    break;
            }

            data[i] = (char) (data[i] ^ key);
        }

        return new String(data).intern();
    }
}
