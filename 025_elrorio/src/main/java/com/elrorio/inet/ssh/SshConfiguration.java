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

/**
 * {@code SshConfiguration} instances represent an SSH client or server configuration.
 */
public class SshConfiguration {
    public static final int DEFAULT_WINDOW_SIZE = 2097152;
    public static final int DEFAULT_PACKET_SIZE = 32768;
    @SuppressWarnings("ALL")
	private static final String[] decodedStrings = decodeStrings();

    public IdentificationString identificationString;
    public PublicKeyAlgorithm[] publicKeyAlgorithms;
    public ClientKeyExchangeFactory keyExchangeFactory;
    public EncryptionFactory encryptionFactory;
    public MacFactory macFactory;
    public CompressionFactory compressionFactory;
    public int initialWindowSize;
    public int maxPacketSize;

    /**
     * Creates a default {@code SshConfiguration} instance for use by an SSH server.
     *
     * @param softwareVersion the default software version string
     * @return the {@code SshConfiguration} instance
     */
    public static SshConfiguration defaultServerConfiguration(String softwareVersion) {
        return new SshConfiguration(
                softwareVersion,
                null,
                PublicKeyAlgorithm.values(),
                ClientKeyExchanges.initAll(new ComponentClientKeyExchangeFactory()),
                JceEncryptions.initAll(new JceEncryptionFactory()),
                JceMacs.initAll(new JceMacFactory()),
                Compressions.initAll(new ComponentCompressionFactory()),
                DEFAULT_WINDOW_SIZE,
                DEFAULT_PACKET_SIZE
        );
    }

    /**
     * Creates a default {@code SshConfiguration} instance for use by an SSH server.
     *
     * @return the {@code SshConfiguration} instance
     */
    public static SshConfiguration defaultServerConfiguration() {
        return defaultServerConfiguration(decodedStrings[0]);
    }

    /**
     * Creates a default {@code SshConfiguration} instance for use by an SSH client.
     *
     * @param softwareVersion the default software version string
     * @return the {@code SshConfiguration} instance
     */
    public static SshConfiguration defaultClientConfiguration(String softwareVersion) {
        return new SshConfiguration(
                softwareVersion,
                null,
                PublicKeyAlgorithm.values(),
                ClientKeyExchanges.initAllClient(new ComponentClientKeyExchangeFactory()),
                JceEncryptions.initAllClient(new JceEncryptionFactory()),
                JceMacs.initAllClient(new JceMacFactory()),
                Compressions.initAllClient(new ComponentCompressionFactory()),
                DEFAULT_WINDOW_SIZE,
                DEFAULT_PACKET_SIZE
        );
    }

    /**
     * Creates a default {@code SshConfiguration} instance for use by an SSH client.
     *
     * @return the {@code SshConfiguration} instance
     */
    public static SshConfiguration defaultClientConfiguration() {
        return defaultClientConfiguration(decodedStrings[5]);
    }

    /**
     * Creates an {@code SshConfiguration} instance from the given parameters.
     *
     * @param keyExchangeFactory The {@code ClientKeyExchangeFactory} instance
     * @param encryptionFactory  the {@code EncryptionFactory} instance
     * @param macFactory         the {@code MacFactory} instance
     * @param compressionFactory the {@code CompressionFactory} instance
     * @return the {@code SshConfiguration} instance
     */
    public static SshConfiguration configurationFor(
            ClientKeyExchangeFactory keyExchangeFactory,
            EncryptionFactory encryptionFactory,
            MacFactory macFactory,
            CompressionFactory compressionFactory
    ) {
        return new SshConfiguration(
                decodedStrings[8],
                null,
                PublicKeyAlgorithm.values(),
                keyExchangeFactory,
                encryptionFactory,
                macFactory,
                compressionFactory,
                DEFAULT_WINDOW_SIZE,
                DEFAULT_PACKET_SIZE
        );
    }

    /**
     * Initializes a class instance from the given parameters.
     *
     * @param softwareVersion        The default software version string
     * @param comments               The default comments for the {@code IdentificationString}
     * @param publicKeyAlgorithms    the default {@code PublicKeyAlgorithms}
     * @param keyExchangeFactory     The {@code ClientKeyExchangeFactory} instance
     * @param encryptionFactory      the {@code EncryptionFactory} instance
     * @param macFactory             the {@code MacFactory} instance
     * @param compressionFactory     the {@code CompressionFactory} instance
     * @param defaultInitialWinSize  The default initial window size
     * @param defaultMaxPacketSize   The default maximum packet data size
     */
    public SshConfiguration(
            String softwareVersion,
            String comments,
            PublicKeyAlgorithm[] publicKeyAlgorithms,
            ClientKeyExchangeFactory keyExchangeFactory,
            EncryptionFactory encryptionFactory,
            MacFactory macFactory,
            CompressionFactory compressionFactory,
            int defaultInitialWinSize,
            int defaultMaxPacketSize
    ) {
        identificationString = new IdentificationString(null, decodedStrings[9], softwareVersion, comments);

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
        Parameters.assertNotNull(defaultInitialWinSize);
        initialWindowSize = defaultInitialWinSize;
        Parameters.assertNotNull(defaultMaxPacketSize);
        maxPacketSize = defaultMaxPacketSize;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(decodedStrings[10])
                .append(identificationString)
                .append(decodedStrings[11])
                .append(Arrays.toString(publicKeyAlgorithms))
                .append(decodedStrings[3])
                .append(keyExchangeFactory)
                .append(decodedStrings[4])
                .append(encryptionFactory)
                .append(decodedStrings[1])
                .append(macFactory)
                .append(decodedStrings[2])
                .append(compressionFactory)
                .append(decodedStrings[6])
                .append(initialWindowSize)
                .append(decodedStrings[7])
                .append(maxPacketSize)
                .append('}')
                .toString();
    }

    // Decodes the string table from two length-prefixed literals.
    @SuppressWarnings("ALL")
	private static String[] decodeStrings() {
        String[] strings = new String[12];
        int count = decodeInto(strings, 0, "", (char) 3, 46);
        decodeInto(strings, count, "", (char) 39, 127);
        return strings;
    }

    // Each segment's characters are XOR-ed with the key and a seven-entry pattern; returns the new count.
    private static int decodeInto(String[] strings, int count, String src, char firstLength, int key) {
        int len = src.length();
        char segmentLength = firstLength;
        int idx = -1;
        while (true) {
            idx++;
            char[] data = src.substring(idx, idx + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 0x47;
                        break;

                    case 1:
                        mask = 0x41;
                        break;

                    case 2:
                        mask = 0x14;
                        break;

                    case 3:
                        mask = 0x19;
                        break;

                    case 4:
                        mask = 0x41;
                        break;

                    case 5:
                        mask = 0x03;
                        break;

                    default:
                        mask = 0x7c;
                        break;
                }
                data[pos] = (char) (data[pos] ^ (key ^ mask));
                pos++;
            } while (pos < data.length);

            strings[count++] = new String(data).intern();
            idx += segmentLength;
            if (idx >= len) {
                return count;
            }
            segmentLength = src.charAt(idx);
        }
    }

}
