package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.filetransfer.DataEvent;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.ImageView;
import com.elrorio.inet.mft.transport.web.servlet.view.NullView;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.UiToken;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.util.MD5;
import com.elrorio.util.StringTools;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DomainImageController extends AbstractController {

    private static final String[] headers = {fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))};

    // Decoding of the encoded string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (0xb6 ^ 0xdb);
        }
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        char[] result = new char[chars.length];
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 109;
                    break;
            }
            result[i] = (char) (chars[i] ^ key);
        }
        return new String(result).intern();
    }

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
        if (!isBrowserCacheExpired(image, request)) {
            response.reset();
            response.setStatus(304);
            return new NullView();
        }
        return new ImageView(image.getData(), image.getLastModified(), getETag(image));
    }

    private boolean isBrowserCacheExpired(DomainImage image, HttpServletRequest request) {
        long lastModified = request.getDateHeader(headers[1]);
        Set<String> ifNoneMatch = parseEntities(request.getHeader(headers[0]));
        return ifNoneMatch.isEmpty() || lastModified == -1 || !isMatchEntity(image, ifNoneMatch) || isModifiedSince(image, lastModified);
    }

    private Set<String> parseEntities(String ifNoneMatch) {
        int guard = shortCircuitFlag;
        if (ifNoneMatch == null) {
            return Collections.emptySet();
        }
        String[] entities = StringTools.split(ifNoneMatch, "", false);
        Set<String> result = new HashSet<String>(entities.length);
        for (String entity : entities) {
            result.add(entity.trim());
            if (guard != 0) {
                break;
            }
        }
        return result;
    }

    private boolean isModifiedSince(DomainImage image, long headerlastModified) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(image.getLastModified());
        calendar.set(Calendar.MILLISECOND, 0);
        return headerlastModified != calendar.getTimeInMillis();
    }

    private boolean isMatchEntity(DomainImage image, Set<String> ifNoneMatch) {
        int guard = shortCircuitFlag;
        String eTag = getETag(image);
        for (String s : ifNoneMatch) {
            if (eTag.equals(s)) {
                return true;
            }
            if (guard != 0) {
                return false;
            }
        }
        return false;
    }

    private String getETag(DomainImage image) {
        return String.format(headers[2], new MD5(image.getData()).getHash());
    }

    private byte[] getImageData(String imageName, HttpServletRequest request) {
        RequestContext context = new RequestContext(request);
        AuthToken auth = context.getAuthentication();
        if (auth == null) {
            return null;
        }
        String domain = auth.getDomain();
        boolean runningInApplet = UiToken.APPLET.equals(context.getUI());
        DataEvent event = new DataEvent(getApplicationContext(), domain, imageName, runningInApplet);
        return event.dispatch().getData();
    }

    private String getImageName(HttpServletRequest request) {
        UrlPathHelper helper = new UrlPathHelper(request);
        String path = helper.getPathWithinServletMapping();
        if (path.startsWith(
                "")) {
            path = path.substring(1);
        }
        int extensionDotIndex = path.lastIndexOf('.');
        if (extensionDotIndex > 0) {
            path = path.substring(0, extensionDotIndex);
        }

        return StringTools.isValidString(path) ? path : null;
    }

    private DomainImage findImage(HttpServletRequest request) {
        String imageName = getImageName(request);
        byte[] buf = null;
        if (imageName != null) {
            buf = getImageData(imageName, request);
        }
        if (buf == null) {
            return null;
        }
        DomainImage image = new DomainImage(imageName, buf);
        HttpSession session = request.getSession(false);
        if (session != null) {
            image.setLastModified(session.getCreationTime());
        }
        return image;
    }
}
