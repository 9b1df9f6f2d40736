package com.elrorio.inet.filetransfer;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class AccountTemplateUpdateRequest implements Request<AccountTemplateUpdateRequestHandler> {

    private final String name;
    private AccountTemplate template;

    public AccountTemplateUpdateRequest(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public boolean accept(AccountTemplateUpdateRequestHandler handler, EventContext context) throws RequestException {
        handler.handleAccountTemplateUpdate(this, context);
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

    public void setTemplate(AccountTemplate template) {
        Assert.notNull(template);
        this.template = template;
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
            chars[0] ^= 71;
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
                      (i3 == 1 ? 'n' : 'Q') :
                      (i3 == 3 ? '\b' : 'G')) :
                     'v';
            charArrayCopy[i2] = (char) (c ^ c2);
        }
        return chars;
    }
}
