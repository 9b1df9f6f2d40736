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

    public static final int DEFAULT_WINDOW_SIZE = 0x100000;
    public static final int DEFAULT_PACKET_SIZE = 0x8000;

    public final IdentificationString identificationString;
    public final ClientKeyExchangeFactory keyExchangeFactory;
    public final EncryptionFactory encryptionFactory;
    public final MacFactory macFactory;
    public final CompressionFactory compressionFactory;
    public final int initialWindowSize;
    public final int maxPacketSize;

    public static SshConfiguration defaultConfiguration(String encoding) {
        return new SshConfiguration(
                encoding,
                (String) null,
                ClientKeyExchanges.initAll(new ComponentClientKeyExchangeFactory()),
                JceEncryptions.initAll(new JceEncryptionFactory()),
                JceMacs.initAll(new JceMacFactory()),
                Compressions.initAll(new ComponentCompressionFactory()),
                1048576,
                0x8000);
    }

    public static SshConfiguration defaultConfiguration() {
        return defaultConfiguration(encodedStrings[7]);
    }

    public static SshConfiguration configurationFor(ClientKeyExchangeFactory keyExchangeFactory, EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory) {
        return new SshConfiguration(encodedStrings[7], (String) null, keyExchangeFactory, encryptionFactory, macFactory, compressionFactory, 0x100000, 0x8000);
    }

    public SshConfiguration(String encoding, String softwareVersionComment, ClientKeyExchangeFactory keyExchangeFactory, EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory, int initialWindowSize, int maxPacketSize) {
        identificationString = new IdentificationString(null, encodedStrings[8], encoding, softwareVersionComment);
        Preconditions.checkNotNull(keyExchangeFactory);
        this.keyExchangeFactory = keyExchangeFactory;
        Preconditions.checkNotNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        Preconditions.checkNotNull(macFactory);
        this.macFactory = macFactory;
        Preconditions.checkNotNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        Preconditions.checkNotNull(initialWindowSize);
        this.initialWindowSize = initialWindowSize;
        Preconditions.checkNotNull(maxPacketSize);
        this.maxPacketSize = maxPacketSize;
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(encodedStrings[6]).append(identificationString).append(encodedStrings[1]).append(keyExchangeFactory).append(encodedStrings[5]).append(encryptionFactory).append(encodedStrings[4]).append(macFactory).append(encodedStrings[3]).append(compressionFactory).append(encodedStrings[2]).append(initialWindowSize).append(encodedStrings[0]).append(maxPacketSize).append('}').toString();
    }

    // Reverses the XOR masking applied to the string constants
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 97;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 30;
                    break;
                default:
                    mask = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static final String[] encodedStrings = new String[9];

    static {
        String[] s = encodedStrings;
        s[0] = decode("");
        s[1] = decode("");
        s[2] = decode("");
        s[3] = decode("");
        s[4] = decode("");
        s[5] = decode("");
        s[6] = decode("");
        s[7] = decode("");
        s[8] = decode("");
    }
}
