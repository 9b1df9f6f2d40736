package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

/**
 * View for the login page.
 */
public class LoginView extends JstlView {

    private static final String[] strings;

    static {
        strings = new String[3];
        strings[0] = unscramble(toScrambledChars(""));
        strings[1] = unscramble(toScrambledChars(""));
        strings[2] = unscramble(toScrambledChars(""));
    }

    /**
     * Creates a LoginView.
     */
    public LoginView() {
        super(strings[0]);
    }

    public void initView(RequestContext requestcontext, ResponseContext responsecontext) {
        addObject(strings[1], Boolean.valueOf(requestcontext.isUiSelectionAllowed()));
        addObject(strings[2], requestcontext.getWebConfiguration());
        addObject(responsecontext.getResult());
    }

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            int i = 0;
            char c = chars[i];
            int j = 'U';
            int k = c ^ j;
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
            int key = 'U';
            switch (l) {
                case 0:
                    key = 'K';
                    break;

                case 1:
                    key = 'j';
                    break;

                case 2:
                    key = '{';
                    break;

                case 3:
                    key = '`';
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
