package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.messaging.MessageHandler;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class SshMsgKexInit
        extends Message<SshMsgKexInit$Handler> {

    public static final int COOKIE_LENGTH = 16;

    public final byte[] cookie;
    public final List<String> kexAlgorithms;
    public final List<String> serverHostKeyAlgorithms;
    public final List<String> encryptionAlgorithmsClientToServer;
    public final List<String> encryptionAlgorithmsServerToClient;
    public final List<String> macAlgorithmsClientToServer;
    public final List<String> macAlgorithmsServerToClient;
    public final List<String> compressionAlgorithmsClientToServer;
    public final List<String> compressionAlgorithmsServerToClient;
    public final List<String> languagesClientToServer;
    public final List<String> languagesServerToClient;
    public final boolean firstKexPacketFollows;
    public byte[] rawData;
    private static final String[] decodedStrings;

    // XOR-decodes the text pieces used by toString()
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
        decodedStrings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 19;
                        break;
                    case 1:
                        key = 34;
                        break;
                    case 2:
                        key = 40;
                        break;
                    case 3:
                        key = 80;
                        break;
                    default:
                        key = 101;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decodedStrings[n] = new String(chars).intern();
        }
    }

    public static SshMsgKexInit messageFor(List<String> kexAlgorithms, List<String> serverHostKeyAlgorithms,
                                           List<String> encryptionAlgorithmsClientToServer,
                                           List<String> encryptionAlgorithmsServerToClient,
                                           List<String> macAlgorithmsClientToServer,
                                           List<String> macAlgorithmsServerToClient,
                                           List<String> compressionAlgorithmsClientToServer,
                                           List<String> compressionAlgorithmsServerToClient,
                                           List<String> languagesClientToServer,
                                           List<String> languagesServerToClient) {
        byte[] cookie = generateCookie();
        return new SshMsgKexInit(cookie, kexAlgorithms, serverHostKeyAlgorithms, encryptionAlgorithmsClientToServer,
                                 encryptionAlgorithmsServerToClient, macAlgorithmsClientToServer,
                                 macAlgorithmsServerToClient, compressionAlgorithmsClientToServer,
                                 compressionAlgorithmsServerToClient, languagesClientToServer, languagesServerToClient,
                                 false
        );
    }

    private static byte[] generateCookie() {
        Random random = new SecureRandom();
        byte[] cookie = new byte[COOKIE_LENGTH];
        random.nextBytes(cookie);
        return cookie;
    }

    public SshMsgKexInit(byte[] cookie, List<String> kexAlgorithms, List<String> serverHostKeyAlgorithms,
                         List<String> encryptionAlgorithmsClientToServer,
                         List<String> encryptionAlgorithmsServerToClient, List<String> macAlgorithmsClientToServer,
                         List<String> macAlgorithmsServerToClient,
                         List<String> compressionAlgorithmsClientToServer,
                         List<String> compressionAlgorithmsServerToClient,
                         List<String> languagesClientToServer, List<String> languagesServerToClient,
                         boolean firstKexPacketFollows) {
        Preconditions.checkNotNull(cookie);
        this.cookie = cookie;
        Preconditions.checkNotNull(kexAlgorithms);
        this.kexAlgorithms = kexAlgorithms;
        Preconditions.checkNotNull(serverHostKeyAlgorithms);
        this.serverHostKeyAlgorithms = serverHostKeyAlgorithms;
        Preconditions.checkNotNull(encryptionAlgorithmsClientToServer);
        this.encryptionAlgorithmsClientToServer = encryptionAlgorithmsClientToServer;
        Preconditions.checkNotNull(encryptionAlgorithmsServerToClient);
        this.encryptionAlgorithmsServerToClient = encryptionAlgorithmsServerToClient;
        Preconditions.checkNotNull(macAlgorithmsClientToServer);
        this.macAlgorithmsClientToServer = macAlgorithmsClientToServer;
        Preconditions.checkNotNull(macAlgorithmsServerToClient);
        this.macAlgorithmsServerToClient = macAlgorithmsServerToClient;
        Preconditions.checkNotNull(compressionAlgorithmsClientToServer);
        this.compressionAlgorithmsClientToServer = compressionAlgorithmsClientToServer;
        Preconditions.checkNotNull(compressionAlgorithmsServerToClient);
        this.compressionAlgorithmsServerToClient = compressionAlgorithmsServerToClient;
        Preconditions.checkNotNull(languagesClientToServer);
        this.languagesClientToServer = languagesClientToServer;
        Preconditions.checkNotNull(languagesServerToClient);
        this.languagesServerToClient = languagesServerToClient;
        this.firstKexPacketFollows = firstKexPacketFollows;
    }

    @Override
    public Class handlerClass() {
        return SshMsgKexInit$Handler.class;
    }

    @Override
    public void accept(SshMsgKexInit$Handler messageHandler, MessageHandler<Message> mh) {
        messageHandler.handle(this, mh);
    }

    @Override
    public String toString() {
        return decodedStrings[7] + Arrays.toString(this.cookie) + decodedStrings[5]
                + this.kexAlgorithms + decodedStrings[0]
                        + this.serverHostKeyAlgorithms + decodedStrings[2]
                + this.encryptionAlgorithmsClientToServer
                + decodedStrings[8]
                + this.encryptionAlgorithmsServerToClient + decodedStrings[10]
                + this.macAlgorithmsClientToServer + decodedStrings[1]
                + this.macAlgorithmsServerToClient + decodedStrings[9]
                + this.compressionAlgorithmsClientToServer + decodedStrings[3]
                + this.compressionAlgorithmsServerToClient + decodedStrings[4]
                + this.languagesClientToServer + decodedStrings[11]
                + this.languagesServerToClient + decodedStrings[6]
                + this.firstKexPacketFollows + '}';
    }
}
