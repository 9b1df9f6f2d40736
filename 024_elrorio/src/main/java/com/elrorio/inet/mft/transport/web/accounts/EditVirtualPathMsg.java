package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.accounts.validator.VirtualPathValidator;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class EditVirtualPathMsg extends AddVirtualPathMsg {

    private static final String name = decodeToString(maskToChars(""));

    public EditVirtualPathMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void validate(VirtualPathValidator validator) {
        validator.validate(this, getResult());
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((EditVirtualPathMsg$Handler) eventHandler).handle(this);
    }

    private static char[] maskToChars(String in) {
        char[] chars = in.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\u006a');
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
                c = (char) (chars[i] ^ '\u0019');
            } else if (x == 1) {
                c = (char) (chars[i] ^ 'x');
            } else if (x == 2) {
                c = (char) (chars[i] ^ 'S');
            } else if (x == 0) {
                c = (char) (chars[i] ^ '+');
            } else {
                c = (char) (chars[i] ^ 'j');
            }

            chars[i] = c;
        }

        return (new String(chars)).intern();
    }

}
