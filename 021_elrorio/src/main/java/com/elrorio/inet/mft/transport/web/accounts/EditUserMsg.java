package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

import java.util.regex.Pattern;

public class EditUserMsg extends AddUserMsg {

    private static final String editUserName = decodeString(toXorChars(""));
    public static final String PARAM_RESOURCES = decodeString(toXorChars(""));
    public static final String RESOURCE_DELIM = ""; 
    public static final Pattern DELIM_PATTERN = Pattern.compile(decodeString(toXorChars("")));


    public EditUserMsg(final RequestContext requestContext, final ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return editUserName;
    }

    public String[] getPaths() {
        final String paths = requestContext.getParameter(PARAM_RESOURCES);
        return paths != null ? DELIM_PATTERN.split(paths) : new String[0];
    }

    @Override
    protected void accept(final EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    private static char[] toXorChars(String clearText) {
        char[] retval = clearText.toCharArray();
        if (retval.length < 2) {
            retval[0] ^= (char)0x59;
        }
        return retval;
    }

    private static String decodeString(char[] xorValue) {
        for (int i = 0, lxorValue = xorValue.length; i < lxorValue; ++i) {
            char ch;

            switch (i % 5) {
                case 0:
                    ch = 0x44;
                    break;
                case 1:
                    ch = 0x5d;
                    break;
                case 2:
                    ch = 0x40;
                    break;
                case 3:
                    ch = 0x32;
                    break;
                default:
                    ch = 0x59;
                    break;
            };

            xorValue[i] = (char)(xorValue[i] ^ ch);
        }

        return new String(xorValue).intern();
    }

    public interface Handler extends EventHandler {
        void handle(EditUserMsg event);
    }
}
