package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.TaggedProperties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JstlView extends InternalResourceView {
    private TaggedProperties resources;
    public static int viewIndex;
    private static final String urlFormat;

    static {
        urlFormat = unscramble(toScrambledChars(""));
    }


    public JstlView(String s) {
        super(s);
    }

    public JstlView(String s, TaggedProperties taggedproperties) {
        super(s);
        resources = taggedproperties;
    }

    @Override
    public void render(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) {
        setDomainMessages(httpservletrequest, resources);
        super.render(httpservletrequest, httpservletresponse);
    }

    @Override
    public void setUrl(String s) {
        super.setUrl(String.format(urlFormat, new Object[] {
                s
        }));
    }

    protected void setDomainMessages(HttpServletRequest httpservletrequest, TaggedProperties taggedproperties) {
        if(taggedproperties == null)
            taggedproperties = createRequestContext(httpservletrequest).getDomainResources();
        TaggedProperties jstlProperties = WebTools.getJstlAwareProperties(httpservletrequest, taggedproperties);
        WebTools.setLocalizationContext(httpservletrequest, jstlProperties);
    }

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            int i = 0;
            char c = chars[i];
            int j = '<';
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
            int key = '<';
            switch(l) {
                case 0:
                    key = '_';
                    break;

                case 1:
                    key = 't';
                    break;

                case 2:
                    key =  '(';
                    break;

                case 3:
                    key = '0';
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
