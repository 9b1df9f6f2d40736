package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.accounts.validator.UserValidator;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

import java.util.regex.Pattern;

public class EditUserMsg extends AddUserMsg {

    private static final String name = decodeToString(maskToChars(""));

    public static final String PARAM_RESOURCES = decodeToString(maskToChars(""));
    public static final String RESOURCE_DELIM = "";
    public static final Pattern DELIM_PATTERN = Pattern.compile(decodeToString(maskToChars("")));

    public EditUserMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void validate(UserValidator validator) {
        validator.validate(this, getResult());
    }

    public String[] getPaths() {
        String paths = requestContext.getParameter(PARAM_RESOURCES);

        return paths != null ? DELIM_PATTERN.split(paths) : new String[]{};
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((EditUserMsg$Handler) eventHandler).handle(this);
    }

    private static char[] maskToChars(String in) {
        char[] chars = in.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\u0057');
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
                c = (char) (chars[i] ^ '%');
            } else if (x == 1) {
                c = (char) (chars[i] ^ '3');
            } else if (x == 2) {
                c = (char) (chars[i] ^ 'R');
            } else if (x == 0) {
                c = (char) (chars[i] ^ '\u0016');
            } else {
                c = (char) (chars[i] ^ 'W');
            }

            chars[i] = c;
        }

        return (new String(chars)).intern();
    }

}
