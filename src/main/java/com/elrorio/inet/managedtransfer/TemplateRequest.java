package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class TemplateRequest implements Request<TemplateRequestHandler> {

    private static final String[] TEXTS = {
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer(""))
    };
    private final String name;
    private AccountTemplate template;

    public TemplateRequest(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public boolean accept(TemplateRequestHandler type, EventContext context) throws RequestException {
        type.handle(this, context);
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
        return TEXTS[0] + name + '\'' + TEXTS[1] + template + '}';
    }

    private static String decrypt(char[] chars) {
        char[] result = chars;
        int A = result.length;
        int B = 0;
        for (A = A; A > B; B++) {
            switch (B % 5) {
                case 0:
                    result[B] ^= 0x18;
                    break;
                case 1:
                    result[B] ^= 0x15;
                    break;
                case 2:
                    result[B] ^= 0x54;
                    break;
                case 3:
                    result[B] ^= 0x49;
                    break;
                default:
                    result[B] ^= 0x1d;
            }
        }
        return new String(result).intern();
    }

    private static char[] toCharBuffer(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1d;
        }
        return chars;
    }

}
