package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

public final class SshMsgIgnore extends SshMsg {


    private final byte[] data;

    private static final String[] strings = {
        decrypt(prepare("")),
        decrypt(prepare(""))
    };

    public SshMsgIgnore(ConnectionContext context, byte[] data) {
        super(context);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        StringBuilder result = new StringBuilder();
        result.append(strings[0]);
        result.append(id);
        return result.toString();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        public void handle(SshMsgIgnore msg);
    }

    private static char[] prepare(String s) {
        char[] obfuscated = s.toCharArray();
        if (obfuscated.length < 2) {
            obfuscated[0] ^= (char) 0x1b;
        }
        return obfuscated;
    }

    private static String decrypt(char[] obfuscated) {
        char[] deobfuscated = obfuscated;
        for (int i = 0, length = deobfuscated.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    deobfuscated[i] ^= 0x0f;
                    break;
                case 1:
                    deobfuscated[i] ^= 0x27;
                    break;
                case 2:
                    deobfuscated[i] ^= 0x79;
                    break;
                case 3:
                    deobfuscated[i] ^= 0x70;
                    break;
                default:
                    deobfuscated[i] ^= 0x1b;
            }
        }
        return new String(deobfuscated).intern();
    }

}
