package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.TaggedProperties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JstlView extends InternalResourceView {

    private TaggedProperties resources;
    private static final String[] urlParts = new String[]{
            xorToString(""),
            xorToString(""),
    };

    public JstlView(String url) {
        this(url, null);
    }

    public JstlView(String url, TaggedProperties resources) {
        super(urlParts[0] + url + urlParts[1]);
        this.resources = resources;
    }

    @Override
    public void render(HttpServletRequest request, HttpServletResponse response) {
        setDomainMessages(request, resources);
        super.render(request, response);
    }

    private void setDomainMessages(HttpServletRequest request, TaggedProperties resources) {
        if (resources == null) {
            resources = createRequestContext(request).getDomainResources();
        }
        WebTools.setLocalizationContext(request, WebTools.getJstlAwareProperties(request, resources));
    }

    // Decodes an XOR-obfuscated string literal.
    private static String xorToString(String encoded) {
        return new String(xorToChars(encoded)).intern();
    }

    private static char[] xorToChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= '\u001b';
                    break;
                case 1:
                    chars[i] ^= '\u0012';
                    break;
                case 2:
                    chars[i] ^= 'x';
                    break;
                case 3:
                    chars[i] ^= '.';
                    break;
                case 4:
                    chars[i] ^= 'u';
                    break;
            }
        }
        return chars;
    }
}
