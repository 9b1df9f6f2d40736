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
 * Allows configuration of ciphers and algorithms.
 * <p/>
 * Helper methods are provided for creating a {@link SshConfiguration default configurations}, just client or just server.
 */
public class SshConfiguration {

    /** @see #initialWindowSize */
    public static final int DEFAULT_WINDOW_SIZE = 2 * 1024 * 1024;

    /** @see #maxPacketSize */
    public static final int DEFAULT_PACKET_SIZE = 32 * 1024;

    /** Identification string of this side of the connection. */
    public final IdentificationString identificationString;

    /** Key Exchange configuration. */
    public final ClientKeyExchangeFactory keyExchangeFactory;

    /** Encryption configuration. */
    public final EncryptionFactory encryptionFactory;

    /** Message Authentication configuration. */
    public final MacFactory macFactory;

    /** Compression configuration. */
    public final CompressionFactory compressionFactory;

    /** Initial size of the data window on all channels used by the SSH connection. */
    public final int initialWindowSize;
    
    /** Max packet accepted by this SSH connection. */
    public final int maxPacketSize;

    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 16;
        int index = -1;
        int key = 27;
        boolean lastBlock = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 28;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 100;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 21;
            index = -1;
            key = 115;
            lastBlock = true;
        }
        STRINGS = decoded;
    }

    /**
     * Creates a default configuration for the server, with all JCE backed algorithms initialized.
     * <p/>
     * Use this or {@link #defaultClientConfiguration(String)} to create an SSH connection.
     * 
     * @param serverId the ID of this server
     * @return a default configuration
     */
    public static SshConfiguration defaultServerConfiguration(String serverId) {
        return new SshConfiguration(serverId, null, ClientKeyExchanges.initAll(new ComponentClientKeyExchangeFactory()),
                JceEncryptions.initAll(new JceEncryptionFactory()), JceMacs.initAll(new JceMacFactory()),
                Compressions.initAll(new ComponentCompressionFactory()), DEFAULT_WINDOW_SIZE, DEFAULT_PACKET_SIZE);
    }

    /**
     * Creates a default configuration for the server, with all JCE backed algorithms initialized.
     * <p/>
     * Use this or {@link #defaultClientConfiguration()} to create an SSH connection.
     * 
     * @return a default configuration
     */
    public static SshConfiguration defaultServerConfiguration() {
        return defaultServerConfiguration(STRINGS[10]);
    }

    /**
     * Creates a default configuration for the client, with the client JCE backed algorithms initialized.
     * <p/>
     * Use this or {@link #defaultServerConfiguration(String)} to create an SSH connection.
     * 
     * @param clientId the ID of the client
     * @return a default configuration
     */
    public static SshConfiguration defaultClientConfiguration(String clientId) {
        return new SshConfiguration(clientId, null, ClientKeyExchanges.initAllClient(new ComponentClientKeyExchangeFactory()),
                JceEncryptions.initAllClient(new JceEncryptionFactory()), JceMacs.initAllClient(new JceMacFactory()),
                Compressions.initAllClient(new ComponentCompressionFactory()), DEFAULT_WINDOW_SIZE, DEFAULT_PACKET_SIZE);
    }

    /**
     * Creates a default configuration for the client, with the client JCE backed algorithms initialized.
     * <p/>
     * Use this or {@link #defaultServerConfiguration()} to create an SSH connection.
     * 
     * @return a default configuration
     */
    public static SshConfiguration defaultClientConfiguration() {
        return defaultClientConfiguration(STRINGS[3]);
    }

    /**
     * Convenience method to allow for the wholesale replacement of algorithms.
     * <p/>
     * Be very careful about what you replace in here!
     * 
     * @param keyExchangeFactory the new Key Exchange algorithms to offer
     * @param encryptionFactory  the new Encryption algorithms to offer
     * @param macFactory         the new Message Authentication algorithms to offer
     * @param compressionFactory the new Compression algorithms to offer
     * @return a configured instance
     */
    public static SshConfiguration configurationFor(ClientKeyExchangeFactory keyExchangeFactory,
                                                    EncryptionFactory encryptionFactory, MacFactory macFactory,
                                                    CompressionFactory compressionFactory) {
        return new SshConfiguration(STRINGS[8], null, keyExchangeFactory, encryptionFactory, macFactory,
                compressionFactory, DEFAULT_WINDOW_SIZE, DEFAULT_PACKET_SIZE);
    }

    /**
     * @param localIdentifier    local identifier
     * @param remoteIdentifier   remote identifier
     * @param keyExchangeFactory list of Key Exchange algorithms to offer
     * @param encryptionFactory  list of Encryption algorithms to offer
     * @param macFactory         list of Message Authentication algorithms to offer
     * @param compressionFactory list of Compression algorithms to offer
     * @param initialWindowSize  the size of the data window offered on all channels
     * @param maxPacketSize      the maximum packet size accepted by this SSH configuration
     */
    public SshConfiguration(String localIdentifier, String remoteIdentifier,
                            ClientKeyExchangeFactory keyExchangeFactory, EncryptionFactory encryptionFactory,
                            MacFactory macFactory, CompressionFactory compressionFactory, int initialWindowSize, int maxPacketSize) {
        this.identificationString = new IdentificationString(null, STRINGS[1], localIdentifier, remoteIdentifier);
        
        Parameters.assertNotNull(keyExchangeFactory);
        this.keyExchangeFactory = keyExchangeFactory;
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

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(STRINGS[7]).append(identificationString);
        b.append(STRINGS[9]).append(keyExchangeFactory);
        b.append(STRINGS[4]).append(encryptionFactory);
        b.append(STRINGS[2]).append(macFactory);
        b.append(STRINGS[6]).append(compressionFactory);
        b.append(STRINGS[5]).append(initialWindowSize);
        b.append(STRINGS[0]).append(maxPacketSize);
        b.append('}');
        return b.toString();
    }
}
