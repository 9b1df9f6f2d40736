package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.util.i;

import java.util.NoSuchElementException;

public class AlgorithmSuite {

    private final SshMsgKexInit clientInitMsg;
    private final SshMsgKexInit serverInitMsg;
    private final String keyExchange;
    private final String serverHostKeyFormat;
    private final String clientServerCipher;
    private final String serverClientCipher;
    private final String clientServerCompression;
    private final String serverClientCompression;
    private final String clientServerMac;
    private final String serverClientMac;
    private final String clientServerLanguage;
    private final String serverClientLanguage;

    private static final String[] strings;

    // Decodes the XOR-masked labels used by toString()
    static {
        String[] temp = new String[10];
        char[] c;
        c = "".toCharArray();
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 61; break;
                case 1: key = 81; break;
                case 2: key = 115; break;
                case 3: key = 105; break;
                default: key = 22; break;
            }
            c[i] ^= key;
        }
        temp[0] = ((new String(c)).intern());
        c = "".toCharArray();
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 61; break;
                case 1: key = 81; break;
                case 2: key = 115; break;
                case 3: key = 105; break;
                default: key = 22; break;
            }
            c[i] ^= key;
        }
        temp[1] = ((new String(c)).intern());
        c = "".toCharArray();
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 61; break;
                case 1: key = 81; break;
                case 2: key = 115; break;
                case 3: key = 105; break;
                default: key = 22; break;
            }
            c[i] ^= key;
        }

        temp[2] = ((new String(c)).intern());
        c = "".toCharArray();
        
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 61; break;
                case 1: key = 81; break;
                case 2: key = 115; break;
                case 3: key = 105; break;
                default: key = 22; break;
            }
            c[i] ^= key;
        }

        temp[3] = ((new String(c)).intern());
        
        c = "".toCharArray();
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 61; break;
                case 1: key = 81; break;
                case 2: key = 115; break;
                case 3: key = 105; break;
                default: key = 22; break;
            }
            c[i] ^= key;
        }

        temp[4] = ((new String(c)).intern());
        
        c = "".toCharArray();
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 61; break;
                case 1: key = 81; break;
                case 2: key = 115; break;
                case 3: key = 105; break;
                default: key = 22; break;
            }
            c[i] ^= key;
        }

        temp[5] = ((new String(c)).intern());
        
        c = "".toCharArray();
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 61; break;
                case 1: key = 81; break;
                case 2: key = 115; break;
                case 3: key = 105; break;
                default: key = 22; break;
            }
            c[i] ^= key;
        }

        temp[6] = ((new String(c)).intern());
        c = "".toCharArray();
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 61; break;
                case 1: key = 81; break;
                case 2: key = 115; break;
                case 3: key = 105; break;
                default: key = 22; break;
            }
            c[i] ^= key;
        }

        temp[7] = ((new String(c)).intern());
        
        
        c = "".toCharArray();
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 61; break;
                case 1: key = 81; break;
                case 2: key = 115; break;
                case 3: key = 105; break;
                default: key = 22; break;
            }
            c[i] ^= key;
        }

        temp[8] = ((new String(c)).intern());
        
        
        c = "".toCharArray();
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 61; break;
                case 1: key = 81; break;
                case 2: key = 115; break;
                case 3: key = 105; break;
                default: key = 22; break;
            }
            c[i] ^= key;
        }

        temp[9] = ((new String(c)).intern());
        strings = temp;
    }

    public AlgorithmSuite(SshMsgKexInit clientInitMsg, SshMsgKexInit serverInitMsg) throws TransportException {
        i.a(clientInitMsg);
        i.a(serverInitMsg);

        this.clientInitMsg = clientInitMsg;
        this.serverInitMsg = serverInitMsg;

        try {
            this.keyExchange = this.negotiateKeyExchange();
            this.serverHostKeyFormat = this.negotiateServerHostKeyFormat();
            this.clientServerCipher = this.negotiateClientServerCipher();
            this.serverClientCipher = this.negotiateServerClientCipher();
            this.clientServerCompression = this.negotiateClientServerCompression();
            this.serverClientCompression = this.negotiateServerClientCompression();
            this.clientServerMac = this.negotiateClientServerMac();
            this.serverClientMac = this.negotiateServerClientMac();
            this.clientServerLanguage = this.negotiateClientServerLanguage();
            this.serverClientLanguage = this.negotiateServerClientLanguage();
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    public SshMsgKexInit getClientInitMsg() {
        return clientInitMsg;
    }

    public SshMsgKexInit getServerInitMsg() {
        return serverInitMsg;
    }

    public String getKeyExchange() {
        return keyExchange;
    }

    public String getServerHostKeyFormat() {
        return serverHostKeyFormat;
    }

    public String getClientServerCipher() {
        return clientServerCipher;
    }

    public String getServerClientCipher() throws TransportException {
        return serverClientCipher;
    }

    public String getClientServerCompr() {
        return clientServerCompression;
    }

    public String getServerClientCompr() {
        return serverClientCompression;
    }

    public String getClientServerMac() {
        return clientServerMac;
    }

    public String getServerClientMac() {
        return serverClientMac;
    }

    public String getClientServerLang() {
        return clientServerLanguage;
    }

    public String getServerClientLang() {
        return serverClientLanguage;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(strings[2]).append(keyExchange);
        sb.append(strings[5]).append(serverHostKeyFormat);
        sb.append(strings[4]).append(clientServerCipher);
        sb.append(strings[6]).append(serverClientCipher);
        sb.append(strings[8]).append(clientServerCompression);
        sb.append(strings[7]).append(serverClientCompression);
        sb.append(strings[9]).append(clientServerMac);
        sb.append(strings[1]).append(serverClientMac);
        sb.append(strings[3]).append(clientServerLanguage);
        sb.append(strings[0]).append(serverClientLanguage);
        return sb.toString();
    }

    private String negotiateClientServerCipher() {
        return this.commonName(clientInitMsg.getClientServerEncryptionAlgorithms(),
                serverInitMsg.getClientServerEncryptionAlgorithms());
    }

    private String negotiateServerClientCipher() {
        return this.commonName(clientInitMsg.getServerClientEncryptionAlgorithms(),
                serverInitMsg.getServerClientEncryptionAlgorithms());
    }

    private String negotiateClientServerCompression() {
        return this.commonName(clientInitMsg.getClientServerCompressionAlgorithms(),
                serverInitMsg.getClientServerCompressionAlgorithms());

    }

    private String negotiateServerClientCompression() {
        return this.commonName(clientInitMsg.getServerClientCompressionAlgorithms(),
                serverInitMsg.getServerClientCompressionAlgorithms());
    }

    private String negotiateClientServerMac() {
        return this.commonName(clientInitMsg.getClientServerMacAlgorithms(),
                serverInitMsg.getClientServerMacAlgorithms());
    }

    private String negotiateServerClientMac() {
        return this.commonName(clientInitMsg.getServerClientMacAlgorithms(),
                serverInitMsg.getServerClientMacAlgorithms());
    }

    private String negotiateKeyExchange() {
        return this.commonName(clientInitMsg.getKexAlgorithms(),
                serverInitMsg.getKexAlgorithms());
    }

    private String negotiateServerHostKeyFormat() {
        return this.commonName(clientInitMsg.getServerHostKeyAlgorithms(),
                serverInitMsg.getServerHostKeyAlgorithms());
    }

    private String negotiateClientServerLanguage() {
        try {
            return this.commonName(clientInitMsg.getClientServerLnguages(),
                    serverInitMsg.getClientServerLnguages());
        } catch (NoSuchElementException e) {
            return "";
        }
    }

    private String negotiateServerClientLanguage() {
        try {
            return this.commonName(clientInitMsg.getServerClientLanguages(),
                    serverInitMsg.getServerClientLanguages());
        } catch (NoSuchElementException e) {
            return "";
        }
    }

    private String commonName(SshNameList list1, SshNameList list2) {
        return list1.getFirstCommonNameFrom(list2);
    }
}
