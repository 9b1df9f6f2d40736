package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.util.WebTools;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InternalResourceView extends AbstractUrlBasedView {
    public static int viewCounter;
    private static final String errorPrefix;

    static {
        errorPrefix = unscramble(toScrambledChars(""));
    }


    public InternalResourceView(String s) {
        super(s);
    }

    public void render(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) {
        setModelAsRequestAttributes(httpservletrequest);
        String s;
        RequestDispatcher requestdispatcher;
        s = getUrl();
        requestdispatcher = httpservletrequest.getRequestDispatcher(s);
        if(requestdispatcher == null) {
            throw new RuntimeException(errorPrefix + s);
        } else {
            try {
                if(WebTools.isIncludeRequest(httpservletrequest) || httpservletresponse.isCommitted()) {
                    requestdispatcher.include(httpservletrequest, httpservletresponse);
                    if(!AbstractView.clearAfterSet)
                        return;
                }
                setForwardRequestAttributes(httpservletrequest);
                requestdispatcher.forward(httpservletrequest, httpservletresponse);
                return;
            }catch (Throwable throwable) {
                throw new RuntimeException(throwable);
            }
        }
    }

    private void setForwardRequestAttributes(HttpServletRequest httpservletrequest) {
        WebTools.setForwardRequestAttributes(httpservletrequest);
    }

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            int i = 0;
            char c = chars[i];
            int j = '/';
            int k =  c ^ j;
            chars[i] = (char)k;
        }
        return chars;
    }

    private static String unscramble(char[] chars) {
        int i = chars.length;
        char[] result = chars;
        int j = 0;
        while(i > j) {
            char[] target = result;
            int k = j;
            char c = target[k];
            int l = j % 5;
            int key = '/';

            switch (l) {
                case 0:
                    key = '\n';
                    break;

                case 1:
                    key = '7';
                    break;

                case 2:
                    key = '"';
                    break;

                case 3:
                    key = '\005';
                    break;
            }
            int mask = key;
            int code = c;
            int xored = code ^ mask;
            char decoded = (char)xored;
            target[k] = decoded;
            j++;
            i = result.length;
        }
        String s = new String(result);
        String interned = s.intern();
        return interned;
    }
}
