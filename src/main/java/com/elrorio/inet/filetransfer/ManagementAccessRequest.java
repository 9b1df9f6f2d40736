package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ManagementAccessRequest implements Request<ManagementAccessRequestHandler> {

    private final ManagementAccessServiceConfiguration configuration;

    public ManagementAccessRequest(ManagementAccessServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public boolean accept(ManagementAccessRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
	}

    public ManagementAccessServiceConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public String toString() {
        return prefix + configuration + '}';
    }



    private static final String prefix = decodeString(toXorChars(""));


    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 11;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] charArray = xorWithKey(chars);
        return new String(charArray).intern();
    }

    private static char[] xorWithKey(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            char[] charArrayCopy = chars;
            int i2 = i;
            char c = chars[i];
            int i3 = i % 5;
            char c2 = i3 >= 1 ?
                     (i3 <= 2 ?
                      (i3 == 1 ? 'u' : '\021') :
                      (i3 == 3 ? 'O' : '\013')) :
                     'w';
            charArrayCopy[i2] = (char) (c ^ c2);
        }
        return chars;
    }
}
