package com.elrorio.inet.filetransfer;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class AccountTemplateRequest implements Request<AccountTemplateRequestHandler2> {

    private final String name;
    private final AccountTemplate template;

    public AccountTemplateRequest(String name, AccountTemplate template) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(template);
        this.template = template;
    }

    public boolean accept(AccountTemplateRequestHandler2 handler, EventContext context) throws RequestException {
        handler.handleAccountTemplate(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
	}

    public String getName() {
        return name;
    }

    public AccountTemplate getTemplate() {
        return template;
    }

    @Override
    public String toString() {
        return strings[1] + name +
                '\'' + strings[0] + template +
                '}';
    }



    private static final String[] strings = { decodeString(toXorChars("")), decodeString(toXorChars(""))};


    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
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
                      (i3 == 1 ? '%' : 'x') :
                      (i3 == 3 ? 'N' : '\001')) :
                     'S';
            charArrayCopy[i2] = (char) (c ^ c2);
        }
        return chars;
    }
}
