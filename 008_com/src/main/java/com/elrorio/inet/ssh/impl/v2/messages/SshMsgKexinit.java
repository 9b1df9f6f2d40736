package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.security.SecureRandom;

public final class SshMsgKexinit extends SshMsg {
    public static final int COOKIE_LENGTH = 16;

    private final byte[] cookie;
    private final byte[] kexAlgorithms;
    private final byte[] serverHostKeyAlgorithms;
    private final byte[] clientServerEncryptionAlgorithms;
    private final byte[] serverClientEncryptionAlgorithms;
    private final byte[] clientServerMacAlgorithms;
    private final byte[] serverClientMacAlgorithms;
    private final byte[] clientServerCompressionAlgorithms;
    private final byte[] serverClientCompressionAlgorithms;
    private final byte[] clientServerLanguages;
    private final byte[] serverClientLanguages;
    private final boolean firstKexPacketFollows;
    private final long reserved;

    private static byte[] generateCookie() {
        byte[] cookie = new byte[COOKIE_LENGTH];
        new SecureRandom().nextBytes(cookie);

        return cookie;
    }

    public SshMsgKexinit(ConnectionContext context, byte[] cookie, byte[] kexAlgorithms, byte[] serverHostKeyAlgorithms, byte[] clientServerEncryptionAlgorithms, byte[] serverClientEncryptionAlgorithms, byte[] clientServerMacAlgorithms, byte[] serverClientMacAlgorithms, byte[] clientServerCompressionAlgorithms, byte[] serverClientCompressionAlgorithms, byte[] clientServerLanguages, byte[] serverClientLanguages, boolean firstKexPacketFollows, long reserved) {
        super(context);

        Assert.notNull(cookie);
        this.cookie = cookie;

        Assert.notNull(kexAlgorithms);
        this.kexAlgorithms = kexAlgorithms;

        Assert.notNull(serverHostKeyAlgorithms);
        this.serverHostKeyAlgorithms = serverHostKeyAlgorithms;

        Assert.notNull(clientServerEncryptionAlgorithms);
        this.clientServerEncryptionAlgorithms = clientServerEncryptionAlgorithms;

        Assert.notNull(serverClientEncryptionAlgorithms);
        this.serverClientEncryptionAlgorithms = serverClientEncryptionAlgorithms;

        Assert.notNull(clientServerMacAlgorithms);
        this.clientServerMacAlgorithms = clientServerMacAlgorithms;

        Assert.notNull(serverClientMacAlgorithms);
        this.serverClientMacAlgorithms = serverClientMacAlgorithms;

        Assert.notNull(clientServerCompressionAlgorithms);
        this.clientServerCompressionAlgorithms = clientServerCompressionAlgorithms;

        Assert.notNull(serverClientCompressionAlgorithms);
        this.serverClientCompressionAlgorithms = serverClientCompressionAlgorithms;

        Assert.notNull(clientServerLanguages);
        this.clientServerLanguages = clientServerLanguages;

        Assert.notNull(serverClientLanguages);
        this.serverClientLanguages = serverClientLanguages;

        this.firstKexPacketFollows = firstKexPacketFollows;
        this.reserved = reserved;
    }

    public SshMsgKexinit(ConnectionContext context, String[] kexAlgorithms, String[] serverHostKeyAlgorithms, String[] clientServerEncryptionAlgorithms, String[] serverClientEncryptionAlgorithms, String[] clientServerMacAlgorithms, String[] serverClientMacAlgorithms, String[] clientServerCompressionAlgorithms, String[] serverClientCompressionAlgorithms, String[] clientServerLanguages, String[] serverClientLanguages, boolean firstKexPacketFollows, long reserved) {
        this(context, generateCookie(), SshNameList.toByteArray(kexAlgorithms), SshNameList.toByteArray(serverHostKeyAlgorithms), SshNameList.toByteArray(clientServerEncryptionAlgorithms), SshNameList.toByteArray(serverClientEncryptionAlgorithms), SshNameList.toByteArray(clientServerMacAlgorithms), SshNameList.toByteArray(serverClientMacAlgorithms), SshNameList.toByteArray(clientServerCompressionAlgorithms), SshNameList.toByteArray(serverClientCompressionAlgorithms), SshNameList.toByteArray(clientServerLanguages), SshNameList.toByteArray(serverClientLanguages), firstKexPacketFollows, reserved);
    }

    public byte[] getCookie() {
        return cookie;
    }

    public byte[] getKexAlgorithms() {
        return kexAlgorithms;
    }

