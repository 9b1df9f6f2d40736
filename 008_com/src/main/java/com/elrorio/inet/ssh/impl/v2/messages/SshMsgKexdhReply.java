package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

import java.math.BigInteger;

public final class SshMsgKexdhReply extends SshMsg {


    private final byte[] serverHostKey;
    private final byte[] f;
    private final byte[] signature;

    private static final String[] strings = {
        decrypt(prepare("")),
        decrypt(prepare("")),
        decrypt(prepare("")),
        decrypt(prepare("")),
        decrypt(prepare(""))
    };

    public SshMsgKexdhReply(ConnectionContext context, byte[] serverHostKey, byte[] f, byte[] signature) {
        super(context);
        Assert.notNull(serverHostKey);
        this.serverHostKey = serverHostKey;
        Assert.notNull(f);
        this.f = f;
        Assert.notNull(signature);
        this.signature = signature;
    }

    public byte[] getServerHostKey() {
        return serverHostKey;
    }

    public byte[] getF() {
        return f;
    }

    public BigInteger getFValue() {
        return new BigInteger(f);
    }

    public byte[] getSignature() {
        return signature;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        StringBuilder result = new StringBuilder();
        result.append(strings[3]);
        result.append(id);
        result.append(strings[4]);
        result.append(HexFormat.formatData(serverHostKey));
        result.append(strings[2]);
        result.append(HexFormat.formatData(f));
        result.append(strings[1]);
        result.append(HexFormat.formatData(signature));
        return result.toString();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        public void handle(SshMsgKexdhReply msg);
    }

    private static char[] prepare(String s) {
        char[] obfuscated = s.toCharArray();
        if (obfuscated.length < 2) {
            obfuscated[0] ^= (char) 0x30;
        }
        return obfuscated;
    }

    private static String decrypt(char[] obfuscated) {
        char[] deobfuscated = obfuscated;
        for (int i = 0, length = deobfuscated.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    deobfuscated[i] ^= 0x0b;
                    break;
                case 1:
                    deobfuscated[i] ^= 0x1f;
                    break;
                case 2:
                    deobfuscated[i] ^= 0x6f;
                    break;
                case 3:
                    deobfuscated[i] ^= 0x2a;
                    break;
                default:
                    deobfuscated[i] ^= 0x30;
            }
        }
        return new String(deobfuscated).intern();
    }

}
