package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class DomainsAutostartRequest2
        implements Request<DomainsAutostartRequestHandler2> {

    private DomainsAutostart autostart;

    public boolean accept(DomainsAutostartRequestHandler2 domainsAutostartRequestHandler, EventContext context) {
        domainsAutostartRequestHandler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public DomainsAutostart getAutostart() {
        return autostart;
    }

    public void setAutostart(DomainsAutostart autostart) {
        Assert.notNull(autostart);

        this.autostart = autostart;
    }

    /**
     * Returns a string representation of the object.
     */
    @Override
    public String toString() {
        return str + autostart + '}';
    }




    private static final String str = decode(decodeChars(""));

    private static char[] decodeChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 44;
        }
        return arr;
    }

    private static String decode(char[] chars) {
        char[] temp = chars;
        for (int i = 0, s = temp.length; i < s; i++) {
            temp[i] ^= getLetter(i % 5);
        }
        return new String(temp).intern();

    }

    private static char getLetter(int index) {
        switch (index) {
            case 0:
                return 93;
            case 1:
                return (char) 18;
            case 2:
                return 94;
            case 3:
                return (char) 72;
        }
        return (char) 44;
    }


}
