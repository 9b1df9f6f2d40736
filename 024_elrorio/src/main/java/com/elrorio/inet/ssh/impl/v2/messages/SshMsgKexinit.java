package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.security.SecureRandom;

public final class SshMsgKexinit extends
    SshMsg {

    //~ Static fields/initializers --------------------------------------------------------------------------------------

    public static final int COOKIE_LENGTH = 16;
    private static final String[] strings = {
        decodeXor(toXorChars("")), // 0
        decodeXor(toXorChars("")),     // 1
        decodeXor(toXorChars("")),  // 2
        decodeXor(toXorChars("")),        // 3
        decodeXor(toXorChars("")),        // 4
        decodeXor(toXorChars("")), // 5
        decodeXor(toXorChars("")),  // 6
        decodeXor(toXorChars("")),       // 7
        decodeXor(toXorChars("")),       // 8
        decodeXor(toXorChars("")),       // 9
        decodeXor(toXorChars("")),       // 10
        decodeXor(toXorChars("")),       // 11
        decodeXor(toXorChars("")),       // 12
        decodeXor(toXorChars("")), // 13
    };

    //~ Instance fields -------------------------------------------------------------------------------------------------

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

    //~ Constructors ----------------------------------------------------------------------------------------------------

    public SshMsgKexinit(Session ctx,
                         byte[] cookie,
                         byte[] kexAlgorithms,
                         byte[] serverHostKeyAlgorithms,
                         byte[] clientServerEncryptionAlgorithms,
                         byte[] serverClientEncryptionAlgorithms,
                         byte[] clientServerMacAlgorithms,
                         byte[] serverClientMacAlgorithms,
                         byte[] clientServerCompressionAlgorithms,
                         byte[] serverClientCompressionAlgorithms,
                         byte[] clientServerLanguages,
                         byte[] serverClientLanguages,
                         boolean firstKexPacketFollows,
                         long reserved) {
        super(ctx);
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

    public SshMsgKexinit(Session context,
                         String[] kexAlgorithms,
                         String[] serverHostKeyAlgorithms,
                         String[] clientServerEncryptionAlgorithms,
                         String[] serverClientEncryptionAlgorithms,
                         String[] clientServerMacAlgorithms,
                         String[] serverClientMacAlgorithms,
                         String[] clientServerCompressionAlgorithms,
                         String[] serverClientCompressionAlgorithms,
                         String[] clientServerLanguages,
                         String[] serverClientLanguages,
                         boolean firstKexPacketFollows,
                         long reserved) {
        this(context,
             generateCookie(),
             SshNameList.toByteArray(kexAlgorithms),
             SshNameList.toByteArray(serverHostKeyAlgorithms),
             SshNameList.toByteArray(clientServerEncryptionAlgorithms),
             SshNameList.toByteArray(serverClientEncryptionAlgorithms),
             SshNameList.toByteArray(clientServerMacAlgorithms),
             SshNameList.toByteArray(serverClientMacAlgorithms),
             SshNameList.toByteArray(clientServerCompressionAlgorithms),
             SshNameList.toByteArray(serverClientCompressionAlgorithms),
             SshNameList.toByteArray(clientServerLanguages),
             SshNameList.toByteArray(serverClientLanguages),
             firstKexPacketFollows,
             reserved);

    }

    //~ Methods ---------------------------------------------------------------------------------------------------------

    public byte[] getCookie() {return cookie;}

    public byte[] getKexAlgorithms() {return kexAlgorithms;}

    public String[] getKexAlgorithmsList() {return SshNameList.toStringArray(kexAlgorithms);}

    public byte[] getServerHostKeyAlgorithms() {return serverHostKeyAlgorithms;}

    public String[] getServerHostKeyAlgorithmsList() {return SshNameList.toStringArray(serverHostKeyAlgorithms);}

    public byte[] getClientServerEncryptionAlgorithms() {return clientServerEncryptionAlgorithms;}

    public String[] getClientServerEncryptionAlgorithmsList() {
        return SshNameList.toStringArray(clientServerEncryptionAlgorithms);
    }

    public byte[] getServerClientEncryptionAlgorithms() {return serverClientEncryptionAlgorithms;}

    public String[] getServerClientEncryptionAlgorithmsList() {
        return SshNameList.toStringArray(serverClientEncryptionAlgorithms);
    }

    public byte[] getClientServerMacAlgorithms() {return clientServerMacAlgorithms;}

    public String[] getClientServerMacAlgorithmsList() {return SshNameList.toStringArray(clientServerMacAlgorithms);}

    public byte[] getServerClientMacAlgorithms() {return serverClientMacAlgorithms;}

    public String[] getServerClientMacAlgorithmsList() {return SshNameList.toStringArray(serverClientMacAlgorithms);}

    public byte[] getClientServerCompressionAlgorithms() {return clientServerCompressionAlgorithms;}

    public String[] getClientServerCompressionAlgorithmsList() {
        return SshNameList.toStringArray(clientServerCompressionAlgorithms);
    }

    public byte[] getServerClientCompressionAlgorithms() {return serverClientCompressionAlgorithms;}

    public String[] getServerClientCompressionAlgorithmsList() {
        return SshNameList.toStringArray(serverClientCompressionAlgorithms);
    }

    public byte[] getClientServerLanguages() {return clientServerLanguages;}

    public String[] getClientServerLanguagesList() {return SshNameList.toStringArray(clientServerLanguages);}

    public byte[] getServerClientLanguages() {return serverClientLanguages;}

    public String[] getServerClientLanguagesList() {return SshNameList.toStringArray(serverClientLanguages);}

    public boolean isFirstKexPacketFollows() {return firstKexPacketFollows;}

    public long getReserved() {return reserved;}

    public String getName() {
        return strings[0];
    }

    public String getParametersString() {
        return strings[5] + id + strings[8] +
            SshNameList.toString(kexAlgorithms) + strings[12] +
            SshNameList.toString(serverHostKeyAlgorithms) + strings[2] +
            SshNameList.toString(clientServerEncryptionAlgorithms) + strings[9] +
            SshNameList.toString(serverClientEncryptionAlgorithms) + strings[7] +
            SshNameList.toString(clientServerMacAlgorithms) + strings[13] +
            SshNameList.toString(serverClientMacAlgorithms) + strings[6] +
            SshNameList.toString(clientServerCompressionAlgorithms) + strings[3] +
            SshNameList.toString(serverClientCompressionAlgorithms) + strings[1] +
            SshNameList.toString(clientServerLanguages) + strings[11] +
            SshNameList.toString(serverClientLanguages) + strings[10] +
            firstKexPacketFollows + strings[4] + reserved;
    }

    //~ Implementation --------------------------------------------------------------------------------------------------

    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private static byte[] generateCookie() {
        byte[] data = new byte[COOKIE_LENGTH];
        new SecureRandom().nextBytes(data);
        return data;
    }

    //~ Helpers ---------------------------------------------------------------------------------------------------------

    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 70;
        }
        return chars;
    }

    private static String decodeXor(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 90;
                    break;
                case 1:
                    chars[i] ^= 17;
                    break;
                case 2:
                    chars[i] ^= 41;
                    break;
                case 3:
                    chars[i] ^= 56;
                    break;
                default:
                    chars[i] ^= 70;
                    break;
            }
        }
        return new String(chars).intern();
    }

    //~ Inner Interfaces ------------------------------------------------------------------------------------------------

    public static interface Handler extends
        EventHandler {

        void handle(SshMsgKexinit sshMessage);
    }
}
