package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

/**
 * NamedValueRequest
 */
public class NamedValueRequest implements Request<RunTriggerHandler> {

    private final String name;
    private final String value;

    public NamedValueRequest(String name, String value) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(value);
        this.value = value;
    }

    public boolean accept(RunTriggerHandler handler, EventContext context) throws RequestException {
        return handler.handle(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return strings[0] + name + '\'' + strings[1] + value + '\'' + '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x70;
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int n = chars.length, i = 0; i < n; i++)
            switch (i % 5) {
                case 0 :
                    chars[i] ^= 125;
                    break;
                case 1 :
                    chars[i] ^= 95;
                    break;
                case 2 :
                    chars[i] ^= 104;
                    break;
                case 3 :
                    chars[i] ^= 98;
                    break;
                default :
                    chars[i] ^= 112;
                    break;
            }
        return new String(chars).intern();
    }

    private static final String[] strings =  {decrypt(toChars("")), decrypt(toChars(""))};
}
