package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.util.WebTools;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InternalResourceView extends AbstractUrlBasedView {

    private static final String noDispatcherMessage = decodeString(encodeChars(""));

    public InternalResourceView(String url) {
        super(url);
    }

    public void render(HttpServletRequest request, HttpServletResponse response) {
        setModelAsRequestAttributes(request);

        String dispatchUrl = getUrl();
        RequestDispatcher rd = request.getRequestDispatcher(dispatchUrl);
        if (rd == null) {
            throw new RuntimeException(noDispatcherMessage + dispatchUrl);
        }
        try {
            if (WebTools.isIncludeRequest(request) || response.isCommitted()) {
                rd.include(request, response);
                if (!debugFlag) {
                    return;
                }
            }

            setForwardRequestAttributes(request);
            rd.forward(request, response);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    private void setForwardRequestAttributes(HttpServletRequest request) {
        WebTools.setForwardRequestAttributes(request);
    }

    private static char[] encodeChars(String plainText) {
        char[] result = plainText.toCharArray();
        if (result.length < 2)
            result[0] = (char) (result[0] ^ 0xD);
        return result;
    }

    private static String decodeString(char[] encodedChars) {
        char[] result = encodedChars;
        for (int i = 0, length = result.length; length > i; i++) {
            final int j;
            switch (i % 5) {
                case 0:
                    j = 0x4F;
                    break;
                case 1:
                    j = 0x5C;
                    break;
                case 2:
                    j = 0x74;
                    break;
                case 3:
                    j = 0x17;
                    break;
                default:
                    j = 0xD;
                    break;
            }
            result[i] = (char) (result[i] ^ j);
        }
        return new String(result).intern();
    }
}
