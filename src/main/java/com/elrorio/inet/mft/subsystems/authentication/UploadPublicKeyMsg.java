package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.transport.web.accounts.AccountMsg;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.util.event.EventHandler;

public class UploadPublicKeyMsg extends AccountMsg {

    private static final String fileParameter;
    private static final String algorithmParameter;
    private static final String messageName = xorToString(toXorChars(""));


    public UploadPublicKeyMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return messageName;
    }


    public MultipartFile getUploadedFile() {
        MultipartHttpServletRequest servletRequest = (MultipartHttpServletRequest) requestContext.getRequest();
        return servletRequest.getFile(fileParameter);
    }

    public KeyFormat getAlgorithm() {
        try {
            return Enum.valueOf(KeyFormat.class, requestContext.getParameter(algorithmParameter));
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    @Override
    protected void accept(EventHandler handler) {
        ((UploadRequestHandler) handler).handleUpload(this);
    }

    static {

        fileParameter = xorToString(toXorChars(""));
        algorithmParameter = xorToString(toXorChars(""));

    }

    // Decodes an obfuscated string constant.
    private static char[] toXorChars(String value) {
        char[] toXor = value.toCharArray();

        if (toXor.length < 2) {
            toXor[0] ^= 0x13;
        }

        return toXor;
    }

    private static String xorToString(char[] toXor) {
        for (int i = 0, size = toXor.length; i < size; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 19;
                    break;
            }
            toXor[i] ^= key;
        }


        return new String(toXor).intern();
    }
}
