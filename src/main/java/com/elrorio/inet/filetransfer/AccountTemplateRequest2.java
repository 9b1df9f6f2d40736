package com.elrorio.inet.filetransfer;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class AccountTemplateRequest2 implements Request<RecordRequestHandler> {

    private final String name;
    private final AccountTemplate template;
    private static final String[] decodedStrings = new String[]{decodeXor(toXorChars("")), decodeXor(toXorChars(""))};

    public AccountTemplateRequest2(String templateName, AccountTemplate accountTemplate) {
        Assert.notNull(templateName);
        name = templateName;
        Assert.notNull(accountTemplate);
        template = accountTemplate;
    }

    @Override
    public boolean accept(RecordRequestHandler recordrequesthandler, EventContext eventcontext) throws RequestException {
        recordrequesthandler.handleRecord(this, eventcontext);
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
        return decodedStrings[1] + name + '\'' + decodedStrings[0] + template + '}';
    }

    private static char[] toXorChars(String xor) {
        final char[] xorChars = xor.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] = (char) (xorChars[0] ^ 0x1b);
        }
        return xorChars;
    }

    private static String decodeXor(char[] xorChars) {
        int cnt = xorChars.length;
        for (int i = 0; cnt > i; i++) {
            xorChars[i] = (char) (xorChars[i] ^ (getXorByte((i % 5) + 0)));
        }
        return new String(xorChars).intern();
    }

    private static int getXorByte(int i) {
        final int xorBytes[] = {0x62, 0x3e, 0x0a, 0x39, 0x1b};
        return xorBytes[i];
    }

}
