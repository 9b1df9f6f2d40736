package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.ssh.transport.keyformat.KeyFormat;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class KeystoreExportPage extends AbstractKeystorePage<KeystoreValidator<KeystoreExportPage>> implements Command {

    private static final String[] parameterNames = {
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare(""))
    };

    public KeystoreExportPage(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return parameterNames[6];
    }

    @Override
    public String getParametersString() {
        return String.format(parameterNames[5], getPrimaryParameter(), getIntParameter());
    }

    public String getDefaultParameter() {
        return requestContext.getParameter("", "");
    }

    public KeyFormat getFormatParameter() {
        return requestContext.getParameterEnum(parameterNames[4], KeyFormat.class, null);
    }

    public String getPrimaryParameter() {
        return requestContext.getParameter(parameterNames[0]);
    }

    public int getIntParameter() {
        return requestContext.getParameterInt(parameterNames[3], -1);
    }

    public char[] getFirstCharsParameter() {
        return requestContext.getParameter(parameterNames[1], "").toCharArray();
    }

    public char[] getSecondCharsParameter() {
        return requestContext.getParameter(parameterNames[2], "").toCharArray();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((ExportPageVisitor) eventHandler).visit(this);
    }

    @Override
    protected void process(KeystoreValidator<KeystoreExportPage> validator, ResponseResult responseResult) {
        validator.validateKeyPairRequest(this, responseResult);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }

    // Reverses the XOR scrambling of the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
