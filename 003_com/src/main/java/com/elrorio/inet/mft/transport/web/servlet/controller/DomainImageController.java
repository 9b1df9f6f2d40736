package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.common.GetDomainImageRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.ImageView;
import com.elrorio.inet.mft.transport.web.servlet.view.NullView;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.util.MD5;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;

import java.util.Calendar;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DomainImageController extends AbstractController {

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        setUseExpiresHeader(false);
    }

    public View handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        DomainImage image = findImage(request);
        if (image == null) {
            response.sendError(404);
            return new NullView();
        }
        if (isBrowserCacheExpired(image, request)) {
            return new ImageView(image.getData(), image.getLastModified(), getETag(image));
        }
        response.setStatus(304);
        return new NullView();
    }

    private DomainImage findImage(HttpServletRequest request) {
        String name = getImageName(request);
        RequestContext requestContext = new RequestContext(request);
        AuthToken authentication = requestContext.getAuthentication();
        byte[] data = null;
        if (name != null && authentication != null) {
            data = getImageData(authentication.getDomain(), name);
        }
        return data != null ? new DomainImage(name, data) : null;
    }

    private String getImageName(HttpServletRequest request) {
        UrlPathHelper pathHelper = new UrlPathHelper(request);
        String name = pathHelper.getPathWithinServletMapping();
        if (name.startsWith("")) {
            name = name.substring(1);
        }
        int index = name.lastIndexOf('.');
        if(index > 0){
            name = name.substring(0, index);
        }
        return StringTools.isValidString(name) ? name : null;
    }

    private byte[] getImageData(String domain, String name) {
        EventContext eventContext = WebTools.getWebAppContext(getServletContext()).getApplicationContext();
        return new GetDomainImageRequest(eventContext, domain, name).fire().getImageData();
    }

    private String getETag(DomainImage image) {
        return new MD5(image.getData()).getHash();
    }

    private boolean isBrowserCacheExpired(DomainImage image, HttpServletRequest request) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(image.getLastModified());
        calendar.set(Calendar.MILLISECOND, 0);

        long browserModified = request.getDateHeader(strings[0]);
        String eTag = request.getHeader(strings[1]);
        String currentETag = getETag(image);

        return browserModified == -1 || browserModified != calendar.getTimeInMillis() || eTag == null || !eTag.equals("" + currentETag + "");
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 59);
        }
        return chars;
    }

    private static String xorDecode (char[] chars) {
        return new String(DomainImageController.xorDecodeImpl(chars)).intern();
    }

    private static char[] xorDecodeImpl(char[] chars) {
        int xor;
        final int keySize = 5;
        for (int p = 0, l = chars.length; p < l; p++) {
            switch (p % keySize) {
                case (keySize - 1) : xor = 59; break;
                case (keySize - 2) : xor = 75; break;
                case (keySize - 3) : xor = 27; break;
                case (keySize - 4) : xor = 55; break;
                default: xor = 114;
            }
            chars[p] = (char) (chars[p] ^ xor);

        }
        return chars;
    }

    private static final String[] strings = {
         xorDecode( toXorChars(""))
        ,xorDecode( toXorChars(""))
    };
}
