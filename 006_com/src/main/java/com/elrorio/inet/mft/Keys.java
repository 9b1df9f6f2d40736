package com.elrorio.inet.mft;

import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

import java.util.List;

public class Keys {

    private CertificateMap clientCertificates;
    private PublicKeyMap clientPublicKeys;
    private CertificateMap hostCertificates;
    private PublicKeyMap hostPublicKeys;
    private KeyPairMap serverKeyPairs;
    private PgpKeystore pgpKeys;

    public Keys(CertificateMap clientCertificates, PublicKeyMap clientPublicKeys, CertificateMap hostCertificates, PublicKeyMap hostPublicKeys, KeyPairMap serverKeyPairs, PgpKeystore pgpKeys) {
        Parameters.assertNotNull(clientCertificates);
        this.clientCertificates = clientCertificates;
        Parameters.assertNotNull(clientPublicKeys);
        this.clientPublicKeys = clientPublicKeys;
        Parameters.assertNotNull(hostCertificates);
        this.hostCertificates = hostCertificates;
        Parameters.assertNotNull(hostPublicKeys);
        this.hostPublicKeys = hostPublicKeys;
        Parameters.assertNotNull(serverKeyPairs);
        this.serverKeyPairs = serverKeyPairs;
        Parameters.assertNotNull(pgpKeys);
        this.pgpKeys = pgpKeys;
    }

    public CertificateMap getClientCertificates() {
        return clientCertificates;
    }

    public void setClientCertificates(CertificateMap clientCertificates) {
        Parameters.assertNotNull(clientCertificates);
        this.clientCertificates = clientCertificates;
    }

    public PublicKeyMap getClientPublicKeys() {
        return clientPublicKeys;
    }

    public void setClientPublicKeys(PublicKeyMap clientPublicKeys) {
        Parameters.assertNotNull(clientPublicKeys);
        this.clientPublicKeys = clientPublicKeys;
    }

    public CertificateMap getHostCertificates() {
        return hostCertificates;
    }

    public void setHostCertificates(CertificateMap hostCertificates) {
        Parameters.assertNotNull(hostCertificates);
        this.hostCertificates = hostCertificates;
    }

    public PublicKeyMap getHostPublicKeys() {
        return hostPublicKeys;
    }

    public void setHostPublicKeys(PublicKeyMap hostPublicKeys) {
        Parameters.assertNotNull(hostPublicKeys);
        this.hostPublicKeys = hostPublicKeys;
    }

    public KeyPairMap getServerKeyPairs() {
        return serverKeyPairs;
    }

    public void setServerKeyPairs(KeyPairMap serverKeyPairs) {
        Parameters.assertNotNull(serverKeyPairs);
        this.serverKeyPairs = serverKeyPairs;
    }

    public PgpKeystore getPgpKeys() {
        return pgpKeys;
    }

    public void setPgpKeys(PgpKeystore pgpKeys) {
        Parameters.assertNotNull(pgpKeys);
        this.pgpKeys = pgpKeys;
    }

    public String[] getClientKeyAliases() {
        List aliases = CollectionUtil.copyToLinkedList(clientCertificates.getAliases());
        CollectionUtil.addAll(aliases, clientPublicKeys.getAliases());
        return (String[])aliases.toArray(new String[aliases.size()]);
    }

    @Override public String toString() {
        return keyStrings[0] + clientCertificates
            + keyStrings[1] + clientPublicKeys + keyStrings[2] + hostCertificates + keyStrings[5]
            + hostPublicKeys + keyStrings[3] + serverKeyPairs + keyStrings[4]
            + pgpKeys + '}';
    }

    private static final String[] keyStrings;

    // Decodes the packed string table in two passes with different keys.
    static {
        String[] strings = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0019';
        int position = -1;
        int key = 124;
        boolean secondPass = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 122;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 96;
                    break;
                default:
                    mask = 126;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPass) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\n';
            position = -1;
            key = 111;
            secondPass = true;
        }
        keyStrings = strings;
    }
}
