package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgServiceRequest extends SshMsg {

    private final byte[] serviceName;

    public SshMsgServiceRequest(ConnectionContext context, byte[] bytes) {
        super(context);

        Assert.notNull(bytes);
        this.serviceName = bytes;
    }

    public SshMsgServiceRequest(ConnectionContext connectionContext, String s) {
        this(connectionContext, StringTools.encode(s, strings[3]));
    }

    public byte[] getServiceName() {
        return serviceName;
    }

    public String getServiceNameString() {
        return StringTools.decode(serviceName, strings[3]);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[2] + id + strings[1] + getServiceNameString();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler)
        .handle(this);
    }

    private static char[] prepareChars(String sc) {
        char[] chars = sc.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (chars[0]^5);
        }
        return chars;
    }

    private static String decode(char[] ec) {
        for(int i=0, n=ec.length; i<n; i++) {
            ec[i] = (char) (ec[i]^((i%5==0)?11:(i%5==1)?91:(i%5==2)?86:(i%5==3)?71:5));
        }
        return new String(ec).intern();
    }

    private static final String[] strings = new String[] {
        decode(prepareChars("")),//0
        decode(prepareChars("")),//1
        decode(prepareChars("")),//2
        decode(prepareChars(""))//3
    };

    public static interface Handler extends EventHandler {
        public void handle(SshMsgServiceRequest event);
    }
}
