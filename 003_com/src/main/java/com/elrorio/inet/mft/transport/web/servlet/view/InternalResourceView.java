package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.util.WebTools;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InternalResourceView extends AbstractUrlBasedView {

    private static final String errorPrefix = xorToString("");

    public InternalResourceView(String url) {
        super(url);
    }

    public void render(HttpServletRequest request, HttpServletResponse response) {
        setModelAsRequestAttributes(request);
        String url = getUrl();
        RequestDispatcher rd = request.getRequestDispatcher(url);
        if (rd == null) {
            throw new RuntimeException(errorPrefix + url);
        }
        try {
            if (WebTools.isIncludeRequest(request) || response.isCommitted()) {
                rd.include(request, response);
                if (!AbstractView.breakFlag) return;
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

    // Decodes an XOR-obfuscated string literal.
    private static String xorToString(String encoded) {
        return new String(xorToChars(encoded)).intern();
    }

    private static char[] xorToChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4d;
        }
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= '\u001e';
                    break;
                case 1:
                    chars[i] ^= 'B';
                    break;
                case 2:
                    chars[i] ^= ';';
                    break;
                case 3:
                    chars[i] ^= 'F';
                    break;
                case 4:
                    chars[i] ^= 'M';
                    break;
            }
        }
        return chars;
    }

}
