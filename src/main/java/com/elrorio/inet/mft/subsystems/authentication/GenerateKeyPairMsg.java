package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.transport.web.accounts.AccountMsg;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class GenerateKeyPairMsg extends AccountMsg {

    private static final String loginParameter;
    private static final String confirmPasswordParameter;
    private static final String algorithmParameter;
    private static final String keySizeParameter;
    private static final String passwordParameter;
    private static final String emptyValue = "";
    private static final String messageName = xorToString(toXorChars(""));


    public GenerateKeyPairMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return messageName;
    }

    public String getLogin2() {
        return requestContext.getParameter(loginParameter);
    }

    public int getKeySize() {
        return Integer.parseInt(requestContext.getParameter(keySizeParameter));
    }

    public KeyFormat getAlgorithm() {
        try {
            return Enum.valueOf(KeyFormat.class, requestContext.getParameter(algorithmParameter));
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public char[] getPassword2() {
        String password = requestContext.getParameter(passwordParameter);
        return password != null ? password.toCharArray() : new char[0];
    }

    public char[] getConfirmPassword() {
        String confirmPassword = requestContext.getParameter(confirmPasswordParameter);
        return confirmPassword != null ? confirmPassword.toCharArray() : new char[0];
    }

    public String getUnnamedParameter() {
        return requestContext.getParameter(emptyValue);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((TokenEventHandler) handler).handleLoginRequest(this);
    }

    static {

        loginParameter = xorToString(toXorChars(""));
        confirmPasswordParameter = xorToString(toXorChars(""));
        algorithmParameter = xorToString(toXorChars(""));
        keySizeParameter = xorToString(toXorChars(""));
        passwordParameter = xorToString(toXorChars(""));

    }

    // Decodes an obfuscated string constant.
    private static char[] toXorChars(String value) {
        char[] toXor = value.toCharArray();

        if (toXor.length < 2) {
            toXor[0] ^= 0x4d;
        }

        return toXor;
    }

    private static String xorToString(char[] toXor) {
        for (int i = 0, size = toXor.length; i < size; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 77;
                    break;
            }
            toXor[i] ^= key;
        }


        return new String(toXor).intern();
    }
}
