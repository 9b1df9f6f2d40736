package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.TaggedProperties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JstlView extends InternalResourceView {

    protected TaggedProperties resources;

    private static final String TEXT = decode(prepare(""));

    public JstlView(String url) {
        super(url);
    }

    public JstlView(String url, TaggedProperties resources) {
        super(url);
        this.resources = resources;
    }

    @Override
    public void render(HttpServletRequest request, HttpServletResponse response) {
        setDomainMessages(request, resources);
        super.render(request, response);
    }

    @Override
    public void setUrl(String path) {
        super.setUrl(String.format(TEXT, path));
    }

    protected void setDomainMessages(HttpServletRequest request, TaggedProperties resources) {
        if (resources == null) {
            resources = createRequestContext(request).getDomainResources();
        }
        WebTools.setLocalizationContext(request, WebTools.getJstlAwareProperties(request, resources));
    }

    // Single-character constants carry an extra mask.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
        }
        return chars;
    }

    // Removes the rotating XOR mask from a stored constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
