package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.ComponentCompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.CompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Compressions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.EncryptionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceEncryptionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceEncryptions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceMacFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceMacs;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.MacFactory;
import com.elrorio.inet.ssh.protocol.v2.messages.PublicKeyAlgorithm;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ClientKeyExchangeFactory;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ClientKeyExchanges;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ComponentClientKeyExchangeFactory;
import com.elrorio.util.Parameters;

import java.util.Arrays;

public class SshConfiguration {

    public static final int DEFAULT_WINDOW_SIZE = 2 * 1024 * 1024;
    public static final int DEFAULT_PACKET_SIZE = 32768;

    public IdentificationString identificationString;
    public ClientKeyExchangeFactory keyExchangeFactory;
    public EncryptionFactory encryptionFactory;
    public MacFactory macFactory;
    public CompressionFactory compressionFactory;
    public PublicKeyAlgorithm[] publicKeyAlgorithms;
    public int initialWindowSize;
    public int maxPacketSize;

    private static final String[] constants;

    static {
        String[] decoded = new String[12];
        int count = decode(decoded, 0, "", '\u0010', 107);
        decode(decoded, count, "", '\r', 6);
        constants = decoded;
    }

    public SshConfiguration(String softwareVersion, String comments,
            PublicKeyAlgorithm[] publicKeyAlgorithms,
            ClientKeyExchangeFactory keyExchangeFactory,
            EncryptionFactory encryptionFactory, MacFactory macFactory,
            CompressionFactory compressionFactory, int initialWindowSize,
            int maxPacketSize) {
        identificationString = new IdentificationString(null, constants[1], softwareVersion, comments);
        Parameters.assertNotNull(publicKeyAlgorithms);
        this.publicKeyAlgorithms = publicKeyAlgorithms;
        Parameters.assertNotNull(keyExchangeFactory);
        this.keyExchangeFactory = keyExchangeFactory;
        Parameters.assertNotNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        Parameters.assertNotNull(macFactory);
        this.macFactory = macFactory;
        Parameters.assertNotNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        Parameters.assertNotNull(Integer.valueOf(initialWindowSize));
        this.initialWindowSize = initialWindowSize;
        Parameters.assertNotNull(Integer.valueOf(maxPacketSize));
        this.maxPacketSize = maxPacketSize;
    }

    public static SshConfiguration defaultServerConfiguration(
            String softwareVersion) {
        return new SshConfiguration(softwareVersion, null,
                PublicKeyAlgorithm.values(), ClientKeyExchanges
                        .initAll(new ComponentClientKeyExchangeFactory()),
                JceEncryptions.initAll(new JceEncryptionFactory()),
                JceMacs.initAll(new JceMacFactory()), Compressions
                        .initAll(new ComponentCompressionFactory()),
                2 * 1024 * 1024, DEFAULT_PACKET_SIZE);
    }

    public static SshConfiguration defaultServerConfiguration() {
        return defaultServerConfiguration(constants[4]);
    }

    public static SshConfiguration defaultClientConfiguration(
            String softwareVersion) {
        return new SshConfiguration(softwareVersion, null,
                PublicKeyAlgorithm.values(), ClientKeyExchanges
                        .initAllClient(new ComponentClientKeyExchangeFactory()),
                JceEncryptions.initAllClient(new JceEncryptionFactory()),
                JceMacs.initAllClient(new JceMacFactory()), Compressions
                        .initAllClient(new ComponentCompressionFactory()),
                2 * 1024 * 1024, DEFAULT_PACKET_SIZE);
    }

    public static SshConfiguration defaultClientConfiguration() {
        return defaultClientConfiguration(constants[6]);
    }

    public static SshConfiguration configurationFor(
            ClientKeyExchangeFactory keyExchangeFactory,
            EncryptionFactory encryptionFactory, MacFactory macFactory,
            CompressionFactory compressionFactory) {
        return new SshConfiguration(constants[5], null, PublicKeyAlgorithm.values(), keyExchangeFactory,
                encryptionFactory, macFactory, compressionFactory,
                2 * 1024 * 1024, DEFAULT_PACKET_SIZE);
    }

    @Override
    public String toString() {
        return (new StringBuilder())
                .append(constants[7]).append(identificationString).append(constants[9])
                .append(Arrays.toString(publicKeyAlgorithms)).append(constants[11])
                .append(keyExchangeFactory).append(constants[2])
                .append(encryptionFactory).append(constants[10])
                .append(macFactory).append(constants[3])
                .append(compressionFactory).append(constants[8])
                .append(initialWindowSize).append(constants[0])
                .append(maxPacketSize).append('}').toString();
    }

    // Decodes the length-prefixed segments of the blob into target from index on; returns the next free index
    private static int decode(String[] target, int index, String blob, int length, int key) {
        int[] mask = {4, 7, 1, 117, 82, 112, 32};
        int position = 0;
        while (true) {
            char[] chars = blob.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= blob.length()) {
                return index;
            }
            length = blob.charAt(position);
            position++;
        }
    }
}
