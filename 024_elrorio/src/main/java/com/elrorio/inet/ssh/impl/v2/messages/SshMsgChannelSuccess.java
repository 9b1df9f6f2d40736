package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelSuccess
        extends SshMsg {

    private final long channelNo;

    public SshMsgChannelSuccess(Session ctx, long channelNo) {
        super(ctx);
        this.channelNo = channelNo;
    }

    public long getChannelNo() {
        return channelNo;
    }

    @Override
    public String getName() {
        return labels[0];
    }

    @Override
    public String getParametersString() {
        return labels[1] + this.id + labels[2] + this.channelNo;
    }

    @Override
    protected void accept(EventHandler l) {
        ((Handler)l).handle(this);
    }

    public static interface Handler extends EventHandler {
        public void handle(SshMsgChannelSuccess msg);
    }

    private static final String[] labels = new String[]{
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
    };
    private static char []toXorChars(String string) {
        char []array = string.toCharArray();
        if (array.length < 2) {
            array[0] ^= (char) 120;
        }
        return array;
    }

    // Restores a string constant that is stored XOR-masked.
    private static String decodeXorString(char []array) {
        char mask;
        for (int i = 0, n = array.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    mask = (char) 79;
                    break;
                case 1:
                    mask = (char) 11;
                    break;
                case 2:
                    mask = (char) 40;
                    break;
                case 3:
                    mask = (char) 95;
                    break;
                default:
                    mask = (char) 120;
                    break;
            }
            array[i] ^= mask;
        }
        return new String(array).intern();
    }
}
