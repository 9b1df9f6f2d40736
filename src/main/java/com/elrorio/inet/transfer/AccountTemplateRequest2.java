package com.elrorio.inet.transfer;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class AccountTemplateRequest2 implements Request<AccountTemplateRequestHandler> {

    private final String name;
    private final AccountTemplate template;

    public AccountTemplateRequest2(String name, AccountTemplate template) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(template);
        this.template = template;
    }

    @Override
    public boolean accept(AccountTemplateRequestHandler handler, EventContext eventContext) throws RequestException {
        handler.handle(this, eventContext);
        return true;
    }

    @Override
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
        return strings[1] + name + '\''
                + strings[0] + template
                + '}';
    }

    private static final int[] MAGIC = new int[]{0x0000006e, 0x0000000e, 0x00000067, 0x00000048, 0x00000069};

    private static final String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars(""))};

    private static char[] decodeChars(String name) {
        char[] chars = name.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x00000069);
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ (MAGIC[i % 5]));
        }
        return new String(chars).intern();
    }

}
