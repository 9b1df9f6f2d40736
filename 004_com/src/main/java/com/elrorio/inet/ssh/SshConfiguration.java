package com.elrorio.inet.ssh;

import com.elrorio.Preconditions2;
import com.elrorio.inet.sftp.protocol.messages.Message;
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

public class SshConfiguration {
    
    public static final int DEFAULT_WINDOW_SIZE  = 1024 * 1024; // 1MB
    public static final int DEFAULT_PACKET_SIZE  = 32768; // 32KB
    
    public final IdentificationString identificationString;
    public final ClientKeyExchangeFactory keyExchangeFactory;
    public final EncryptionFactory encryptionFactory;
    public final MacFactory macFactory;
    public final CompressionFactory compressionFactory;
    public final int initialWindowSize;
    public final int maxPacketSize;

    // Shared control-flow counter.
    public static int counter;

    private static final String[] STRINGS = {xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
    
    public static SshConfiguration defaultServerConfiguration(String softwareVersion) {
        return new SshConfiguration(
                softwareVersion, null,
                ClientKeyExchanges.initAll(new ComponentClientKeyExchangeFactory()),
                JceEncryptions.initAll(new JceEncryptionFactory()),
                JceMacs.initAll(new JceMacFactory()),
                Compressions.initAll(new ComponentCompressionFactory()),
                DEFAULT_WINDOW_SIZE,
                DEFAULT_PACKET_SIZE
        );
    }

    public static SshConfiguration defaultServerConfiguration() {
        return defaultServerConfiguration(STRINGS[0]);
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
        return defaultClientConfiguration(STRINGS[0]);
    }
    
    public static SshConfiguration configurationFor(ClientKeyExchangeFactory kexFactory,
                                                    EncryptionFactory encryptionFactory,
                                                    MacFactory macFactory,
                                                    CompressionFactory compressionFactory) {
        return new SshConfiguration(
                STRINGS[9],
                null,
                kexFactory,
                encryptionFactory,
                macFactory,
                compressionFactory,
                DEFAULT_WINDOW_SIZE,
                DEFAULT_PACKET_SIZE
        );
    }
    
    public SshConfiguration(String softwareVersion,
                            String comments,
                            ClientKeyExchangeFactory keyExchangeFactory,
                            EncryptionFactory encryptionFactory,
                            MacFactory macFactory,
                            CompressionFactory compressionFactory,
                            int initialWindowSize,
                            int maxPacketSize) {
        int counter = SshConfiguration.counter;
        this.identificationString = new IdentificationString(null, STRINGS[1], softwareVersion, comments);
        Preconditions2.checkNotNull(keyExchangeFactory);
        this.keyExchangeFactory = keyExchangeFactory;
        Preconditions2.checkNotNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        Preconditions2.checkNotNull(macFactory);
        this.macFactory = macFactory;
        Preconditions2.checkNotNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        Preconditions2.checkNotNull(Integer.valueOf(initialWindowSize));
        this.initialWindowSize = initialWindowSize;
        Preconditions2.checkNotNull(Integer.valueOf(maxPacketSize));
        this.maxPacketSize = maxPacketSize;
        if (counter != 0) {
            com.elrorio.inet.Message.enabled = !com.elrorio.inet.Message.enabled;
        }
    }

    @Override
    public String toString() {
        int counter = SshConfiguration.counter;
        String s = STRINGS[2] +
            identificationString +
            STRINGS[3] +
            keyExchangeFactory +
            STRINGS[4] +
            encryptionFactory +
            STRINGS[7] +
            macFactory +
            STRINGS[6] +
            compressionFactory +
            STRINGS[5] +
            initialWindowSize +
            STRINGS[8] +
            maxPacketSize +
            '}';
        if (com.elrorio.inet.Message.enabled) {
            counter++;
            SshConfiguration.counter = counter;
        }
        return s;
    }

    private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    // Decodes an encoded string constant.
    private static String xorDecode(final char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            int pad = 0;
            switch (i % 5) {
                case 0: pad = 6; break;
                case 1: pad = 11; break;
                case 2: pad = 2; break;
                case 3: pad = 2; break;
                default: pad = 121; break;
            }
            encoded[i] = (char) (encoded[i] ^ pad);
        }
        return new String(encoded).intern();
    }
    
}
