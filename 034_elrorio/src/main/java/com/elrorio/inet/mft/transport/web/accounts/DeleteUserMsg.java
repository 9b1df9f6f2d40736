package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class DeleteUserMsg extends AccountMsg {
    private static final String [] strings;

    private static final String PARAM_DELETE_OWNED_ACCOUNTS = decodeString(encodeChars(""));

    public DeleteUserMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        int loopGuard = AccountMsg.loopGuard;
        StringBuffer builder =
                new StringBuffer(strings[3]);
        String[] logins = getLogins();
        if (logins != null) {
            int i = 0;
            int length = logins.length;
            // Logins joined by the separator; stops after one pass when the guard is set
            do {
                if (i >= length) {
                    break;
                }
                builder.append(logins[i]);
                if (i < length - 1) {
                    builder.append(strings[1]);
                }
                i++;
            } while (loopGuard == 0);
        }
        return builder.append(strings[2]).append(isDeleteOwnedAccounts()).toString();
    }

    public String[] getLogins() {
        return requestContext.getParameters(strings[4]);
    }

    public boolean isDeleteOwnedAccounts() {
        return Boolean.valueOf(requestContext.getParameter(PARAM_DELETE_OWNED_ACCOUNTS));
    }

    @Override
    protected void accept(EventHandler handler) {
        ((DeleteUserMsg$Handler) handler).handle(this);
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 'B';
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key
    private static String decodeString(char[] chars) {
        char[] data = chars;
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] = (char) (data[i] ^ switch (i % 5) {
                case 0 -> 33;
                case 1 -> 104;
                case 2 -> 111;
                case 3 -> 35;
                default -> 66;
            });
        }
        return new String(data).intern();
    }

    static {
        strings = new String[]{decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))};
    }
}
