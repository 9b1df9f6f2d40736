package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.util.event.EventHandler;

public final class StatusEvent2 extends Message {

    private static final String decodedStrings = fromXorChars(toXorChars(""));

    public StatusEvent2(Session source) {
        super(source);
    }

    public String getName() {
        return decodedStrings;
    }

    public String getParametersString() {
        return "";
    }

    protected void accept(EventHandler handler) {
        StatusEventHandler callbackHandler = (StatusEventHandler)handler;
        callbackHandler.handleStatus(this);
    }

    private static char[] toXorChars(String str)
    {
        char[] ca = str.toCharArray();
        if (ca.length < 2)
        {
            ca[0] ^= '/';
        }
        return ca;
    }
    
    private static String fromXorChars(char[] ca)
    {
        for (int i = 0, n = ca.length; i < n; i++)
        {
            char c = ca[i];
            int key;
            switch (i%5)
            {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 47;
            }
            ca[i] = (char)(c ^ key);
        }
        return new String(ca).intern();
    }

}
