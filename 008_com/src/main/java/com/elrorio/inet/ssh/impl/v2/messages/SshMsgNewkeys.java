package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

public final class SshMsgNewkeys extends SshMsg {

    public SshMsgNewkeys(ConnectionContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + id;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler)
        .handle(this);
    }

    private static char[] prepareChars(String sc) {
        char[] chars = sc.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (chars[0]^0x17);
        }
        return chars;
    }

    private static String decode(char[] ec) {
        for(int i=0, n=ec.length; i<n; i++) {
            ec[i] = (char) (ec[i]^((i%5==0)?82:(i%5==1)?61:(i%5==2)?54:(i%5==3)?77:23));
        }
        return new String(ec).intern();
    }

    private static final String[] strings = new String[] {
        decode(prepareChars("")),//0
        decode(prepareChars(""))//1
    };

    public static interface Handler extends EventHandler {
        public void handle(SshMsgNewkeys event);
    }
}
