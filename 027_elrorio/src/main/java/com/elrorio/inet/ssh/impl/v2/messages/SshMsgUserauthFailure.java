package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class SshMsgUserauthFailure extends SshMsg {

    private final byte[] authentications;
    private final boolean partialSuccess;

    public SshMsgUserauthFailure(FtpSession session, byte[] authentications, boolean partialSuccess) {
        super(session);
        Assert.notNull(authentications);
        this.authentications = authentications;
        this.partialSuccess = partialSuccess;
    }

    public SshMsgUserauthFailure(FtpSession session, String[] authentications, boolean partialSuccess) {
        this(session, SshNameList.toByteArray(authentications), partialSuccess);
    }

    public byte[] getAuthentications() {
        return authentications;
    }

    public String[] getAuthenticationsList() {
        return SshNameList.toStringArray(authentications);
    }

    public boolean isPartialSuccess() {
        return partialSuccess;
    }

    @Override
    public String getName() {
        return strings[3];
    }

    @Override
    public String getParametersString() {
        return strings[0] + id + strings[1] + SshNameList.toString(authentications) + strings[2] + partialSuccess;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static final String[] strings = {fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};

    private static char[] toXorChars(String in) {
        char[] value = in.toCharArray();
        if (value.length < 2){
           value[0] ^= 0x12;
        }
        return value;
    }

    private static String fromXorChars(char[] in) {
        char[] out = in;
        for (int i = 0, count = out.length; i < count; i++) {
            char c = out[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 100);
                    break;
                case 1:
                    c = (char) (c ^ 53);
                    break;
                case 2:
                    c = (char) (c ^ 102);
                    break;
                case 3:
                    c = (char) (c ^ 16);
                    break;
                default:
                    c = (char) (c ^ 18);
                    break;
            }
            out[i] = c;
        }
        return new String(out).intern();
    }
}
