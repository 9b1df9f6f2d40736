package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;

import java.util.List;

public class Algorithms {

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

    @SuppressWarnings("all")
    private static final String[] texts = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    public static Algorithms algorithmsFor(SshMsgKexInit clientInit, SshMsgKexInit serverInit)
            throws CommonAlgorithmsNotFoundException {
        String keyExchange = findCommonAlgorithm(clientInit.kexAlgorithms, serverInit.kexAlgorithms, true);
        String serverHostKey = findCommonAlgorithm(clientInit.serverHostKeyAlgorithms, serverInit.serverHostKeyAlgorithms, true);
        String encryptionClientToServer = findCommonAlgorithm(clientInit.encryptionAlgorithmsClientToServer, serverInit.encryptionAlgorithmsClientToServer, true);
        String encryptionServerToClient = findCommonAlgorithm(clientInit.encryptionAlgorithmsServerToClient, serverInit.encryptionAlgorithmsServerToClient, true);
        String macClientToServer = findCommonAlgorithm(clientInit.macAlgorithmsClientToServer, serverInit.macAlgorithmsClientToServer, true);
        String macServerToClient = findCommonAlgorithm(clientInit.macAlgorithmsServerToClient, serverInit.macAlgorithmsServerToClient, true);
        String compressionClientToServer = findCommonAlgorithm(clientInit.compressionAlgorithmsClientToServer, serverInit.compressionAlgorithmsClientToServer, true);
        String compressionServerToClient = findCommonAlgorithm(clientInit.compressionAlgorithmsServerToClient, serverInit.compressionAlgorithmsServerToClient, true);
        String languageClientToServer = findCommonAlgorithm(clientInit.languagesClientToServer, serverInit.languagesClientToServer, false);
        String languageServerToClient = findCommonAlgorithm(clientInit.languagesServerToClient, serverInit.languagesServerToClient, false);
        return new Algorithms(keyExchange, serverHostKey,
                encryptionClientToServer, encryptionServerToClient,
                macClientToServer, macServerToClient,
                compressionClientToServer, compressionServerToClient,
                languageClientToServer, languageServerToClient);
    }

    private static String findCommonAlgorithm(List<String> clientAlgos, List<String> serverAlgos, boolean required)
            throws CommonAlgorithmsNotFoundException {
        for (String clientAlgo : clientAlgos) {
            if (serverAlgos.contains(clientAlgo)) {
                return clientAlgo;
            }
        }
        if (required) {
            throw new CommonAlgorithmsNotFoundException();
        } else {
            return "";
        }
    }

    public Algorithms(String keyExchange,
                      String serverHostKey,
                      String encryptionClientToServer,
                      String encryptionServerToClient,
                      String macClientToServer,
                      String macServerToClient,
                      String compressionClientToServer,
                      String compressionServerToClient,
                      String languageClientToServer,
                      String languageServerToClient) {
        Preconditions.checkNotNull((Object) keyExchange);
        this.keyExchange = keyExchange;
        Preconditions.checkNotNull((Object) serverHostKey);
        this.serverHostKey = serverHostKey;
        Preconditions.checkNotNull((Object) encryptionClientToServer);
        this.encryptionClientToServer = encryptionClientToServer;
        Preconditions.checkNotNull((Object) encryptionServerToClient);
        this.encryptionServerToClient = encryptionServerToClient;
        Preconditions.checkNotNull((Object) macClientToServer);
        this.macClientToServer = macClientToServer;
        Preconditions.checkNotNull((Object) macServerToClient);
        this.macServerToClient = macServerToClient;
        Preconditions.checkNotNull((Object) compressionClientToServer);
        this.compressionClientToServer = compressionClientToServer;
        Preconditions.checkNotNull((Object) compressionServerToClient);
        this.compressionServerToClient = compressionServerToClient;
        Preconditions.checkNotNull((Object) languageClientToServer);
        this.languageClientToServer = languageClientToServer;
        Preconditions.checkNotNull((Object) languageServerToClient);
        this.languageServerToClient = languageServerToClient;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(texts[6]).append(keyExchange).append('\'');
        sb.append(texts[4]).append(serverHostKey).append('\'');
        sb.append(texts[0]).append(encryptionClientToServer).append('\'');
        sb.append(texts[2]).append(encryptionServerToClient).append('\'');
        sb.append(texts[3]).append(macClientToServer).append('\'');
        sb.append(texts[5]).append(macServerToClient).append('\'');
        sb.append(texts[7]).append(compressionClientToServer).append('\'');
        sb.append(texts[1]).append(compressionServerToClient).append('\'');
        sb.append(texts[9]).append(languageClientToServer).append('\'');
        sb.append(texts[8]).append(languageServerToClient).append('\'');
        sb.append('}');

        return sb.toString();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 110;
        return chars;
    }

    private static String decode(char[] chars) {
        for (int c = 0, cs = chars.length; c < cs; c++) {
            int key;
            switch (c % 5) {
                case 0: key = 96; break;
                case 1: key = 32; break;
                case 2: key = 86; break;
                case 3: key = 107; break;
                default: key = 110; break;
            }
            chars[c] ^= key;
        }
        return new String(chars).intern();
    }

    public static class CommonAlgorithmsNotFoundException extends Exception {

        @SuppressWarnings("all")
        private static final String message = decode(toChars(""));

        public CommonAlgorithmsNotFoundException() {
            super(message);
        }

        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) chars[0] ^= 59;
            return chars;
        }

        private static String decode(char[] chars) {
            for (int c = 0, cs = chars.length; c < cs; c++) {
                int key;
                switch (c % 5) {
                    case 0: key = 93; break;
                    case 1: key = 12; break;
                    case 2: key = 80; break;
                    case 3: key = 63; break;
                    default: key = 59; break;
                }
                chars[c] ^= key;
            }
            return new String(chars).intern();
        }

    }
}
