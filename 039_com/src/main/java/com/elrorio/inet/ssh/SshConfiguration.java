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
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ClientKeyExchangeFactory;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ClientKeyExchanges;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ComponentClientKeyExchangeFactory;
import com.elrorio.util.Parameters;

/**
 * SSH configuration.
 */
public class SshConfiguration {

    public static final int DEFAULT_WINDOW_SIZE   = 1024 * 2048; // 2^21
    public static final int DEFAULT_PACKET_SIZE   = 32768;
    public final        IdentificationString        identificationString;
    public final        ClientKeyExchangeFactory    keyExchangeFactory;
    public final        EncryptionFactory           encryptionFactory;
    public final        MacFactory                  macFactory;
    public final        CompressionFactory          compressionFactory;
    public final        int                         initialWindowSize;
    public final        int                         maxPacketSize;
    private  static final String[]                  strings;

    /**
     * Default configuration for server.
     *
     * @param softwareVersion Software version.
     * @return Default configuration.
     */
    public static SshConfiguration defaultServerConfiguration(String softwareVersion) {
        return new SshConfiguration(
                softwareVersion,
                null,
                ClientKeyExchanges.initAll(new ComponentClientKeyExchangeFactory()),
                JceEncryptions.initAll(new JceEncryptionFactory()),
                JceMacs.initAll(new JceMacFactory()),
                Compressions.initAll(new ComponentCompressionFactory()),
                DEFAULT_WINDOW_SIZE,
                DEFAULT_PACKET_SIZE
        );
    }

    /**
     * Default configuration for server.
     *
     * @return Default configuration.
     */
    public static SshConfiguration defaultServerConfiguration() {
        return defaultServerConfiguration(strings[6]);
    }

    /**
     * Default configuration for client.
     *
     * @param softwareVersion Software version.
     * @return Default configuration.
     */
    public static SshConfiguration defaultClientConfiguration(String softwareVersion) {
        return new SshConfiguration(
                softwareVersion,
                null,
                ClientKeyExchanges.initAllClient(new ComponentClientKeyExchangeFactory()),
                JceEncryptions.initAllClient(new JceEncryptionFactory()),
                JceMacs.initAllClient(new JceMacFactory()),
                Compressions.initAllClient(new ComponentCompressionFactory()),
                DEFAULT_WINDOW_SIZE,
                DEFAULT_PACKET_SIZE
        );
    }

    /**
     * Default configuration for client.
     *
     * @return Default configuration.
     */
    public static SshConfiguration defaultClientConfiguration() {
        return defaultClientConfiguration(strings[9]);
    }

    public static SshConfiguration configurationFor(ClientKeyExchangeFactory keyExchangeFactory, EncryptionFactory encryptionFactory,
                                                    MacFactory macFactory, CompressionFactory compressionFactory) {
        return new SshConfiguration(
                strings[4],
                null,
                keyExchangeFactory,
                encryptionFactory,
                macFactory,
                compressionFactory,
                DEFAULT_WINDOW_SIZE,
                DEFAULT_PACKET_SIZE
        );
    }

    /**
     * Constructs a configuration from its parts.
     *
     * @param softwareVersion              software version.
     * @param comments                     comments.
     * @param clientKeyExchangeFactory     client key exchange factory.
     * @param encryptionFactory            encryption factory.
     * @param macFactory                   MAC factory.
     * @param compressionFactory           compression factory.
     * @param initialWindowSize            initial window size.
     * @param maxPacketSize                maximum packet size.
     */
    public SshConfiguration(String softwareVersion, String comments, ClientKeyExchangeFactory clientKeyExchangeFactory, EncryptionFactory encryptionFactory,
                            MacFactory macFactory, CompressionFactory compressionFactory, int initialWindowSize, int maxPacketSize) {
        identificationString = new IdentificationString(null, strings[3], softwareVersion, comments);
        Parameters.assertNotNull(clientKeyExchangeFactory);
        keyExchangeFactory = clientKeyExchangeFactory;
        Parameters.assertNotNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        Parameters.assertNotNull(macFactory);
        this.macFactory = macFactory;
        Parameters.assertNotNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        Parameters.assertNotNull(initialWindowSize);
        this.initialWindowSize = initialWindowSize;
        Parameters.assertNotNull(maxPacketSize);
        this.maxPacketSize = maxPacketSize;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[10])
                .append(identificationString)
                .append(strings[0])
                .append(keyExchangeFactory)
                .append(strings[7])
                .append(encryptionFactory)
                .append(strings[8])
                .append(macFactory)
                .append(strings[5])
                .append(compressionFactory)
                .append(strings[2])
                .append(initialWindowSize)
                .append(strings[1])
                .append(maxPacketSize)
                .append('}')
                .toString();
    }

    // Decodes the string table from two length-prefixed pools, each with its own key.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String pool = "";
        int poolLength = "".length();
        char segmentLength = '\u0015';
        int position = -1;
        int key = 109;
        boolean lastPool = false;
        while (true) {
            position++;
            char[] chars = pool.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 47;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < poolLength) {
                segmentLength = pool.charAt(position);
                continue;
            }
            if (lastPool) {
                break;
            }
            lastPool = true;
            pool = "";
            poolLength = "".length();
            segmentLength = '\u0006';
            position = -1;
            key = 14;
        }
        strings = decoded;
    }
}
