package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgUserauthBanner extends SshMsg {

    private final byte[] message;
    private final byte[] tag;

    public SshMsgUserauthBanner(FtpSession session, byte[] message, byte[] tag) {
        super(session);
        Assert.notNull(message);
        this.message = message;
        Assert.notNull(tag);
        this.tag = tag;
    }

    public SshMsgUserauthBanner(FtpSession session, String message, String tag) {
        this(session, StringTools.encode(message, strings[3]), StringTools.encode(tag, strings[3]));
    }

    public byte[] getMessage() {
        return message;
    }

    public String getMessageString() {
        return StringTools.decode(message, strings[3]);
    }

    public byte[] getTag() {
        return tag;
    }

    public String getTagString() {
        return StringTools.decode(tag, strings[3]);
    }

    @Override
    public String getName() {
        return strings[4];
    }

    @Override
    public String getParametersString() {
        return strings[0] + id + strings[1] + getMessageString() + strings[2] + getTagString();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static final String[] strings = {fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};

    private static char[] toXorChars(String in) {
        char[] value = in.toCharArray();
        if (value.length < 2){
           value[0] ^= 0x56;
        }
        return value;
    }

    private static String fromXorChars(char[] in) {
        char[] out = in;
        for (int i = 0, count = out.length; i < count; i++) {
            char c = out[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 70);
                    break;
                case 1:
                    c = (char) (c ^ 88);
                    break;
                case 2:
                    c = (char) (c ^ 66);
                    break;
                case 3:
                    c = (char) (c ^ 24);
                    break;
                default:
                    c = (char) (c ^ 86);
                    break;
            }
            out[i] = c;
        }
        return new String(out).intern();
    }
}
