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
import com.elrorio.util.Checks;

public class SshConfiguration {

    private static final String[] strings;
    public static final int DEFAULT_WINDOW_SIZE = 2097152;
    public static final int DEFAULT_PACKET_SIZE = 32768;

    public final IdentificationString identificationString;
    public final ClientKeyExchangeFactory keyExchangeFactory;
    public final EncryptionFactory encryptionFactory;
    public final MacFactory macFactory;
    public final CompressionFactory compressionFactory;
    public final int initialWindowSize;
    public final int maxPacketSize;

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

    public static SshConfiguration defaultServerConfiguration() {
        return defaultServerConfiguration(strings[1]);
    }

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

    public static SshConfiguration defaultClientConfiguration() {
        return defaultClientConfiguration(strings[7]);
    }

    public static SshConfiguration configurationFor(
        ClientKeyExchangeFactory keyExchangeFactory,
        EncryptionFactory encryptionFactory,
        MacFactory macFactory,
        CompressionFactory compressionFactory
    ) {
        return new SshConfiguration(
            strings[5],
            null,
            keyExchangeFactory,
            encryptionFactory,
            macFactory,
            compressionFactory,
            DEFAULT_WINDOW_SIZE,
            DEFAULT_PACKET_SIZE
        );
    }

    public SshConfiguration(
        String softwareVersion,
        String comment,
        ClientKeyExchangeFactory keyExchangeFactory,
        EncryptionFactory encryptionFactory,
        MacFactory macFactory,
        CompressionFactory compressionFactory,
        int initialWindowSize,
        int maxPacketSize
    ) {
        identificationString = new IdentificationString(null, strings[10], softwareVersion, comment
        );
        Checks.checkNotNull(keyExchangeFactory);
        this.keyExchangeFactory = keyExchangeFactory;
        Checks.checkNotNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        Checks.checkNotNull(macFactory);
        this.macFactory = macFactory;
        Checks.checkNotNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        Checks.checkNotNull(Integer.valueOf(initialWindowSize));
        this.initialWindowSize = initialWindowSize;
        Checks.checkNotNull(Integer.valueOf(maxPacketSize));
        this.maxPacketSize = maxPacketSize;
    }

    @Override
    public String toString() { return (new StringBuilder()).append(strings[9]).append(identificationString).append(strings[0]).append(keyExchangeFactory).append(strings[8]).append(encryptionFactory).append(strings[6]).append(macFactory).append(strings[3]).append(compressionFactory).append(strings[4]).append(initialWindowSize).append(strings[2]).append(maxPacketSize).append('}').toString(); }

    // Decodes the string table from two encoded parts, each with its own key.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0015';
        int index = -1;
        int key = 3;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 122;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 92;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 83;
                        break;
                    case 5:
                        mask = 123;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
            } else if (secondPart) {
                strings = decoded;
                break;
            } else {
                encoded = "";
                length = "".length();
                chunkLength = '\'';
                index = -1;
                key = 115;
                secondPart = true;
            }
        }
    }
}
