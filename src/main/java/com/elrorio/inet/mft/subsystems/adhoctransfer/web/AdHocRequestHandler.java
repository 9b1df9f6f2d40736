package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

import java.util.Arrays;

public class AdHocRequestHandler extends AdHocTransferRequest<ReportListener> {

    private static final String[] strings = {
        xorDecode(toKeyChars("")),
        xorDecode(toKeyChars("")),
    };

    public AdHocRequestHandler(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public String[] getRequestParameters() {
        return requestContext.getParameters("");
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + Arrays.toString(getRequestParameters());
    }

    @Override
    protected void dispatchHandler(ReportListener reportListener) {
        reportListener.onReport(this);
    }

    @Override
    protected void dispatchResult(ViewValidator validator) {
        validator.validateReport(this);
    }

    private static char[] toKeyChars(String value) {
        char[] keyChars = value.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] ^= 18;
        }
        return keyChars;
    }

    private static String xorDecode(char[] keyChars) {
        for (int i = 0, l = keyChars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 18;
                    break;
            }
            keyChars[i] ^= key;
        }
        return new String(keyChars).intern();
    }
}
