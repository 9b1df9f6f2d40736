package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class KeystoreRemovePage extends AbstractKeystorePage<KeystoreValidator<KeystoreRemovePage>> {

    private static final String PAGE_NAME = decode(prepare(""));

    public KeystoreRemovePage(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return PAGE_NAME;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    public String getDefaultParameter() {
        return requestContext.getParameter("", "");
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((RemovePageVisitor) eventHandler).visit(this);
    }

    @Override
    protected void process(KeystoreValidator<KeystoreRemovePage> validator, ResponseResult responseResult) {
        validator.validatePrivateKey(this, responseResult);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    // Reverses the XOR scrambling of the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
