package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.TaggedProperties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JstlView extends InternalResourceView {

    private static final String[] decodedStrings = {
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

    public JstlView(String url) {
        super(url);
    }

    @Override
    public String getUrl() {
        return decodedStrings[0] + super.getUrl() + decodedStrings[1];
    }

    @Override
    public void render(HttpServletRequest request, HttpServletResponse response) {
        setDomainMessages(request);
        super.render(request, response);
    }

    private void setDomainMessages(HttpServletRequest request) {
        RequestContext context = createRequestContext(request);
        TaggedProperties msgs = context.getDomainResources();
        if (msgs == null)
            msgs = new TaggedProperties();
        WebTools.setLocalizationContext(request, WebTools.getJstlAwareProperties(request, msgs));
    }

    private static char[] encodeChars(String plainText) {
        char[] result = plainText.toCharArray();
        if (result.length < 2)
            result[0] = (char) (result[0] ^ 0x9);
        return result;
    }

    private static String decodeString(char[] encodedChars) {
        char[] result = encodedChars;
        for (int i = 0, length = result.length; length > i; i++) {
            final int j;
            switch (i % 5) {
                case 0:
                    j = 0x3D;
                    break;
                case 1:
                    j = 0x3F;
                    break;
                case 2:
                    j = 0x33;
                    break;
                case 3:
                    j = 0x48;
                    break;
                default:
                    j = 0x9;
                    break;
            }
            result[i] = (char) (result[i] ^ j);
        }
        return new String(result).intern();
    }

}
