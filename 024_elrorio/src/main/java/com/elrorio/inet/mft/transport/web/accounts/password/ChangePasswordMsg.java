/*
 * Carries one change-password request: it wraps the request and response contexts, reads the new
 * and confirmation passwords from request parameters, and passes itself to a
 * ChangePasswordMsg.Handler through accept. validate hands the message and its own result to a
 * PasswordValidator, so rule failures land in the same ResponseResult the handler checks. The
 * public static flag is shared by every instance and read by the handler to choose branches.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.mft.transport.web.accounts.AccountMsg;
import com.elrorio.inet.mft.transport.web.accounts.validator.PasswordValidator;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class ChangePasswordMsg extends AccountMsg<PasswordValidator> {

    private static final String PARAM_NEW_PASSWORD;
    private static final String PARAM_CONFIRM_PASSWORD;

    private static final String name;
    /**
     * Public, static and writable, so any code that sets it changes handler behaviour for every
     * request at once.
     */
    public static int flag;

    public ChangePasswordMsg(RequestContext request, ResponseContext response) {
        super(request, response);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getParametersString() {
        // This message adds no parameters to its parameter string.
        return "";
    }

    @Override
    public void validate(PasswordValidator validator) {
        validator.validate(this, getResult());
    }

    @Override
    public String getPassword() {
        // Returns whatever the request holds for the new-password parameter, null if it is absent.
        return requestContext.getParameter(PARAM_NEW_PASSWORD);
    }

    public String getPasswordConfirm() {
        return requestContext.getParameter(PARAM_CONFIRM_PASSWORD);
    }

    /**
     * Double dispatch: the handler passed in must implement Handler, or the cast throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    static {
        name = decodeToString(maskToChars(""));
        PARAM_CONFIRM_PASSWORD = decodeToString(maskToChars(""));
        PARAM_NEW_PASSWORD = decodeToString(maskToChars(""));
    }

    public interface Handler {

        public void handle(ChangePasswordMsg msg);
    }

    private static char[] maskToChars(String msg) {
        char[] chars = msg.toCharArray();
        // A one-character input has that char XORed with 0x6a before decoding.
        if (chars.length < 2)
            chars[0] ^= 0x6a;
        return chars;
    }


    // Decodes an obfuscated string constant with a repeating five-value XOR key
    private static String decodeToString(char[] chars) {
        int i = 0;
        // Same scheme as the handler's decoder but with this class's key, e.g. index 6 gives 6 % 5
        // = 1 and uses 7; the result is interned.
        for (int j = chars.length; j > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 96;
                    break;
                case 1:
                    chars[i] ^= 7;
                    break;
                case 2:
                    chars[i] ^= 122;
                    break;
                case 3:
                    chars[i] ^= 48;
                    break;
                default:
                    chars[i] ^= 106;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
