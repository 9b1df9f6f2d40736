package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class KeystoreDetailPage extends AbstractKeystorePage<KeystoreValidator<KeystoreDetailPage>> {

    private static final String PAGE_NAME = decode(prepare(""));

    public KeystoreDetailPage(RequestContext requestContext, ResponseContext responseContext) {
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

    @Override
    protected void accept(EventHandler eventHandler) {
        ((KeystoreListVisitor) eventHandler).visit(this);
    }

    @Override
    protected void process(KeystoreValidator<KeystoreDetailPage> validator, ResponseResult responseResult) {
        validator.validate(this, responseResult);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x57;
        }
        return chars;
    }

    // Reverses the XOR scrambling of the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
