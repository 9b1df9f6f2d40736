package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public abstract class SshMsgChannelRequest
        extends SshMsg {

    private final long recipientChannel;
    private final byte[] type;
    private final boolean wantReply;

    protected SshMsgChannelRequest(ConnectionContext ctx, long recipientChannel, byte[] type, boolean wantReply) {
        super(ctx);
        this.recipientChannel = recipientChannel;

        Assert.notNull(type);
        
        this.type = type;
        this.wantReply = wantReply;
    }

    public long getRecipientChannel() {
        return recipientChannel;
    }

    public byte[] getType() {
        return type;
    }

    public String getTypeString() {
        return StringTools.decode(type, labels[0]);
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
        return labels[4] + id + labels[2] + (recipientChannel) + labels[3] + getTypeString() + labels[5] + (wantReply);
    }

    private static final String[] labels = new String[]{
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars(""))
    };
    private static char []toXorChars(String string) {
        char []array = string.toCharArray();
        if (array.length < 2) {
            array[0] ^= (char) 25;
        }
        return array;
    }

    // Restores a string constant that is stored XOR-masked.
    private static String decodeXorString(char []array) {
        char mask;
        for (int i = 0, n = array.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    mask = (char) 34;
                    break;
                case 1:
                    mask = (char) 65;
                    break;
                case 2:
                    mask = (char) 62;
                    break;
                case 3:
                    mask = (char) 16;
                    break;
                default:
                    mask = (char) 25;
                    break;
            }
            array[i] ^= mask;
        }
        return new String(array).intern();
    }
}
