package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.util.WebTools;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InternalResourceView extends AbstractUrlBasedView {

    private static final String TEXT = decode(prepare(""));

    public InternalResourceView(String url) {
        super(url);
    }

    public void render(HttpServletRequest request, HttpServletResponse response) {
        exposeModelAsRequestAttributes(request);
        exposeDeferRequestAttributes(request);
        String dispatcherPath = getUrl();
        RequestDispatcher rd = request.getRequestDispatcher(dispatcherPath);
        if (rd == null) {
            throw new RuntimeException(TEXT + dispatcherPath);
        }
        try {
            if (WebTools.isIncludeRequest(request) || response.isCommitted()) {
                rd.include(request, response);
            } else {
                setForwardRequestAttributes(request);
                rd.forward(request, response);
            }
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    private void setForwardRequestAttributes(HttpServletRequest request) {
        WebTools.setForwardRequestAttributes(request);
    }

    // Single-character constants carry an extra mask.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    // Removes the rotating XOR mask from a stored constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
