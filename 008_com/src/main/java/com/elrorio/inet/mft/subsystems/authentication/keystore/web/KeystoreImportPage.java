package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class KeystoreImportPage extends AbstractKeystorePage<KeystoreValidator<KeystoreImportPage>> implements Command {

    private static final String[] parameterNames = {
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };

    public KeystoreImportPage(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return parameterNames[6];
    }

    @Override
    public String getParametersString() {
        return String.format(parameterNames[7], getPrimaryParameter(), getTertiaryParameter(), getParameterInt());
    }

    public String getDefaultParameter() {
        return requestContext.getParameter("", "");
    }

    public String getPrimaryParameter() {
        return requestContext.getParameter(parameterNames[4]);
    }

    public String getSecondaryParameter() {
        return requestContext.getParameter(parameterNames[0], "");
    }

    public String getCombinedName() {
        StringBuilder combinedNameBuilder = new StringBuilder(getPrimaryParameter());
        if (getSecondaryParameter().length() != 0) {
            combinedNameBuilder.append(parameterNames[3]).append(getSecondaryParameter()).append("");
        }
        return combinedNameBuilder.toString();
    }

    public String getTertiaryParameter() {
        return requestContext.getParameter(parameterNames[8]);
    }

    public int getParameterInt() {
        return requestContext.getParameterInt(parameterNames[1], -1);
    }

    public char[] getFirstCharsParameter() {
        return requestContext.getParameter(parameterNames[2], "").toCharArray();
    }

    public char[] getSecondCharsParameter() {
        return requestContext.getParameter(parameterNames[5], "").toCharArray();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((ImportPageVisitor) eventHandler).visit(this);
    }

    @Override
    protected void process(KeystoreValidator<KeystoreImportPage> validator, ResponseResult responseResult) {
        validator.validatePgpKeyRequest(this, responseResult);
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
                    key = 24;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 107;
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
