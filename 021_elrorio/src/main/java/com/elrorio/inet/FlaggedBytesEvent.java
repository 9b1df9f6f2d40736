package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class FlaggedBytesEvent extends AbstractBytesEvent {

    private final byte[] data;
    private static final String separator = decodeString(stringChars(""));

    public FlaggedBytesEvent(
            Session connection,
            long timestamp,
            byte[] message,
            boolean flag,
            byte[] data) {
        super(connection, timestamp, message, flag);
        Assert.notNull(data);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String getParametersString() {
        return super.getParametersString() + separator
                + new HexFormat().format(data, 0, displayLength(data.length));
    }

    @Override
    protected void accept(EventHandler handler) {
        ((FlaggedBytesHandler) handler).handle(this);
    }
    
    private static char[] stringChars(String string) {
        char[] arrayOfChar = string.toCharArray();
        if (arrayOfChar.length < 2)
            arrayOfChar[0] = (char) (arrayOfChar[0] ^ 0x79);
        return arrayOfChar;
    }    
    
    private static String decodeString(char[] ret) {
        int len = ret.length;
        for (int i = 0; len > i; i++) {
            ret[i] = (char) (ret[i] ^ ((i % 5) == 0 ? 97 
        : ((i % 5) == 1 ? 46 
        : ((i % 5) == 2 ? 75 
        : ((i % 5) == 3 ? 18 : 121)))));
        }
        return new String(ret).intern();
    }

}
