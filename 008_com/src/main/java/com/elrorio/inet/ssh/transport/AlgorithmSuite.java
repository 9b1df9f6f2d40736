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
    private static final String[] labels = {
            (decryptString(toXorChars(""))),
            (decryptString(toXorChars(""))),
            (decryptString(toXorChars(""))),
            (decryptString(toXorChars(""))),
            (decryptString(toXorChars(""))),
            (decryptString(toXorChars(""))),
            (decryptString(toXorChars(""))),
            (decryptString(toXorChars(""))),
            (decryptString(toXorChars(""))),
            (decryptString(toXorChars("")))
    };

    public AlgorithmSuite(SshMsgKexInit clientInit, SshMsgKexInit serverInit) throws TransportException {
        Assert.notNull(clientInit);
        Assert.notNull(serverInit);
        clientInitMsg = clientInit;
        serverInitMsg = serverInit;
        try {
            keyExchange = negotiateKeyExchange();
            serverHostKeyFormat = negotiateServerHostKeyFormat();
            clientServerCipher = negotiateClientServerCipher();
            serverClientCipher = negotiateServerClientCipher();
            clientServerCompr = negotiateClientServerCompr();
            serverClientCompr = negotiateServerClientCompr();
            clientServerMac = negotiateClientServerMac();
            serverClientMac = negotiateServerClientMac();
            clientServerLang = negotiateClientServerLang();
            serverClientLang = negotiateServerClientLang();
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

    public String toString()  {
        StringBuffer buffer = new StringBuffer();
        buffer.append(labels[8]).append(keyExchange);
        buffer.append(labels[1]).append(serverHostKeyFormat);
        buffer.append(labels[7]).append(clientServerCipher);
        buffer.append(labels[3]).append(serverClientCipher);
        buffer.append(labels[6]).append(clientServerCompr);
        buffer.append(labels[4]).append(serverClientCompr);
        buffer.append(labels[2]).append(clientServerMac);
        buffer.append(labels[5]).append(serverClientMac);
        buffer.append(labels[9]).append(clientServerLang);
        buffer.append(labels[0]).append(serverClientLang);
        return buffer.toString();
    }

    private String negotiateClientServerCipher() {
        return firstCommonName(clientInitMsg.getClientServerEncryptionAlgorithms(),
                serverInitMsg.getClientServerEncryptionAlgorithms());
    }

    private String negotiateServerClientCipher() {
        return firstCommonName(clientInitMsg.getServerClientEncryptionAlgorithms(),
                serverInitMsg.getServerClientEncryptionAlgorithms());
    }

    private String negotiateClientServerCompr() {
        return firstCommonName(clientInitMsg.getClientServerCompressionAlgorithms(),
                serverInitMsg.getClientServerCompressionAlgorithms());
    }

    private String negotiateServerClientCompr() {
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
        return firstCommonName(clientInitMsg.getKexAlgorithms(), serverInitMsg.getKexAlgorithms());
    }

    private String negotiateServerHostKeyFormat() {
        return firstCommonName(clientInitMsg.getServerHostKeyAlgorithms(), serverInitMsg.getServerHostKeyAlgorithms());
    }

    private String negotiateClientServerLang() {
        try {
            return firstCommonName(
                    clientInitMsg.getClientServerLnguages(),
                    serverInitMsg.getClientServerLnguages()
            );
        } catch (NoSuchElementException e) {
            return "";
        }
    }

    private String negotiateServerClientLang() {
        try {
            return firstCommonName(
                    clientInitMsg.getServerClientLanguages(),
                    serverInitMsg.getServerClientLanguages()
            );
        } catch (NoSuchElementException e) {
            return "";
        }
    }

    private String firstCommonName(SshNameList list, SshNameList other) {
        return list.getFirstCommonNameFrom(other);
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 3);
        }
        return chars;
    }

    private static String decryptString(final char[] chars) {
        final int iKeySize = 5;
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char) (chars[i] ^ getKey(i % iKeySize));
        }
        return new String(chars).intern();
    }

    private static int getKey(int key) {
        return switch (key) {
            case 1 -> 35;
            case 2 -> 29;
            case 3 -> 21;
            case 0 -> 80;
            default -> 3;
        };
    }

}
