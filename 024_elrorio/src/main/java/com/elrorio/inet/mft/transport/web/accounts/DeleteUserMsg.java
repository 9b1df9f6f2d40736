package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class DeleteUserMsg extends AccountMsg {

    private static final String[] strings = {
            decodeToString(maskToChars("")),
            decodeToString(maskToChars("")),
            decodeToString(maskToChars("")),
            decodeToString(maskToChars("")),
            decodeToString(maskToChars("")),
            decodeToString(maskToChars("")),
    };

    public DeleteUserMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[3];
    }

    @Override
    public String getParametersString() {
 boolean test = checkFlag;
 
        StringBuffer res = new StringBuffer(strings[2]);
        String[] logins = getLogins();
        if (logins != null) {
            for (int i = 0, m = logins.length; i < m; i++) {
                res.append(logins[i]);
                if (i < m - 1){
                    res.append(strings[0]);
                }

    if(test){
                    break;
                }

            }
        }

        res.append(strings[1]);
        res.append(isDeleteOwnedAccounts());

        return res.toString();
    }

    public String[] getLogins() {
        return requestContext.getParameters(strings[5]);
    }

    public boolean isDeleteOwnedAccounts() {
        return Boolean.valueOf(requestContext.getParameter(strings[4])).booleanValue();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((DeleteUserMsg$Handler) eventHandler).handle(this);
    }

    private static char[] maskToChars(String in) {
        char[] chars = in.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\u004f');
        }

        return chars;
    }

    // Reverses the XOR masking of the encoded string constants.
    private static String decodeToString(char[] chars) {
        char c;
        int i;
        int length = chars.length;
        for (i = 0; i < length; i++) {
            char x = (char) (i % 5);

            if (x == 3) {
                c = (char) (chars[i] ^ '\u0076');
            } else if (x == 1) {
                c = (char) (chars[i] ^ '\u0007');
            } else if (x == 2) {
                c = (char) (chars[i] ^ '\u0071');
            } else if (x == 0) {
                c = (char) (chars[i] ^ 'X');
            } else {
                c = (char) (chars[i] ^ '\u004f');
            }

            chars[i] = c;
        }

        return (new String(chars)).intern();
    }

}
