package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

import java.math.BigInteger;

public final class SshMsgKexdhInit extends SshMsg {


    private final byte[] e;

    private static final String[] strings = {
        decrypt(prepare("")),
        decrypt(prepare("")),
        decrypt(prepare(""))
    };

    public SshMsgKexdhInit(ConnectionContext context, byte[] e) {
        super(context);
        Assert.notNull(e);
        this.e = e;
    }

    public byte[] getE() {
        return e;
    }

    public BigInteger getEValue() {
        return new BigInteger(e);
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        StringBuilder result = new StringBuilder();
        result.append(strings[1]);
        result.append(id);
        result.append(strings[0]);
        result.append(new HexFormat().format(e));
        return result.toString();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        public void handle(SshMsgKexdhInit msg);
    }

    private static char[] prepare(String s) {
        char[] obfuscated = s.toCharArray();
        if (obfuscated.length < 2) {
            obfuscated[0] ^= (char) 0x40;
        }
        return obfuscated;
    }

    private static String decrypt(char[] obfuscated) {
        char[] deobfuscated = obfuscated;
        for (int i = 0, length = deobfuscated.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    deobfuscated[i] ^= 0x0c;
                    break;
                case 1:
                    deobfuscated[i] ^= 0x0a;
                    break;
                case 2:
                    deobfuscated[i] ^= 0x05;
                    break;
                case 3:
                    deobfuscated[i] ^= 0x5e;
                    break;
                default:
                    deobfuscated[i] ^= 0x40;
            }
        }
        return new String(deobfuscated).intern();
    }

}
