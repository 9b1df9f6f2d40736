package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public abstract class SshMsgUserauthRequest extends SshMsg {

    private final byte[] username;
    private final byte[] service;
    private final byte[] method;

    protected SshMsgUserauthRequest(FtpSession session, byte[] username, byte[] service, byte[] method) {
        super(session);
        Assert.notNull(username);
        this.username = username;
        Assert.notNull(service);
        this.service = service;
        Assert.notNull(method);
        this.method = method;
    }

    public byte[] getUsername() {
        return username;
    }

    public String getUsernameString() {
        return StringTools.decode(username, strings[5]);
    }

    public byte[] getService() {
        return service;
    }

    public String getServiceString() {
        return StringTools.decode(service, strings[5]);
    }

    public byte[] getMethod() {
        return method;
    }

    public String getMethodString() {
        return StringTools.decode(method, strings[5]);
    }

    @Override
    public String getName() {
        return strings[4];
    }

    @Override
    public String getParametersString() {
        return strings[2] + id + strings[1] + getUsernameString() + strings[0] + getServiceString() + strings[3] + getMethodString();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static final String[] strings = {fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};

    private static char[] toXorChars(String in) {
        char[] value = in.toCharArray();
        if (value.length < 2){
           value[0] ^= 0xc;
        }
        return value;
    }

    private static String fromXorChars(char[] in) {
        char[] out = in;
        for (int i = 0, count = out.length; i < count; i++) {
            char c = out[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 21);
                    break;
                case 1:
                    c = (char) (c ^ 35);
                    break;
                case 2:
                    c = (char) (c ^ 109);
                    break;
                case 3:
                    c = (char) (c ^ 60);
                    break;
                default:
                    c = (char) (c ^ 12);
                    break;
            }
            out[i] = c;
        }
        return new String(out).intern();
    }
}
