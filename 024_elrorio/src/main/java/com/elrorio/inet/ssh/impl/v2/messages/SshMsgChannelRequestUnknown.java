package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelRequestUnknown
        extends SshMsgChannelRequest {

    private final byte []data;

    public SshMsgChannelRequestUnknown(ConnectionContext ctx, long recipientChannel, byte []type, boolean wantReply, byte []data) {
        super(ctx, recipientChannel, type, wantReply);

        Assert.notNull(data);

        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String getParametersString() {
        return super.getParametersString() + separator + new HexFormat().format(data, 0, adjustSize(data.length));
    }

    @Override
    protected void accept(EventHandler l) {
        ((Handler)l).handle(this);
    }

    public static interface Handler extends EventHandler {
        public void handle(SshMsgChannelRequestUnknown msg);
    }

    private static final String separator = decodeXorString(toXorChars(""));
    private static char []toXorChars(String string) {
        char []array = string.toCharArray();
        if (array.length < 2) {
            array[0] ^= (char) 98;
        }
        return array;
    }

    // Restores a string constant that is stored XOR-masked.
    private static String decodeXorString(char []array) {
        char mask;
        for (int i = 0, n = array.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    mask = (char) 109;
                    break;
                case 1:
                    mask = (char) 103;
                    break;
                case 2:
                    mask = (char) 122;
                    break;
                case 3:
                    mask = (char) 33;
                    break;
                default:
                    mask = (char) 98;
                    break;
            }
            array[i] ^= mask;
        }
        return new String(array).intern();
    }
}
