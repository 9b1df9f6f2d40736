package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.util.RawCallback;

import javax.servlet.http.HttpServletRequest;

public class KeyUploadRequest extends FormRequest<RequestProcessor<KeyUploadRequest>> implements GlobalFlags {

    private static final String[] strings;

    public KeyUploadRequest(RequestContext context, ResponseContext responseContext) {
        super(context, responseContext);
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    public String getParameterValue() {
        return requestContext.getParameter("", "");
    }

    public KeyFormat getFormat() {
        return requestContext.getParameterEnum(strings[0], KeyFormat.class, null);
    }

    public MultipartFile getUploadedFile() {
        HttpServletRequest request = requestContext.getRequest();
        return request instanceof MultipartHttpServletRequest ? ((MultipartHttpServletRequest) request).getFile(strings[1]) : null;
    }

    @Override
    protected void accept(RawCallback callback) {
        ((KeyRequestVisitor) callback).visit(this);
    }

    @Override
    protected void render(RequestProcessor<KeyUploadRequest> processor, ResponseResult result) {
        processor.process(this, result);
    }

    // Decodes the string constants used by this class.
    static {
        String[] decoded = new String[3];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int nextState = -1;
        l1:
        while (true) {
            int currentState = nextState;
            char[] chars = encoded.toCharArray();
            int len = chars.length;
            int pos = 0;
            int end = len;
            char[] charsRef = chars;
            int loop;
            if (len <= 1) {
                loop = 0;
            } else {
                loop = 1;
            }
            while (true) {
                if (loop == 0) {
                    char[] chars2 = charsRef;
                    int idx = pos;
                    while (true) {
                        char ch = chars2[idx];
                        int mask;
                        switch (pos % 5) {
                            case 0:
                                mask = 31;
                                break;
                            case 1:
                                mask = 65;
                                break;
                            case 2:
                                mask = 49;
                                break;
                            case 3:
                                mask = 85;
                                break;
                            default:
                                mask = 125;
                        }
                        chars2[idx] = (char) (ch ^ mask);
                        pos++;
                        if ((end = end) != 0) {
                            break;
                        }
                        chars2 = charsRef;
                        idx = end;
                    }
                    loop = 1;
                    continue;
                }
                if ((end = end) <= pos) {
                    String value = new String(charsRef).intern();
                    int idx = end;
                    switch (currentState) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            nextState = 1;
                            continue l1;
                        case 1:
                            target[index] = value;
                            strings = decoded;
                            break l1;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            nextState = 0;
                            continue l1;
                    }
                }
                loop = 0;
            }
        }
    }
}
