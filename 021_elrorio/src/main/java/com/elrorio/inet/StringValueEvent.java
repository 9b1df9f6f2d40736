package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class StringValueEvent extends Message {

    public static final String TYPE_NAME;
    public static final String TYPE_PARAMETERS;

    private final String value;

    private static final String[] decodedStrings = 
    new String[] {   
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))
    };

    static {
        TYPE_PARAMETERS = fromXorChars(toXorChars(""));
        TYPE_NAME = fromXorChars(toXorChars(""));
    }

    public StringValueEvent(Session source, String value) {
        super(source);
        Assert.isValidString(value);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return decodedStrings[0];
    }

    public String getParametersString() {
        return decodedStrings[1] + this.value;
    }

    protected void accept(EventHandler handler) {
        StringValueEventHandler callbackHandler = (StringValueEventHandler)handler;
        callbackHandler.handleStringValue(this);
    }

    private static char[] toXorChars(String str)
    {
        char[] ca = str.toCharArray();
        if (ca.length < 2)
        {
            ca[0] ^= '\u001D';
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
                    key = 9;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = '\u001D';
            }
            ca[i] = (char)(c ^ key);
        }
        return new String(ca).intern();
    }

}
