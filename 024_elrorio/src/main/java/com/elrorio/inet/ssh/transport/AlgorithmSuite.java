package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.util.Assert;

import java.util.NoSuchElementException;

/**
 * Represents a set of algorithms to be used for encrypted communication.
 */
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

    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append(strings[9]).append(keyExchange);
        buffer.append(strings[3]).append(serverHostKeyFormat);
        buffer.append(strings[1]).append(clientServerCipher);
        buffer.append(strings[5]).append(serverClientCipher);
        buffer.append(strings[4]).append(clientServerCompr);
        buffer.append(strings[6]).append(serverClientCompr);
        buffer.append(strings[7]).append(clientServerMac);
        buffer.append(strings[8]).append(serverClientMac);
        buffer.append(strings[2]).append(clientServerLang);
        buffer.append(strings[0]).append(serverClientLang);

        return buffer.toString();
    }

    

    private String negotiateClientServerCipher() {
        return findFirstCommonName(
                clientInitMsg.getClientServerEncryptionAlgorithms(),
                serverInitMsg.getClientServerEncryptionAlgorithms());
    }

    private String negotiateServerClientCipher() {
        return findFirstCommonName(
                clientInitMsg.getServerClientEncryptionAlgorithms(),
                serverInitMsg.getServerClientEncryptionAlgorithms());
    }

    private String negotiateClientServerCompr() {
        return findFirstCommonName(
                clientInitMsg.getClientServerCompressionAlgorithms(),
                serverInitMsg.getClientServerCompressionAlgorithms());
    }

    private String negotiateServerClientCompr() {
        return findFirstCommonName(
                clientInitMsg.getServerClientCompressionAlgorithms(),
                serverInitMsg.getServerClientCompressionAlgorithms());
    }

    private String negotiateClientServerMac() {
        return findFirstCommonName(
                clientInitMsg.getClientServerMacAlgorithms(),
                serverInitMsg.getClientServerMacAlgorithms());
    }

    private String negotiateServerClientMac() {
        return findFirstCommonName(
                clientInitMsg.getServerClientMacAlgorithms(),
                serverInitMsg.getServerClientMacAlgorithms());
    }

    private String negotiateKeyExchange() {
        return findFirstCommonName(
                clientInitMsg.getKexAlgorithms(),
                serverInitMsg.getKexAlgorithms());
    }

    private String negotiateServerHostKeyFormat() {
        return findFirstCommonName(
                clientInitMsg.getServerHostKeyAlgorithms(),
                serverInitMsg.getServerHostKeyAlgorithms());
    }

    private String negotiateClientServerLang() {
        try {
            return findFirstCommonName(
                    clientInitMsg.getClientServerLnguages(),
                    serverInitMsg.getClientServerLnguages());
        } catch (NoSuchElementException e) {
            return "";
        }
    }

    private String negotiateServerClientLang() {
        try {
            return findFirstCommonName(
                    clientInitMsg.getServerClientLanguages(),
                    serverInitMsg.getServerClientLanguages());
        } catch (NoSuchElementException e) {
            return "";
        }
    }

    private String findFirstCommonName(SshNameList list, SshNameList otherList) {
        return list.getFirstCommonNameFrom(otherList);
    }
    private static final String[] strings;

    private static char[] decodeChars(String obfuscated) {
        char[] characters = obfuscated.toCharArray();
        if (characters.length < 2) {
            characters[0] ^= '|';
        }
        return characters;
    }

    private static String decodeString(char[] characters) {
        for (int i = 0, length = characters.length; i < length; i++) {
            characters[i] = (char) (characters[i] ^ getKey(i));
        }
        return new String(characters).intern();
    }

    static {
        strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
        };
    }

    private static int getKey(int i) {
        switch (i % 5) {
        case 0:
            return 83;
        case 1:
            return 6;
        case 2:
            return 104;
        case 3:
            return 53;
        default:
            return 124;
        }
    }
}
