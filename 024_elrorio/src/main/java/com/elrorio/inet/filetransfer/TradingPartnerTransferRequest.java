package com.elrorio.inet.filetransfer;

import com.elrorio.inet.transfer.TradingPartnerTransfer;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class TradingPartnerTransferRequest implements Request<UploadHandler> {
    private final String name;
    private TradingPartnerTransfer transfer;

    public TradingPartnerTransferRequest(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public boolean accept(UploadHandler handler, EventContext context) throws RequestException {
        handler.handleUpload(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public TradingPartnerTransfer getTransfer() {
        return transfer;
    }

    public void setTransfer(TradingPartnerTransfer transfer) {
        Assert.notNull(transfer);
        this.transfer = transfer;
    }

    @Override
    public String toString() {
        return encodedStrings[1]
                + name + '\'' + encodedStrings[0]
                + transfer + '}';
    }
    private static final String[] encodedStrings;
    static {
        encodedStrings = new String[]{
                decodeString(xorKeyChars("")),
                decodeString(xorKeyChars(""))};
    }

    // First step of decoding the obfuscated string constants
    private static char[] xorKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2){ chars[0] ^= 0x30;}
        return chars;
    }

    // Second step: XOR each char with a key cycling over five values
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++){
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] ^= key;}
        return (new String(chars)).intern();
    }
}
