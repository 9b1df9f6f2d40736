package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.ByteDataEvent;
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
    private static final String[] STRINGS = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    @Override
    public void init(ServletConfig servletConfig) throws ServletException {
        super.init(servletConfig);
        setUseExpiresHeader(false);
    }

    public View handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        DomainImage image = findImage(request);
        if (image == null) {
            response.sendError(404);
            return new NullView();
        } else if (!isBrowserCacheExpired(image, request)) {
            response.reset();
            response.setStatus(304);
            return new NullView();
        }
        return new ImageView(image.getData(), image.getLastModified(), getETag(image));
    }

    private boolean isBrowserCacheExpired(DomainImage image, HttpServletRequest request) {
        long ifModifiedDateHeader = request.getDateHeader(STRINGS[0]);
        Set<String> entities = parseEntities(request.getHeader(STRINGS[1]));
        return entities.isEmpty() ||
                ifModifiedDateHeader == -1 ||
                !isMatchEntity(image, entities) ||
                isModifiedSince(image, ifModifiedDateHeader);
    }

    private Set<String> parseEntities(String header) {
        int flag = AbstractController.branchFlag;
        if (header == null) {
            return Collections.emptySet();
        }
        String[] headerValues = StringTools.split(header, "", false);
        Set<String> headerEntities = new HashSet<String>(headerValues.length);
        for (String entity : headerValues) {
            headerEntities.add(entity.trim());
            if (flag != 0)
                break;
        }
        return headerEntities;
    }

    private boolean isModifiedSince(DomainImage image, long ifModifiedDateHeader) {
        Calendar modifyDate = Calendar.getInstance();
        modifyDate.setTimeInMillis(image.getLastModified());
        modifyDate.set(Calendar.MILLISECOND, 0);
        return ifModifiedDateHeader != modifyDate.getTimeInMillis();
    }

    private boolean isMatchEntity(DomainImage image, Set<String> headerEntities) {
        int flag = AbstractController.branchFlag;
        String eTag = getETag(image);
        for (String entity : headerEntities) {
            if (eTag.equals(entity))
                return true;
            if (flag != 0)
                break;
        }
        return false;
    }

    private String getETag(DomainImage image) {
        return String.format(STRINGS[2], new MD5(image.getData()).getHash());
    }

    private byte[] getImageData(String imageName, HttpServletRequest request) {
        RequestContext requestContext = new RequestContext(request);
        AuthToken auth = requestContext.getAuthentication();
        if (auth == null) {
            return null;
        }
        String domainName = auth.getDomain();
        boolean chunked = UiToken.APPLET.equals(requestContext.getUI());
        return new ByteDataEvent(getApplicationContext(), domainName, imageName, chunked).fire().getData();
    }

    private String getImageName(HttpServletRequest request) {
        String imageName = new UrlPathHelper(request).getPathWithinServletMapping();
        if (imageName.startsWith("")) {
            imageName = imageName.substring(1);
        }
        int dot = imageName.lastIndexOf('.');
        if (dot > 0) {
            imageName = imageName.substring(0, dot);
        }
        return StringTools.isValidString(imageName) ? imageName : null;
    }

    private DomainImage findImage(HttpServletRequest request) {
        String imageName = getImageName(request);
        byte[] bytes = null;
        if (imageName != null) {
            bytes = getImageData(imageName, request);
        }
        if (bytes == null) {
            return null;
        }
        DomainImage image = new DomainImage(imageName, bytes);
        HttpSession session = request.getSession(false);
        if (session != null) {
            image.setLastModified(session.getCreationTime());
        }
        return image;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x33;
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-byte key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
