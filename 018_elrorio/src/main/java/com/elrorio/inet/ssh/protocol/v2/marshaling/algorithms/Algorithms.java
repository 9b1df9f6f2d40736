package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.Internal;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;

import java.util.List;

public class Algorithms {

    @Internal
    public static class CommonAlgorithmsNotFoundException extends Exception {

        private static final String message = initString(61, toXorChars(""));

        public CommonAlgorithmsNotFoundException() {
            super(message);
        }

        private static char[] toXorChars(String s) {
            char[] chars;

            chars = s.toCharArray();
            chars[0x0] = (char)((chars.length < 0x2) ? (chars[0x0] ^ 0x1e) : chars[0x0]);
            return chars;
        }

        private static String initString(int i, char[] chars) {
            int mask;

            for (int length = chars.length, j = 0x0; j < length; j++) {
                mask = 0x1e;
                switch (j % 0x7) {
                    case 0x0:  mask = 0x51; break;
                    case 0x1:  mask = 0x5e; break;
                    case 0x2:  mask = 0x47; break;
                    case 0x3:  mask = 0x49; break;
                    case 0x4:  mask = 0x0b; break;
                    case 0x5:  mask = 0x01; break;
                    default:   mask = 0x1e; break;
                }

                chars[j] = (char)(chars[j] ^ (i ^ mask));
            }

            return new String(chars).intern();
        }

    }

    public final String keyExchange;
    public final String serverHostKey;
    public final String encryptionClientToServer;
    public final String encryptionServerToClient;
    public final String macClientToServer;
    public final String macServerToClient;
    public final String compressionClientToServer;
    public final String compressionServerToClient;
    public final String languageClientToServer;
    public final String languageServerToClient;

    public static Algorithms algorithmsFor(SshMsgKexInit client, SshMsgKexInit server) throws CommonAlgorithmsNotFoundException {
        return new Algorithms(
                commonAlgorithm(client.kexAlgorithms, server.kexAlgorithms, true),
                commonAlgorithm(client.serverHostKeyAlgorithms, server.serverHostKeyAlgorithms, true),
                commonAlgorithm(client.encryptionAlgorithmsClientToServer, server.encryptionAlgorithmsClientToServer, true),
                commonAlgorithm(client.encryptionAlgorithmsServerToClient, server.encryptionAlgorithmsServerToClient, true),
                commonAlgorithm(client.macAlgorithmsClientToServer, server.macAlgorithmsClientToServer, true),
                commonAlgorithm(client.macAlgorithmsServerToClient, server.macAlgorithmsServerToClient, true),
                commonAlgorithm(client.compressionAlgorithmsClientToServer, server.compressionAlgorithmsClientToServer, true),
                commonAlgorithm(client.compressionAlgorithmsServerToClient, server.compressionAlgorithmsServerToClient, true),
                commonAlgorithm(client.languagesClientToServer, server.languagesClientToServer, false),
                commonAlgorithm(client.languagesServerToClient, server.languagesServerToClient, false)
        );
    }

    private static String commonAlgorithm(List<String> client, List<String> server, boolean required) throws CommonAlgorithmsNotFoundException {
        for (String s : client) if (server.contains(s)) return s;

        if (required) throw new CommonAlgorithmsNotFoundException();

        return "";
    }

    public Algorithms(
            String keyExchange,
            String serverHostKey,
            String encryptionClientToServer,
            String encryptionServerToClient,
            String macClientToServer,
            String macServerToClient,
            String compressionClientToServer,
            String compressionServerToClient,
            String languageClientToServer,
            String languageServerToClient
    ) {
        Preconditions.requireNonNull((Object) keyExchange);
        this.keyExchange = keyExchange;
        Preconditions.requireNonNull((Object) serverHostKey);
        this.serverHostKey = serverHostKey;
        Preconditions.requireNonNull((Object) encryptionClientToServer);
        this.encryptionClientToServer = encryptionClientToServer;
        Preconditions.requireNonNull((Object) encryptionServerToClient);
        this.encryptionServerToClient = encryptionServerToClient;
        Preconditions.requireNonNull((Object) macClientToServer);
        this.macClientToServer = macClientToServer;
        Preconditions.requireNonNull((Object) macServerToClient);
        this.macServerToClient = macServerToClient;
        Preconditions.requireNonNull((Object) compressionClientToServer);
        this.compressionClientToServer = compressionClientToServer;
        Preconditions.requireNonNull((Object) compressionServerToClient);
        this.compressionServerToClient = compressionServerToClient;
        Preconditions.requireNonNull((Object) languageClientToServer);
        this.languageClientToServer = languageClientToServer;
        Preconditions.requireNonNull((Object) languageServerToClient);
        this.languageServerToClient = languageServerToClient;
    }

    @Override
    public java.lang.String toString() {
        return new StringBuilder()
                .append(names[0x7]).append(this.keyExchange).append('\'')
                .append(names[0x9]).append(this.serverHostKey).append('\'')
                .append(names[0x1]).append(this.encryptionClientToServer).append('\'')
                .append(names[0x2]).append(this.encryptionServerToClient).append('\'')
                .append(names[0x4]).append(this.macClientToServer).append('\'')
                .append(names[0x0]).append(this.macServerToClient).append('\'')
                .append(names[0x8]).append(this.compressionClientToServer).append('\'')
                .append(names[0x6]).append(this.compressionServerToClient).append('\'')
                .append(names[0x5]).append(this.languageClientToServer).append('\'')
                .append(names[0x3]).append(this.languageServerToClient).append('\'')
                .append('}')
                .toString();
    }

    private static final String[] names;

    // Splits each encoded string into length-prefixed chunks and decodes them in order.
    static {
        String[] decoded = new String[10];
        int count = 0;

        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0015';
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = initString(5, toXorChars(encoded.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) break;
            chunkLength = encoded.charAt(index);
        }

        encoded = "";
        length = encoded.length();
        chunkLength = '\u001d';
        index = -1;
        while (true) {
            index++;
            decoded[count++] = initString(81, toXorChars(encoded.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) break;
            chunkLength = encoded.charAt(index);
        }

        names = decoded;
    }

    private static char[] toXorChars(String s) {
        char[] chars;

        chars = s.toCharArray();
        chars[0x0] = (char)((chars.length < 0x2) ? (chars[0x0] ^ 0x60) : chars[0x0]);
        return chars;
    }

    private static String initString(int i, char[] chars) {
        int mask;

        for (int length = chars.length, j = 0x0; j < length; j++) {
            mask = 0x7d;
            switch (j % 0x7) {
                case 0x0:  mask = 0x7d; break;
                case 0x1:  mask = 0x15; break;
                case 0x2:  mask = 0x63; break;
                case 0x3:  mask = 0x19; break;
                case 0x4:  mask = 0x5a; break;
                case 0x5:  mask = 0x11; break;
                default:   mask = 0x60; break;
            }

            chars[j] = (char)(chars[j] ^ (i ^ mask));
        }

        return new String(chars).intern();
    }
}
