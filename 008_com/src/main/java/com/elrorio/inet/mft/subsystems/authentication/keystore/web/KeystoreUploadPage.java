package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.util.event.EventHandler;

import javax.servlet.http.HttpServletRequest;

public class KeystoreUploadPage extends AbstractKeystorePage<KeystoreValidator<KeystoreUploadPage>> implements Command {

    private static final String[] parameterNames = {
            decode(prepare("")), decode(prepare(""))
    };

    public KeystoreUploadPage(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return parameterNames[0];
    }

    @Override
    public String getParametersString() {
        return "";
    }

    public String getDefaultParameter() {
        return requestContext.getParameter("", "");
    }

    public MultipartFile getUploadedFile() {
        HttpServletRequest request;
        return (request = requestContext.getRequest()) instanceof MultipartHttpServletRequest ? ((MultipartHttpServletRequest) request).getFile(parameterNames[1]) : null;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((UploadPageVisitor) eventHandler).visit(this);
    }

    @Override
    protected void process(KeystoreValidator<KeystoreUploadPage> validator, ResponseResult result) {
        validator.validateKeystoreImport(this, result);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    // Reverses the XOR scrambling of the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
