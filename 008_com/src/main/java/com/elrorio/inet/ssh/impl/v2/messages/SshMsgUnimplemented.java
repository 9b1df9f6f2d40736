package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

public final class SshMsgUnimplemented extends SshMsg {

    private final long messageNo;

    public SshMsgUnimplemented(ConnectionContext context, long messageNo) {
        super(context);
        this.messageNo = messageNo;
    }

    public long getMessageNo() {
        return messageNo;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[2] + id + strings[1] + messageNo;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler)
        .handle(this);
    }

    private static char[] prepareChars(String sc) {
        char[] chars = sc.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (chars[0]^0x1a);
        }
        return chars;
    }

    private static String decode(char[] ec) {
        for(int i=0, n=ec.length; i<n; i++) {
            ec[i] = (char) (ec[i]^((i%5==0)?62:(i%5==1)?108:(i%5==2)?118:(i%5==3)?1:26));
        }
        return new String(ec).intern();
    }

    private static final String[] strings = new String[] {
        decode(prepareChars("")),//0
        decode(prepareChars("")),//1
        decode(prepareChars(""))//2
    };

    public static interface Handler extends EventHandler {
        public void handle(SshMsgUnimplemented event);
    }
}
