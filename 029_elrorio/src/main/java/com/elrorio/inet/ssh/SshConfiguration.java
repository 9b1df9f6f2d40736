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
import com.elrorio.util.Preconditions;

public class SshConfiguration {
    public final IdentificationString identificationString;
    public final ClientKeyExchangeFactory keyExchangeFactory;
    public final EncryptionFactory encryptionFactory;
    public final MacFactory macFactory;
    public final CompressionFactory compressionFactory;
    public final int initialWindowSize, maxPacketSize;

    public static final int DEFAULT_WINDOW_SIZE = 2 * 1024 * 1024; // 2 MB
    public static final int DEFAULT_PACKET_SIZE = 32768; // 32 KB

    private static boolean flag;
    private static final String[] strings;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '\n';
        setFlag(true);
        int position = -1;
        outer: while (true) {
            int key = 73;
            position++;
            String part = packed.substring(position, position + partLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int index = 0;
                while (true) {
                    if (charCount <= index) {
                        String value = new String(chars).intern();
                        switch (currentStage) {
                            case 0:
                                decoded[count++] = value;
                                if ((position += partLength) < packedLength) {
                                    partLength = packed.charAt(position);
                                    break;
                                }
                                strings = decoded;
                                break outer;
                            default:
                                decoded[count++] = value;
                                if ((position += partLength) < packedLength) {
                                    partLength = packed.charAt(position);
                                    continue outer;
                                }
                                packed = "";
                                packedLength = ""
                                        .length();
                                partLength = '\r';
                                position = -1;
                                break;
                        }
                        key = 105;
                        position++;
                        part = packed.substring(position, position + partLength);
                        stage = 0;
                        break;
                    }
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 57;
                            break;
                        case 1:
                            mask = 22;
                            break;
                        case 2:
                            mask = 100;
                            break;
                        case 3:
                            mask = 29;
                            break;
                        case 4:
                            mask = 64;
                            break;
                        case 5:
                            mask = 107;
                            break;
                        default:
                            mask = 72;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                }
            }
        }
    }

    public static SshConfiguration defaultServerConfiguration(String serverVersionString) {
        return new SshConfiguration(serverVersionString, null, ClientKeyExchanges.initAll(new ComponentClientKeyExchangeFactory()), JceEncryptions.initAll(new JceEncryptionFactory()), JceMacs.initAll(new JceMacFactory()), Compressions.initAll(new ComponentCompressionFactory()), DEFAULT_WINDOW_SIZE, DEFAULT_PACKET_SIZE);
    }

    public static SshConfiguration defaultServerConfiguration() {
        return defaultServerConfiguration(strings[2]);
    }

    public static SshConfiguration defaultClientConfiguration(String clientVersionString) {
        return new SshConfiguration(clientVersionString, null, ClientKeyExchanges.initAllClient(new ComponentClientKeyExchangeFactory()), JceEncryptions.initAllClient(new JceEncryptionFactory()), JceMacs.initAllClient(new JceMacFactory()), Compressions.initAllClient(new ComponentCompressionFactory()), DEFAULT_WINDOW_SIZE, DEFAULT_PACKET_SIZE);
    }

    public static SshConfiguration defaultClientConfiguration() {
        return defaultClientConfiguration(strings[8]);
    }

    public static SshConfiguration configurationFor(
        ClientKeyExchangeFactory kex,
        EncryptionFactory encryption,
        MacFactory mac,
        CompressionFactory compression
    ) {
        return new SshConfiguration(strings[0], null, kex, encryption, mac, compression, DEFAULT_WINDOW_SIZE, DEFAULT_PACKET_SIZE);
    }

    public SshConfiguration(String softwareVersion, String comments, ClientKeyExchangeFactory keyExchangeFactory, EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory, int initialWindowSize, int maxPacketSize) {
        identificationString = new IdentificationString(null, strings[6], softwareVersion, comments);
        Preconditions.checkNotNull(keyExchangeFactory);
        this.keyExchangeFactory = keyExchangeFactory;
        Preconditions.checkNotNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        Preconditions.checkNotNull(macFactory);
        this.macFactory = macFactory;
        boolean flagClear = isFlagClear();
        Preconditions.checkNotNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        Preconditions.checkNotNull(initialWindowSize);
        this.initialWindowSize = initialWindowSize;
        Preconditions.checkNotNull(maxPacketSize);
        this.maxPacketSize = maxPacketSize;
        if (flagClear) {
            Preconditions.setFlags(new int[3]);
        }
    }

    @Override
    public String toString() {
        boolean flagClear = isFlagClear();
        String result = strings[1] + identificationString + strings[4] + keyExchangeFactory + strings[7] + encryptionFactory + strings[9] + macFactory + strings[3] + compressionFactory + strings[10] + initialWindowSize + strings[5] + maxPacketSize + '}';
        if (Preconditions.getFlags() == null) {
            setFlag(!flagClear);
        }
        return result;
    }

    public static void setFlag(boolean value) {
        SshConfiguration.flag = value;
    }

    public static boolean getFlag() {
        return flag;
    }

    public static boolean isFlagClear() {
        if (!getFlag()) {
            return true;
        }
        return false;
    }
}
