package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.transport.web.accounts.AccountMsg;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class DownloadPublicKeyMsg extends AccountMsg {

    private static final String emptyValue = "";
    private static final String messageName = xorToString(toXorChars(""));


    public DownloadPublicKeyMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return messageName;
    }

    public String getToken() {
        return requestContext.getParameter(emptyValue);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((UploadEventHandler) handler).handleUploadEvent(this);
    }

    // Decodes an obfuscated string constant.
    private static char[] toXorChars(String value) {
        char[] toXor = value.toCharArray();

        if (toXor.length < 2) {
            toXor[0] ^= 0x30;
        }

        return toXor;
    }

    private static String xorToString(char[] toXor) {
        for (int i = 0, size = toXor.length; i < size; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 48;
                    break;
            }
            toXor[i] ^= key;
        }


        return new String(toXor).intern();
    }
}
