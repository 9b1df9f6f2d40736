package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.util.Checks;

import java.util.Iterator;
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
    private static final String[] nameTable;

    // The string table is stored as two packed, length-prefixed and XOR-encoded segments
    static {
        String[] strings = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u001a';
        int index = -1;
        while (true) {
            index++;
            strings[count++] = decode(packed.substring(index, index + chunkLength), 27);
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        packed = "";
        packedLength = packed.length();
        chunkLength = '\u0019';
        index = -1;
        while (true) {
            index++;
            strings[count++] = decode(packed.substring(index, index + chunkLength), 28);
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        nameTable = strings;
    }

    private static String decode(String chunk, int key) {
        int[] masks = {72, 18, 34, 36, 6, 57, 80};
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
        }
        return new String(chars).intern();
    }

    public static Algorithms algorithmsFor(SshMsgKexInit clientKexInit, SshMsgKexInit serverKexInit) throws CommonAlgorithmsNotFoundException {
        String keyExchange = Algorithms.findCommonAlgorithm(clientKexInit.kexAlgorithms, serverKexInit.kexAlgorithms, true);
        String serverHostKey = Algorithms.findCommonAlgorithm(clientKexInit.serverHostKeyAlgorithms, serverKexInit.serverHostKeyAlgorithms, true);
        String encryptionClientToServer = Algorithms.findCommonAlgorithm(clientKexInit.encryptionAlgorithmsClientToServer, serverKexInit.encryptionAlgorithmsClientToServer, true);
        String encryptionServerToClient = Algorithms.findCommonAlgorithm(clientKexInit.encryptionAlgorithmsServerToClient, serverKexInit.encryptionAlgorithmsServerToClient, true);
        String macClientToServer = Algorithms.findCommonAlgorithm(clientKexInit.macAlgorithmsClientToServer, serverKexInit.macAlgorithmsClientToServer, true);
        String macServerToClient = Algorithms.findCommonAlgorithm(clientKexInit.macAlgorithmsServerToClient, serverKexInit.macAlgorithmsServerToClient, true);
        String compressionClientToServer = Algorithms.findCommonAlgorithm(clientKexInit.compressionAlgorithmsClientToServer, serverKexInit.compressionAlgorithmsClientToServer, true);
        String compressionServerToClient = Algorithms.findCommonAlgorithm(clientKexInit.compressionAlgorithmsServerToClient, serverKexInit.compressionAlgorithmsServerToClient, true);
        String languageClientToServer = Algorithms.findCommonAlgorithm(clientKexInit.languagesClientToServer, serverKexInit.languagesClientToServer, false);
        String languageServerToClient = Algorithms.findCommonAlgorithm(clientKexInit.languagesServerToClient, serverKexInit.languagesServerToClient, false);
        return new Algorithms(keyExchange, serverHostKey, encryptionClientToServer, encryptionServerToClient, macClientToServer, macServerToClient, compressionClientToServer, compressionServerToClient, languageClientToServer, languageServerToClient);
    }

    private static String findCommonAlgorithm(List<String> preferred, List<String> supported, boolean required) throws CommonAlgorithmsNotFoundException {
        boolean isError;
        Iterator<String> it = preferred.iterator();
        do {
            if(it.hasNext()) {
                String algorithm = it.next();
                isError = supported.contains(algorithm);
                if(!isError) {
                    isError = required;
                } else {
                    return algorithm;
                }
            } else {
                isError = required;
                break;
            }
        } while(true);
        if(isError) {
            throw new CommonAlgorithmsNotFoundException();
        } else {
            return "";
        }
    }

    public Algorithms(String keyExchange, String serverHostKey, String encryptionClientToServer, String encryptionServerToClient, String macClientToServer, String macServerToClient, String compressionClientToServer, String compressionServerToClient, String languageClientToServer, String languageServerToClient) {
        Checks.notNull(((Object)keyExchange));
        this.keyExchange = keyExchange;
        Checks.notNull(((Object)serverHostKey));
        this.serverHostKey = serverHostKey;
        Checks.notNull(((Object)encryptionClientToServer));
        this.encryptionClientToServer = encryptionClientToServer;
        Checks.notNull(((Object)encryptionServerToClient));
        this.encryptionServerToClient = encryptionServerToClient;
        Checks.notNull(((Object)macClientToServer));
        this.macClientToServer = macClientToServer;
        Checks.notNull(((Object)macServerToClient));
        this.macServerToClient = macServerToClient;
        Checks.notNull(((Object)compressionClientToServer));
        this.compressionClientToServer = compressionClientToServer;
        Checks.notNull(((Object)compressionServerToClient));
        this.compressionServerToClient = compressionServerToClient;
        Checks.notNull(((Object)languageClientToServer));
        this.languageClientToServer = languageClientToServer;
        Checks.notNull(((Object)languageServerToClient));
        this.languageServerToClient = languageServerToClient;
    }

    @Override
    public String toString() {
        return Algorithms.nameTable[8]+this.keyExchange+'\''+Algorithms.nameTable[1]+this.serverHostKey+'\''+Algorithms.nameTable[4]+this.encryptionClientToServer+'\''+Algorithms.nameTable[6]+this.encryptionServerToClient+'\''+Algorithms.nameTable[9]+this.macClientToServer+'\''+Algorithms.nameTable[7]+this.macServerToClient+'\''+Algorithms.nameTable[5]+this.compressionClientToServer+'\''+Algorithms.nameTable[2]+this.compressionServerToClient+'\''+Algorithms.nameTable[0]+this.languageClientToServer+'\''+Algorithms.nameTable[3]+this.languageServerToClient+'\''+'}';
    }

    public static class CommonAlgorithmsNotFoundException extends Exception {
        private static final String message;


        static {
            int[] masks = {117, 77, 3, 125, 113, 78, 89};
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (51 ^ masks[i % 7]));
            }
            message = new String(chars).intern();
        }

        public CommonAlgorithmsNotFoundException() {
            super(Algorithms.CommonAlgorithmsNotFoundException.message);
        }
    }
}
