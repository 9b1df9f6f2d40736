package com.elrorio.inet.ssh.transport;

import com.elrorio.util.Checks;
import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.types.SshNameList;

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

    public AlgorithmSuite(SshMsgKexInit clientInitMsg, SshMsgKexInit serverInitMsg) throws TransportException {
        Checks.checkNotNull(clientInitMsg);
        Checks.checkNotNull(serverInitMsg);

        this.clientInitMsg = clientInitMsg;
        this.serverInitMsg = serverInitMsg;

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

    @Override
    public String toString() {
        StringBuffer buffer;

        buffer = new StringBuffer();

        buffer.append(strings[6]).append(keyExchange);
        buffer.append(strings[4]).append(serverHostKeyFormat);
        buffer.append(strings[8]).append(clientServerCipher);
        buffer.append(strings[5]).append(serverClientCipher);
        buffer.append(strings[7]).append(clientServerCompr);
        buffer.append(strings[9]).append(serverClientCompr);
        buffer.append(strings[0]).append(clientServerMac);
        buffer.append(strings[1]).append(serverClientMac);
        buffer.append(strings[3]).append(clientServerLang);
        buffer.append(strings[2]).append(serverClientLang);

        return buffer.toString();
    }

    private String negotiateClientServerCipher() {
        return firstCommonName(clientInitMsg.getClientServerEncryptionAlgorithms(),
                serverInitMsg.getClientServerEncryptionAlgorithms()
        );
    }

    private String negotiateServerClientCipher() {
        return firstCommonName(clientInitMsg.getServerClientEncryptionAlgorithms(),
                serverInitMsg.getServerClientEncryptionAlgorithms()
        );
    }

    private String negotiateClientServerCompr() {
        return firstCommonName(clientInitMsg.getClientServerCompressionAlgorithms(),
                serverInitMsg.getClientServerCompressionAlgorithms()
        );
    }

    private String negotiateServerClientCompr() {
        return firstCommonName(clientInitMsg.getServerClientCompressionAlgorithms(),
                serverInitMsg.getServerClientCompressionAlgorithms()
        );
    }

    private String negotiateClientServerMac() {
        return firstCommonName(clientInitMsg.getClientServerMacAlgorithms(),
                serverInitMsg.getClientServerMacAlgorithms()
        );
    }

    private String negotiateServerClientMac() {
        return firstCommonName(clientInitMsg.getServerClientMacAlgorithms(),
                serverInitMsg.getServerClientMacAlgorithms()
        );
    }

    private String negotiateKeyExchange() {
        return firstCommonName(clientInitMsg.getKexAlgorithms(),
                serverInitMsg.getKexAlgorithms()
        );
    }

    private String negotiateServerHostKeyFormat() {
        return firstCommonName(clientInitMsg.getServerHostKeyAlgorithms(),
                serverInitMsg.getServerHostKeyAlgorithms()
        );
    }

    private String negotiateClientServerLang() {
        try {
            return firstCommonName(clientInitMsg.getClientServerLnguages(),
                    serverInitMsg.getClientServerLnguages()
            );
        } catch (NoSuchElementException ex) {
            return "";
        }
    }

    private String negotiateServerClientLang() {
        try {
            return firstCommonName(clientInitMsg.getServerClientLanguages(),
                    serverInitMsg.getServerClientLanguages()
            );
        } catch (NoSuchElementException ex) {
            return "";
        }
    }

    private String firstCommonName(SshNameList list1, SshNameList list2) {
        return list1.getFirstCommonNameFrom(list2);
    }

    private static final String[] strings;

    static{
        String[] values = new String[10];
        char[] buffer;
        int length;

        buffer = "".toCharArray();
        for (int i = length = buffer.length; i > 0; i--) {
            buffer = buffer;
            int key;
            switch ((i - 1) % 5) {
            case 0:
                key = 56;
                break;
            case 1:
                key = 16;
                break;
            case 2:
                key = 64;
                break;
            case 3:
                key = 20;
                break;
            default:
                key = 28;
                break;
            }
            buffer[i - 1] = (char)(buffer[i - 1] ^ key);
        }

        String cs = (new String(buffer)).intern();
        buffer = cs.toCharArray();
        values[0] = cs;

        buffer = "".toCharArray();
        for (int i = length = buffer.length; i > 0; i--) {
            buffer = buffer;
            int key;
            switch ((i - 1) % 5) {
            case 0:
                key = 56;
                break;
            case 1:
                key = 16;
                break;
            case 2:
                key = 64;
                break;
            case 3:
                key = 20;
                break;
            default:
                key = 28;
                break;
            }
            buffer[i - 1] = (char)(buffer[i - 1] ^ key);
        }

        cs = (new String(buffer)).intern();
        buffer = cs.toCharArray();
        values[1] = cs;

        buffer = "".toCharArray();
        for (int i = length = buffer.length; i > 0; i--) {
            buffer = buffer;
            int key;
            switch ((i - 1) % 5) {
            case 0:
                key = 56;
                break;
            case 1:
                key = 16;
                break;
            case 2:
                key = 64;
                break;
            case 3:
                key = 20;
                break;
            default:
                key = 28;
                break;
            }
            buffer[i - 1] = (char)(buffer[i - 1] ^ key);
        }

        cs = (new String(buffer)).intern();
        buffer = cs.toCharArray();
        values[2] = cs;

        buffer = "".toCharArray();
        for (int i = length = buffer.length; i > 0; i--) {
            buffer = buffer;
            int key;
            switch ((i - 1) % 5) {
            case 0:
                key = 56;
                break;
            case 1:
                key = 16;
                break;
            case 2:
                key = 64;
                break;
            case 3:
                key = 20;
                break;
            default:
                key = 28;
                break;
            }
            buffer[i - 1] = (char)(buffer[i - 1] ^ key);
        }

        cs = (new String(buffer)).intern();
        buffer = cs.toCharArray();
        values[3] = cs;

        buffer = "".toCharArray();
        for (int i = length = buffer.length; i > 0; i--) {
            buffer = buffer;
            int key;
            switch ((i - 1) % 5) {
            case 0:
                key = 56;
                break;
            case 1:
                key = 16;
                break;
            case 2:
                key = 64;
                break;
            case 3:
                key = 20;
                break;
            default:
                key = 28;
                break;
            }
            buffer[i - 1] = (char)(buffer[i - 1] ^ key);
        }

        cs = (new String(buffer)).intern();
        buffer = cs.toCharArray();
        values[4] = cs;

        buffer = "".toCharArray();
        for (int i = length = buffer.length; i > 0; i--) {
            buffer = buffer;
            int key;
            switch ((i - 1) % 5) {
            case 0:
                key = 56;
                break;
            case 1:
                key = 16;
                break;
            case 2:
                key = 64;
                break;
            case 3:
                key = 20;
                break;
            default:
                key = 28;
                break;
            }
            buffer[i - 1] = (char)(buffer[i - 1] ^ key);
        }

        cs = (new String(buffer)).intern();
        buffer = cs.toCharArray();
        values[5] = cs;

        buffer = "".toCharArray();
        for (int i = length = buffer.length; i > 0; i--) {
            buffer = buffer;
            int key;
            switch ((i - 1) % 5) {
            case 0:
                key = 56;
                break;
            case 1:
                key = 16;
                break;
            case 2:
                key = 64;
                break;
            case 3:
                key = 20;
                break;
            default:
                key = 28;
                break;
            }
            buffer[i - 1] = (char)(buffer[i - 1] ^ key);
        }

        cs = (new String(buffer)).intern();
        buffer = cs.toCharArray();
        values[6] = cs;

        buffer = "".toCharArray();
        for (int i = length = buffer.length; i > 0; i--) {
            buffer = buffer;
            int key;
            switch ((i - 1) % 5) {
            case 0:
                key = 56;
                break;
            case 1:
                key = 16;
                break;
            case 2:
                key = 64;
                break;
            case 3:
                key = 20;
                break;
            default:
                key = 28;
                break;
            }
            buffer[i - 1] = (char)(buffer[i - 1] ^ key);
        }

        cs = (new String(buffer)).intern();
        buffer = cs.toCharArray();
        values[7] = cs;

        buffer = "".toCharArray();
        for (int i = length = buffer.length; i > 0; i--) {
            buffer = buffer;
            int key;
            switch ((i - 1) % 5) {
            case 0:
                key = 56;
                break;
            case 1:
                key = 16;
                break;
            case 2:
                key = 64;
                break;
            case 3:
                key = 20;
                break;
            default:
                key = 28;
                break;
            }
            buffer[i - 1] = (char)(buffer[i - 1] ^ key);
        }

        cs = (new String(buffer)).intern();
        buffer = cs.toCharArray();
        values[8] = cs;

        buffer = "".toCharArray();
        for (int i = length = buffer.length; i > 0; i--) {
            buffer = buffer;
            int key;
            switch ((i - 1) % 5) {
            case 0:
                key = 56;
                break;
            case 1:
                key = 16;
                break;
            case 2:
                key = 64;
                break;
            case 3:
                key = 20;
                break;
            default:
                key = 28;
                break;
            }
            buffer[i - 1] = (char)(buffer[i - 1] ^ key);
        }

        cs = (new String(buffer)).intern();
        buffer = cs.toCharArray();
        values[9] = cs;

        strings = values;
    }
}
