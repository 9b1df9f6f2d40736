package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelRequestSubsystem
        extends SshMsgChannelRequest {

    public static final String TYPE_STRING = decodeXorString(toXorChars(""));

    private static final String[] labels = new String[]{
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
    };

    public static final byte []TYPE = StringTools.encode(TYPE_STRING, labels[0]);

    private final byte []subsystem;

    public SshMsgChannelRequestSubsystem(ConnectionContext ctx, long recipientChannel, boolean wantReply, byte []subsystem) {
        super(ctx, recipientChannel, TYPE, wantReply);
        
        Assert.notNull(subsystem);
        
        this.subsystem = subsystem;
    }

    public SshMsgChannelRequestSubsystem(ConnectionContext ctx, long recipientChannel, boolean wantReply, String subsystem) {
        this(ctx, recipientChannel, wantReply, StringTools.encode(subsystem, labels[0]));
    }

    public byte[] getSubsystem() {
        return subsystem;
    }

    public String getSubsystemString() {
        return StringTools.decode(subsystem, labels[0]);
    }

    @Override
    public String getParametersString() {
        return super.getParametersString() + labels[1] + getSubsystemString();
    }

    @Override
    protected void accept(EventHandler l) {
        ((Handler)l).handle(this);
    }

    public static interface Handler extends EventHandler {
        public void handle(SshMsgChannelRequestSubsystem msg);
    }

    private static char []toXorChars(String string) {
        char []array = string.toCharArray();
        if (array.length < 2) {
            array[0] ^= (char) 71;
        }
        return array;
    }

    // Restores a string constant that is stored XOR-masked.
    private static String decodeXorString(char []array) {
        char mask;
        for (int i = 0, n = array.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    mask = (char) 101;
                    break;
                case 1:
                    mask = (char) 71;
                    break;
                case 2:
                    mask = (char) 58;
                    break;
                case 3:
                    mask = (char) 15;
                    break;
                default:
                    mask = (char) 71;
                    break;
            }
            array[i] ^= mask;
        }
        return new String(array).intern();
    }
}
