package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public abstract class SshMsgGlobalRequest
        extends SshMsg {

    private final byte []requestName;
    private final boolean wantReply;

    protected SshMsgGlobalRequest(ConnectionContext ctx, byte []requestName, boolean wantReply) {
        super(ctx);

        Assert.notNull(requestName);

        this.requestName = requestName;
        this.wantReply = wantReply;
    }

    public byte[] getRequestName() {
        return requestName;
    }

    public String getRequestNameString() {
        return StringTools.decode(requestName, labels[0]);
    }

    public boolean isWantReply() {
        return wantReply;
    }

    @Override
    public String getName() {
        return labels[1];
    }

    @Override
    public String getParametersString() {
        return labels[3] + id + labels[2] + getRequestNameString() + labels[4] + (wantReply);
    }

    private static final String[] labels = new String[]{
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars(""))
    };
    private static char []toXorChars(String string) {
        char []array = string.toCharArray();
        if (array.length < 2) {
            array[0] ^= (char) 40;
        }
        return array;
    }

    // Restores a string constant that is stored XOR-masked.
    private static String decodeXorString(char []array) {
        char mask;
        for (int i = 0, n = array.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    mask = (char) 46;
                    break;
                case 1:
                    mask = (char) 58;
                    break;
                case 2:
                    mask = (char) 32;
                    break;
                case 3:
                    mask = (char) 95;
                    break;
                default:
                    mask = (char) 40;
                    break;
            }
            array[i] ^= mask;
        }
        return new String(array).intern();
    }
}
