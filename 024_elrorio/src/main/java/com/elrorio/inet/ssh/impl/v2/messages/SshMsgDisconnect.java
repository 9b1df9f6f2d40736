package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgDisconnect
        extends SshMsg {

    public static final int HOST_NOT_ALLOWED_TO_CONNECT = 0x1;
    public static final int PROTOCOL_ERROR = 0x2;
    public static final int KEY_EXCHANGE_FAILED = 0x3;
    public static final int RESERVED = 0x4;
    public static final int MAC_ERROR = 0x5;
    public static final int COMPRESSION_ERROR = 0x6;
    public static final int SERVICE_NOT_AVAILABLE = 0x7;
    public static final int PROTOCOL_VERSION_NOT_SUPPORTED = 0x8;
    public static final int HOST_KEY_NOT_VERIFIABLE = 0x9;
    public static final int CONNECTION_LOST = 0xa;
    public static final int BY_APPLICATION = 0xb;
    public static final int TOO_MANY_CONNECTIONS = 0xc;
    public static final int AUTH_CANCELLED_BY_USER = 0xd;
    public static final int NO_MORE_AUTH_METHODS_AVAILABLE = 0xe;
    public static final int ILLEGAL_USER_NAME = 0xf;


    private final int reasonCode;
    private final byte []description;
    private final byte []tag;

    public SshMsgDisconnect(ConnectionContext ctx, int reasonCode, byte []description, byte []tag) {
        super(ctx);
        this.reasonCode = reasonCode;

        Assert.notNull(description);

        this.description = description;

        Assert.notNull(tag);

        this.tag = tag;
    }

    public SshMsgDisconnect(ConnectionContext ctx, int reasonCode, String description, String tag) {
        this(ctx, reasonCode, StringTools.encode(description, labels[0]), StringTools.encode(tag, labels[0]));
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public byte[] getDescription() {
        return description;
    }

    public String getDescriptionString() {
        return StringTools.decode(description, labels[0]);
    }

    public byte[] getTag() {
        return tag;
    }

    public String getTagString() {
        return StringTools.decode(tag, labels[0]);
    }

    @Override
    public String getName() {
        return labels[1];
    }

    @Override
    public String getParametersString() {
        return labels[2] + id + labels[3] + reasonCode + labels[5] + getDescriptionString() + labels[4] + getTagString();
    }

    @Override
    protected void accept(EventHandler l) {
        ((Handler)l).handle(this);
    }

    public static interface Handler extends EventHandler {
        public void handle(SshMsgDisconnect msg);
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
            array[0] ^= (char) 121;
        }
        return array;
    }

    // Restores a string constant that is stored XOR-masked.
    private static String decodeXorString(char []array) {
        char mask;
        for (int i = 0, n = array.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    mask = (char) 49;
                    break;
                case 1:
                    mask = (char) 110;
                    break;
                case 2:
                    mask = (char) 52;
                    break;
                case 3:
                    mask = (char) 96;
                    break;
                default:
                    mask = (char) 121;
                    break;
            }
            array[i] ^= mask;
        }
        return new String(array).intern();
    }
}
