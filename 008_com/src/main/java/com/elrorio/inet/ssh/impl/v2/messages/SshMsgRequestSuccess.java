package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgRequestSuccess extends SshMsg {

    private final byte[] data;

    public SshMsgRequestSuccess(ConnectionContext context, byte[] data) {
        super(context);

        Assert.notNull(data);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id + strings[2] + HexFormat.formatData(data, 0, adjustSize(data.length));
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler)
        .handle(this);
    }

    private static char[] prepareChars(String sc) {
        char[] chars = sc.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (chars[0]^0x53);
        }
        return chars;
    }

    private static String decode(char[] ec) {
        for(int i=0, n=ec.length; i<n; i++) {
            ec[i] = (char) (ec[i]^((i%5==0)?70:(i%5==1)?106:(i%5==2)?98:(i%5==3)?26:83));
        }
        return new String(ec).intern();
    }

    private static final String[] strings = new String[] {
        decode(prepareChars("")),//0
        decode(prepareChars("")),//1
        decode(prepareChars(""))//2
    };

    public static interface Handler extends EventHandler {
        public void handle(SshMsgRequestSuccess event);
    }
}