    public String[] getKexAlgorithmsList() {
        return SshNameList.toStringArray(kexAlgorithms);
    }

    public byte[] getServerHostKeyAlgorithms() {
        return serverHostKeyAlgorithms;
    }

    public String[] getServerHostKeyAlgorithmsList() {
        return SshNameList.toStringArray(serverHostKeyAlgorithms);
    }

    public byte[] getClientServerEncryptionAlgorithms() {
        return clientServerEncryptionAlgorithms;
    }

    public String[] getClientServerEncryptionAlgorithmsList() {
        return SshNameList.toStringArray(clientServerEncryptionAlgorithms);
    }

    public byte[] getServerClientEncryptionAlgorithms() {
        return serverClientEncryptionAlgorithms;
    }

    public String[] getServerClientEncryptionAlgorithmsList() {
        return SshNameList.toStringArray(serverClientEncryptionAlgorithms);
    }

    public byte[] getClientServerMacAlgorithms() {
        return clientServerMacAlgorithms;
    }

    public String[] getClientServerMacAlgorithmsList() {
        return SshNameList.toStringArray(clientServerMacAlgorithms);
    }

    public byte[] getServerClientMacAlgorithms() {
        return serverClientMacAlgorithms;
    }

    public String[] getServerClientMacAlgorithmsList() {
        return SshNameList.toStringArray(serverClientMacAlgorithms);
    }

    public byte[] getClientServerCompressionAlgorithms() {
        return clientServerCompressionAlgorithms;
    }

    public String[] getClientServerCompressionAlgorithmsList() {
        return SshNameList.toStringArray(clientServerCompressionAlgorithms);
    }

    public byte[] getServerClientCompressionAlgorithms() {
        return serverClientCompressionAlgorithms;
    }

    public String[] getServerClientCompressionAlgorithmsList() {
        return SshNameList.toStringArray(serverClientCompressionAlgorithms);
    }

    public byte[] getClientServerLanguages() {
        return clientServerLanguages;
    }

    public String[] getClientServerLanguagesList() {
        return SshNameList.toStringArray(clientServerLanguages);
    }

    public byte[] getServerClientLanguages() {
        return serverClientLanguages;
    }

    public String[] getServerClientLanguagesList() {
        return SshNameList.toStringArray(serverClientLanguages);
    }

    public boolean isFirstKexPacketFollows() {
        return firstKexPacketFollows;
    }

    public long getReserved() {
        return reserved;
    }

    @Override
    public String getName() {
        return strings[13];
    }

    @Override
    public String getParametersString() {
        return strings[9] + id + strings[4] + SshNameList.toString(kexAlgorithms) + strings[2] + SshNameList.toString(serverHostKeyAlgorithms) + strings[3] + SshNameList.toString(clientServerEncryptionAlgorithms) + strings[0] + SshNameList.toString(serverClientEncryptionAlgorithms) + strings[1] + SshNameList.toString(clientServerMacAlgorithms) + strings[7] + SshNameList.toString(serverClientMacAlgorithms) + strings[12] + SshNameList.toString(clientServerCompressionAlgorithms) + strings[8] + SshNameList.toString(serverClientCompressionAlgorithms) + strings[6] + SshNameList.toString(clientServerLanguages) + strings[11] + SshNameList.toString(serverClientLanguages) + strings[5] + firstKexPacketFollows + strings[10] + reserved;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler)
        .handle(this);
    }

    private static char[] prepareChars(String sc) {
        char[] chars = sc.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (chars[0]^0x1c);
        }
        return chars;
    }

    private static String decode(char[] ec) {
        for(int i=0, n=ec.length; i<n; i++) {
            ec[i] = (char) (ec[i]^((i%5==0)?57:(i%5==1)?65:(i%5==2)?114:(i%5==3)?15:28));
        }
        return new String(ec).intern();
    }

    private static final String[] strings = new String[] {
        decode(prepareChars("")),//0
        decode(prepareChars("")),//1
        decode(prepareChars("")),//2
        decode(prepareChars("")),//3
        decode(prepareChars("")),//4
        decode(prepareChars("")),//5
        decode(prepareChars("")),//6
        decode(prepareChars("")),//7
        decode(prepareChars("")),//8
        decode(prepareChars("")),//9
        decode(prepareChars("")),//10
        decode(prepareChars("")),//11
        decode(prepareChars("")),//12
        decode(prepareChars(""))//13
    };

    public static interface Handler extends EventHandler {
        public void handle(SshMsgKexinit event);
    }
}
