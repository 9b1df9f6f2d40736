package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgUnknown extends SshMsg {

    private final byte[] data;

    public SshMsgUnknown(ConnectionContext context, byte[] data) {
        super(context);
        this.data = data;
    }

    public int getType() {
        return data[0] & 0xff;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String getName() {
        return Integer.toString(getType());
    }

    @Override
    public String getParametersString() {
        return strings[1] + id + strings[0] + (data.length > 1 ? HexFormat.formatData(data, 1, adjustSize(data.length - 1)) : "");
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler)
        .handle(this);
    }

    private static char[] prepareChars(String sc) {
        char[] chars = sc.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (chars[0]^0x5d);
        }
        return chars;
    }

    private static String decode(char[] ec) {
        for(int i=0, n=ec.length; i<n; i++) {
            ec[i] = (char) (ec[i]^((i%5==0)?50:(i%5==1)?106:(i%5==2)?77:(i%5==3)?22:93));
        }
        return new String(ec).intern();
    }

    private static final String[] strings = new String[] {
        decode(prepareChars("")),//0
        decode(prepareChars(""))//1
    };

    public static interface Handler extends EventHandler {
        public void handle(SshMsgUnknown event);
    }
}
