package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class KeystoreListPage extends AbstractKeystorePage<KeystoreValidator<KeystoreListPage>>  {

    private static final String PAGE_NAME = decode(prepare(""));

    public KeystoreListPage(RequestContext requestContext, ResponseContext responseContext) {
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
        ((PageVisitor) eventHandler).visit(this);
    }

    @Override
    protected void process(KeystoreValidator<KeystoreListPage> validator, ResponseResult responseResult) {
        validator.validate(this, responseResult);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
        }
        return chars;
    }

    // Reverses the XOR scrambling of the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
