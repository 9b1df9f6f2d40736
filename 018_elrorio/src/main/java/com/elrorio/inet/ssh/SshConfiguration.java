package com.elrorio.inet.ssh;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.messages.Message;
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

public class SshConfiguration {
    public static final int DEFAULT_WINDOW_SIZE = 2 * 1024 * 1024; // 2 MB
    public static final int DEFAULT_PACKET_SIZE = 32 * 1024; // 32 KB
    public final IdentificationString identificationString;
    public final ClientKeyExchangeFactory keyExchangeFactory;
    public final EncryptionFactory encryptionFactory;
    public final MacFactory macFactory;
    public final CompressionFactory compressionFactory;
    public final int initialWindowSize;
    public final int maxPacketSize;
    private static String tag = null;
    private static final String[] stringTable;


    public static SshConfiguration defaultServerConfiguration(String softwareVersion) {
        return new SshConfiguration(softwareVersion,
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
        return defaultServerConfiguration(stringTable[7]);
    }

    public static SshConfiguration defaultClientConfiguration(String softwareVersion) {
        return new SshConfiguration(softwareVersion,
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
        return defaultClientConfiguration(stringTable[0]);
    }

    public static SshConfiguration configurationFor(ClientKeyExchangeFactory keyExchangeFactory, EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory) {
        return new SshConfiguration(stringTable[3],
                null,
                keyExchangeFactory,
                encryptionFactory,
                macFactory,
                compressionFactory,
                DEFAULT_WINDOW_SIZE,
                DEFAULT_PACKET_SIZE
        );
    }


    public SshConfiguration(String softwareVersion, String comments, ClientKeyExchangeFactory keyExchangeFactory, EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory, int initialWindowSize, int maxPacketSize) {
        String str = getTag();
        String string = stringTable[6];
        this.identificationString = new IdentificationString(null, string, softwareVersion, comments);
        Preconditions.requireNonNull(keyExchangeFactory);
        this.keyExchangeFactory = keyExchangeFactory;
        Preconditions.requireNonNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        Preconditions.requireNonNull(macFactory);
        this.macFactory = macFactory;
        Preconditions.requireNonNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        Preconditions.requireNonNull(initialWindowSize);
        this.initialWindowSize = initialWindowSize;
        Preconditions.requireNonNull(maxPacketSize);
        this.maxPacketSize = maxPacketSize;
        if (str != null) {
            Message.setInitialized(Message.isNotInitialized());
        }
    }

    @Override
    public String toString() {
        getTag();
        String result = new StringBuilder().append(stringTable[2])
                .append(identificationString)
                .append(stringTable[4])
                .append(keyExchangeFactory)
                .append(stringTable[8])
                .append(encryptionFactory)
                .append(stringTable[9]).append(macFactory)
                .append(stringTable[1])
                .append(compressionFactory)
                .append(stringTable[5])
                .append(initialWindowSize)
                .append(stringTable[10])
                .append(maxPacketSize)
                .append('}').toString();
        if (Message.isNotInitialized()) {
            setTag("");
        }
        return result;
    }

    public static void setTag(String tag) {
        SshConfiguration.tag = tag;
    }

    public static String getTag() {
        return tag;
    }

    static {
        String[] decoded = new String[11];
        int count = 0;
        setTag(null);
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 6;
        int position = -1;
        outer:
        while (true) {
            int key = 73;
            String term = packed.substring(++position, position + chunkLength);
            int code = -1;
            while (true) {
                String value = decodeString(key, toPaddedChars(term));
                switch (code) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        stringTable = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        // switch to the second packed segment, decoded with another key
                        packed = "";
                        packedLength = "".length();
                        chunkLength = 13;
                        position = -1;
                        break;
                }
                key = 33;
                term = packed.substring(++position, position + chunkLength);
                code = 0;
            }
        }
    }

    private static char[] toPaddedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 23);
        }
        return chars;
    }

    private static String decodeString(int code, char[] chars) {
        int limit = chars.length;
        for (int index = 0; index < limit; index++) {
            char valueX = chars[index];
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 59;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 38;
                    break;
                case 4:
                    mask = 69;
                    break;
                case 5:
                    mask = 64;
                    break;
                default:
                    mask = 23;
            }
            chars[index] = (char) (valueX ^ (code ^ mask));
        }
        return new String(chars).intern();
    }
}
