package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgDebug
        extends SshMsg {

    private final boolean alwaysDisplay;
    private final byte []message;
    private final byte []tag;

    public SshMsgDebug(ConnectionContext ctx, boolean alwaysDisplay, byte []message, byte []tag) {
        super(ctx);
        this.alwaysDisplay = alwaysDisplay;

        Assert.notNull(message);

        this.message = message;

        Assert.notNull(tag);

        this.tag = tag;
    }

    public boolean isAlwaysDisplay() {
        return alwaysDisplay;
    }

    public byte[] getMessage() {
        return message;
    }

    public String getMessageString() {
        return StringTools.decode(message, labels[4]);
    }

    public byte[] getTag() {
        return tag;
    }

    public String getTagString() {
        return StringTools.decode(tag, labels[4]);
    }

    @Override
    public String getName() {
        return labels[5];
    }

    @Override
    public String getParametersString() {
        return labels[1] + this.id + labels[3]  + this.alwaysDisplay  + labels[2] + getMessageString()  + labels[0] + getTagString();
    }

    @Override
    protected void accept(EventHandler l) {
        ((Handler)l).handle(this);
    }

    public static interface Handler extends EventHandler {
        public void handle(SshMsgDebug msg);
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
            array[0] ^= (char) 76;
        }
        return array;
    }

    // Restores a string constant that is stored XOR-masked.
    private static String decodeXorString(char []array) {
        char mask;
        for (int i = 0, n = array.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    mask = (char) 24;
                    break;
                case 1:
                    mask = (char) 13;
                    break;
                case 2:
                    mask = (char) 116;
                    break;
                case 3:
                    mask = (char) 12;
                    break;
                default:
                    mask = (char) 76;
                    break;
            }
            array[i] ^= mask;
        }
        return new String(array).intern();
    }
}
