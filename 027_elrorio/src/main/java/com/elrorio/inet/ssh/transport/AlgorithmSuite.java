package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.util.Assert;

import java.util.NoSuchElementException;

public class AlgorithmSuite {

    private final SshMsgKexInit clientInitMsg;

    private final SshMsgKexInit serverInitMsg;

    private final String keyExchange;

    private final String serverHostKeyFormat;

    private final String clientServerCipher;

    private final String serverClientCipher;

    private final String clientServerCompr;

    private final String serverClientCompr;

    private final String clientServerMac;

    private final String serverClientMac;

    private final String clientServerLang;

    private final String serverClientLang;

    public AlgorithmSuite(SshMsgKexInit clientInitMsg,
                          SshMsgKexInit serverInitMsg) throws TransportException {
        Assert.notNull(clientInitMsg);
        Assert.notNull(serverInitMsg);
        this.clientInitMsg = clientInitMsg;
        this.serverInitMsg = serverInitMsg;
        try {
            this.keyExchange = negotiateKeyExchange();
            this.serverHostKeyFormat = negotiateServerHostKeyFormat();
            this.clientServerCipher = negotiateClientServerCipher();
            this.serverClientCipher = negotiateServerClientCipher();
            this.clientServerCompr = negotiateClientServerCompression();
            this.serverClientCompr = negotiateServerClientCompression();
            this.clientServerMac = negotiateClientServerMac();
            this.serverClientMac = negotiateServerClientMac();
            this.clientServerLang = negotiateClientServerLanguage();
            this.serverClientLang = negotiateServerClientLanguage();
        } catch (Exception ex) {
            throw new TransportException(ex);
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
        return clientServerCompr;
    }

    public String getServerClientCompr() {
        return serverClientCompr;
    }

    public String getClientServerMac() {
        return clientServerMac;
    }

    public String getServerClientMac() {
        return serverClientMac;
    }

    public String getClientServerLang() {
        return clientServerLang;
    }

    public String getServerClientLang() {
        return serverClientLang;
    }

    public String toString() {
        StringBuffer retval = new StringBuffer();
        retval.append(labels[7]).append(keyExchange);
        retval.append(labels[6]).append(serverHostKeyFormat);
        retval.append(labels[9]).append(clientServerCipher);
        retval.append(labels[8]).append(serverClientCipher);
        retval.append(labels[2]).append(clientServerCompr);
        retval.append(labels[3]).append(serverClientCompr);
        retval.append(labels[4]).append(clientServerMac);
        retval.append(labels[5]).append(serverClientMac);
        retval.append(labels[0]).append(clientServerLang);
        retval.append(labels[1]).append(serverClientLang);
        return retval.toString();
    }

    private String negotiateClientServerCipher() {
        return firstCommonName(clientInitMsg.getClientServerEncryptionAlgorithms(),
                serverInitMsg.getClientServerEncryptionAlgorithms());
    }

    private String negotiateServerClientCipher() {
        return firstCommonName(clientInitMsg.getServerClientEncryptionAlgorithms(),
                serverInitMsg.getServerClientEncryptionAlgorithms());
    }

    private String negotiateClientServerCompression() {
        return firstCommonName(clientInitMsg.getClientServerCompressionAlgorithms(),
                serverInitMsg.getClientServerCompressionAlgorithms());
    }

    private String negotiateServerClientCompression() {
        return firstCommonName(clientInitMsg.getServerClientCompressionAlgorithms(),
                serverInitMsg.getServerClientCompressionAlgorithms());
    }

    private String negotiateClientServerMac() {
        return firstCommonName(clientInitMsg.getClientServerMacAlgorithms(),
                serverInitMsg.getClientServerMacAlgorithms());
    }

    private String negotiateServerClientMac() {
        return firstCommonName(clientInitMsg.getServerClientMacAlgorithms(),
                serverInitMsg.getServerClientMacAlgorithms());
    }

    private String negotiateKeyExchange() {
        return firstCommonName(clientInitMsg.getKexAlgorithms(),
                serverInitMsg.getKexAlgorithms());
    }

    private String negotiateServerHostKeyFormat() {
        return firstCommonName(clientInitMsg.getServerHostKeyAlgorithms(),
                serverInitMsg.getServerHostKeyAlgorithms());
    }

    private String negotiateClientServerLanguage() {
        try {
            return firstCommonName(clientInitMsg.getClientServerLnguages(),
                    serverInitMsg.getClientServerLnguages());
        } catch (NoSuchElementException e) {
            return "";
        }
    }

    private String negotiateServerClientLanguage() {
        try {
            return firstCommonName(clientInitMsg.getServerClientLanguages(),
                    serverInitMsg.getServerClientLanguages());
        } catch (NoSuchElementException e) {
            return "";
        }
    }

    private String firstCommonName(SshNameList names1, SshNameList names2) {
        return names1.getFirstCommonNameFrom(names2);
    }

    private static final String[] labels = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String string) {
        char[] bytes = string.toCharArray();
        if (bytes.length < 2) {
            bytes[0] ^= 55;
        }
        return bytes;
    }

    private static String xorDecode(char[] bytes) {
        for (int i = 0, max = bytes.length; max > i; ++i) {
            byte mask = 0;
            char[] fLock;
            switch (i % 5) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 32;
                    break;
                default:
                    mask = 55;
                    break;
            }
            fLock = bytes;
            fLock[i] = (char) (mask ^ fLock[i]);
        }
        return new String(bytes).intern();
    }
}
