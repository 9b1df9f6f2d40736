package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgGlobalRequestUnknown extends SshMsgGlobalRequest {


    private static final String dataLabel = decrypt(prepare(""));

    private final byte[] data;

    public SshMsgGlobalRequestUnknown(Session context, byte[] requestName, boolean wantReply, byte[] data) {
        super(context, requestName, wantReply);
        Assert.notNull(data);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String getParametersString() {
        StringBuilder result = new StringBuilder();
        result.append(super.getParametersString());
        result.append(dataLabel);
        result.append(new HexFormat().format(data, 0, adjustSize(data.length)));
        return result.toString();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        public void handle(SshMsgGlobalRequestUnknown msg);
    }

    private static char[] prepare(String s) {
        char[] obfuscated = s.toCharArray();
        if (obfuscated.length < 2) {
            obfuscated[0] ^= (char) 0x6c;
        }
        return obfuscated;
    }

    private static String decrypt(char[] obfuscated) {
        char[] deobfuscated = obfuscated;
        for (int i = 0, length = deobfuscated.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    deobfuscated[i] ^= 0x71;
                    break;
                case 1:
                    deobfuscated[i] ^= 0x0c;
                    break;
                case 2:
                    deobfuscated[i] ^= 0x32;
                    break;
                case 3:
                    deobfuscated[i] ^= 0x1f;
                    break;
                default:
                    deobfuscated[i] ^= 0x6c;
            }
        }
        return new String(deobfuscated).intern();
    }

}
