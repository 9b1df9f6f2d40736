package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.util.NoSuchElementException;

public class AlgorithmNegotiation
{
    private final AlgorithmProposal localAlgorithms;
    private final AlgorithmProposal remoteAlgorithms;
    private final String kexAlgorithms;
    private final String serverHostKeyAlgorithms;
    private final String clientServerEncryption;
    private final String serverClientEncryption;
    private final String clientServerCompression;
    private final String serverClientCompression;
    private final String clientServerMac;
    private final String serverClientMac;
    private final String clientServerLanguages;
    private final String serverClientLanguages;
    private static final String[] strings = {xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    public AlgorithmNegotiation(AlgorithmProposal localAlgorithms, AlgorithmProposal remoteAlgorithms) throws ProtocolException3 {
        Assert.notNull(localAlgorithms);
        Assert.notNull(remoteAlgorithms);

        this.localAlgorithms = localAlgorithms;
        this.remoteAlgorithms = remoteAlgorithms;
        try {
            kexAlgorithms = negotiateKex();
            serverHostKeyAlgorithms = negotiateServerHostKey();
            clientServerEncryption = negotiateClientServerEncryption();
            serverClientEncryption = negotiateServerClientEncryption();
            clientServerCompression = negotiateClientServerCompression();
            serverClientCompression = negotiateServerClientCompression();
            clientServerMac = negotiateClientServerMac();
            serverClientMac = negotiateServerClientMac();
            clientServerLanguages = negotiateClientServerLanguages();
            serverClientLanguages = negotiateServerClientLanguages();
        } catch (Exception e) {
            throw new ProtocolException3(e);
        }
    }

    public AlgorithmProposal getLocalAlgorithms() {
        return localAlgorithms;
    }

    public AlgorithmProposal getRemoteAlgorithms() {
        return remoteAlgorithms;
    }

    public String getKexAlgorithms() {
        return kexAlgorithms;
    }

    public String getServerHostKeyAlgorithms() {
        return serverHostKeyAlgorithms;
    }

    public String getClientServerEncryption() {
        return clientServerEncryption;
    }

    public String getServerClientEncryption() throws ProtocolException3 {
        return serverClientEncryption;
    }

    public String getClientServerCompression() {
        return clientServerCompression;
    }

    public String getServerClientCompression() {
        return serverClientCompression;
    }

    public String getClientServerMac() {
        return clientServerMac;
    }

    public String getServerClientMac() {
        return serverClientMac;
    }

    public String getClientServerLanguages() {
        return clientServerLanguages;
    }

    public String getServerClientLanguages() {
        return serverClientLanguages;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append(strings[8]).append(kexAlgorithms);
        buf.append(strings[6]).append(serverHostKeyAlgorithms);
        buf.append(strings[4]).append(clientServerEncryption);
        buf.append(strings[2]).append(serverClientEncryption);
        buf.append(strings[3]).append(clientServerCompression);
        buf.append(strings[1]).append(serverClientCompression);
        buf.append(strings[5]).append(clientServerMac);
        buf.append(strings[0]).append(serverClientMac);
        buf.append(strings[7]).append(clientServerLanguages);
        buf.append(strings[9]).append(serverClientLanguages);

        return buf.toString();
    }

    private String negotiateClientServerEncryption() {
        return negotiate(localAlgorithms.getClientServerEncryptionAlgorithms(), remoteAlgorithms.getClientServerEncryptionAlgorithms());
    }

    private String negotiateServerClientEncryption() {
        return negotiate(localAlgorithms.getServerClientEncryptionAlgorithms(), remoteAlgorithms.getServerClientEncryptionAlgorithms());
    }

    private String negotiateClientServerCompression() {
        return negotiate(localAlgorithms.getClientServerCompressionAlgorithms(), remoteAlgorithms.getClientServerCompressionAlgorithms());
    }

    private String negotiateServerClientCompression() {
        return negotiate(localAlgorithms.getServerClientCompressionAlgorithms(), remoteAlgorithms.getServerClientCompressionAlgorithms());
    }

    private String negotiateClientServerMac() {
        return negotiate(localAlgorithms.getClientServerMacAlgorithms(), remoteAlgorithms.getClientServerMacAlgorithms());
    }

    private String negotiateServerClientMac() {
        return negotiate(localAlgorithms.getServerClientMacAlgorithms(), remoteAlgorithms.getServerClientMacAlgorithms());
    }

    private String negotiateKex() {
        return negotiate(localAlgorithms.getKexAlgorithms(), remoteAlgorithms.getKexAlgorithms());
    }

    private String negotiateServerHostKey() {
        return negotiate(localAlgorithms.getServerHostKeyAlgorithms(), remoteAlgorithms.getServerHostKeyAlgorithms());
    }

    private String negotiateClientServerLanguages() {
        try {
            return negotiate(localAlgorithms.getClientServerLnguages(), remoteAlgorithms.getClientServerLnguages());
        } catch (NoSuchElementException ignored) {
            return "";
        }
    }

    private String negotiateServerClientLanguages() {
        try {
            return negotiate(localAlgorithms.getServerClientLanguages(), remoteAlgorithms.getServerClientLanguages());
        } catch (NoSuchElementException ignored) {
            return "";
        }
    }

    private String negotiate(AlgorithmSelector selectL, AlgorithmSelector selectR) {
        return selectL.selectCommon(selectR);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x61);
        }
        return chars;
    }

    // Unmasks an embedded string literal with a five-character XOR key.
    private static String xorDecode(char[] chars) {
        int len = chars.length;
        for(int i = 0; i < len; i++) {
            chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? 0x69 : i % 5 == 1 ? 0x4E : i % 5 == 2 ? 0x51 :
                                                                                i % 5 == 3 ? 0x34 :
                                                                                             0x61));
        }
        return new String(chars).intern();
    }
}
