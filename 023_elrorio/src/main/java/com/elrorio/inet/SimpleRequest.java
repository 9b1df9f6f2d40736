package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ftp.common.Command;
import com.elrorio.util.event.EventHandler;

public final class SimpleRequest extends Command {

    private static final String NAME = decodeString(decodeChars(""));

    public SimpleRequest(Session con) {
        super(con);
    }

    public String getName() {
        return NAME;
    }
    
    public String getParametersString() {
        return "";
    }

    protected void accept(EventHandler handler) {
        ((SimpleRequestHandler) handler).handleSimpleRequest(this);
    }

    private static char[] decodeChars(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2) {
            data[0] ^= '\u0005';
        }
        return data;
    }
    private static String decodeString(char[] data) {
        for (int i = 0, size = data.length; i < size; i++) {
            data[i] = (char) (data[i] ^ (char) (
                    (i % 5 == 0) ? '\u001f' :
                        (i % 5 == 1) ? '&' :
                            (i % 5 == 2) ? 'p' :
                                (i % 5 == 3) ? '\u000f' : '\u0005'));
        }
        String decoded = new String(data).intern();
        return decoded;
    }
}
