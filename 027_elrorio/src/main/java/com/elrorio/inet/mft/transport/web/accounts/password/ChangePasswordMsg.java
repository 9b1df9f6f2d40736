/*
 * Web request message for a password change. It reads the new password and its confirmation from
 * request parameters and dispatches itself to a ChangePasswordMsg$Handler, which
 * ChangePasswordHandler implements. Its public static enabledFlag is read by ChangePasswordHandler
 * and can be flipped by the LostPasswordController constructor, so one value is shared by every
 * request in the class loader.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.mft.transport.web.accounts.AccountMsg;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class ChangePasswordMsg extends AccountMsg {

    /**
     * Mutable, non-final and unsynchronized; a change here affects every later request that reads
     * it.
     */
    public static boolean enabledFlag = false;
    private static final String messageName;
    private static final String PARAM_NEW_PASSWORD;
    private static final String PARAM_CONFIRM_PASSWORD;

    public ChangePasswordMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return messageName;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    public String getPassword() {
        // Returns the new password field, not the current one; the current password comes from the
        // connection's AuthToken in ChangePasswordHandler.
        return requestContext.getParameter(PARAM_NEW_PASSWORD);
    }

    public String getPasswordConfirm() {
        return requestContext.getParameter(PARAM_CONFIRM_PASSWORD);
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((ChangePasswordMsg$Handler) eventHandler).handle(this);
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        final int CHARS_LENGTH_FOR_PROTECTOR_WORK = 2;

        if (chars.length < CHARS_LENGTH_FOR_PROTECTOR_WORK) {
            char xbyteXor = '\005';
            chars[0] ^= xbyteXor;
        }

        return chars;
    }

    /**
     * Uses the same position-modulo-5 XOR scheme as ChangePasswordHandler, but with a different
     * key set.
     */
    private static String stringSwitch(char[] chars) {
        for (int i = 0, s = chars.length, xorKey = (int) '\005'; i < s; i++) {
            switch (i % 5) {
                case 0: xorKey = (int) '\005'; break;
                case 1: xorKey = (int) '_'; break;
                case 2: xorKey = (int) ')'; break;
                case 3: xorKey = (int) 'N'; break;
                default: xorKey = (int) '\005'; break;
            }
            chars[i] ^= xorKey;
        }

        return new String(chars).intern();
    }

    static {
        messageName = stringSwitch(toXorChars(""));
        PARAM_NEW_PASSWORD = stringSwitch(toXorChars(""));
        PARAM_CONFIRM_PASSWORD = stringSwitch(toXorChars(""));
    }
}
