package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.ssh.transport.keyformat.KeyFormat;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.util.event.EventHandler;

import javax.servlet.http.HttpServletRequest;

public class KeyUploadRequest
        extends KeystoreRequest<KeystoreValidator<KeyUploadRequest>>
        implements Command {

    private static final String[] strings = {
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars(""))
    };

    public KeyUploadRequest(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        return "";
    }

    public String getRequestParameter() {
        return requestContext.getParameter("", "");
    }

    /**
     * Get the KeyFormat specified in the requestContext.
     *
     * @return a KeyFormat constant
     */
    public KeyFormat getKeyFormat() {
        return requestContext.getParameterEnum(strings[1], KeyFormat.class, null);
    }

    public MultipartFile getUploadedFile() {
        HttpServletRequest request = requestContext.getRequest();
        return request instanceof MultipartHttpServletRequest ? ((MultipartHttpServletRequest) request).getFile(strings[0]) : null;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((RequestEventHandler) handler).handle(this);
    }

    @Override
    protected void dispatchResult(KeystoreValidator<KeyUploadRequest> validator, ResponseResult result) {
        validator.validatePublicKeyImport(this, result);
    }

    private static char[] xorChars(String X) {
        char[] xc = X.toCharArray();
        if (xc.length < 2) xc[0] ^= 53 ;
        return xc;
    }

    private static String xorToString(char[] X) {
        for (int i = 0, l = X.length; i < l; i++) switch (i % 5) {
            case 0:
                X[i] ^= 61 ;
                break;
            case 1:
                X[i] ^= 97 ;
                break;
            case 2:
                X[i] ^= 110 ;
                break;
            case 3:
                X[i] ^= 5 ;
                break;
            default:
                X[i] ^= 53 ;
                break;
        }
        return new String(X).intern();
    }
    
}
