package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.common.GetDomainImageRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.activation.MimetypesFileTypeMap;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DomainImageController extends HttpServlet {

// Decodes the class's string constants.
private static char[] decodeChars(String encoded) {
	char[] result = encoded.toCharArray();
    if ((result.length < 2)) {
		result[0] ^= 124;
	}
	return result;
}
private static String decodeString(char[] encoded) {
	final char[] transformed = encoded;
	for(int i = 0, len = transformed.length; i < len; i++) {
		int key = 0;
		switch(i % 5) {
			case 0: key = 4; break;
			case 1: key = 100; break;
			case 2: key = 76; break;
			case 3: key = 126; break;
			default: key = 124; break;
		}
		transformed[i] ^= key;
	}
	return new String(transformed).intern();
}

private static final String HEADER_LAST_MODIFIED  = decodeString(decodeChars(""));
private static final String HEADER_IF_MODIFIED_SINCE  = decodeString(decodeChars(""));
private static final String HEADER_IF_NONE_MATCH  = decodeString(decodeChars(""));
private static final String HEADER_CONTENT_LENGTH  = decodeString(decodeChars(""));
private static final String HEADER_ETAG  = decodeString(decodeChars(""));
public static final EventContext EVENT_CONTEXT = new CommonEventContext();
private MimetypesFileTypeMap mimeTypes;

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        mimeTypes = new MimetypesFileTypeMap();
    }

    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    private void processRequest(HttpServletRequest request, HttpServletResponse response) throws IOException {
		boolean skip = AbstractController.bypassCache;
		DomainImage image = findImage(request);
        if (image == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            if (!skip) {
				return;
			}
        }
        if (!isBrowserCacheExpired(image, request)) {
            response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
            if (!skip) {
				return;
			}
        }
        writeImage(image, response);
    }

    private DomainImage findImage(HttpServletRequest request) {
        String imageName = getImageName(request);
        AuthToken authentication = new RequestContext(request).getAuthentication();
        if (imageName == null || authentication == null) {
			return null;
		}
        byte[] imageData = new GetDomainImageRequest(EVENT_CONTEXT, authentication.getDomain(), imageName).fire().getImageData();
        return new DomainImage(imageName, imageData);
    }

    private String getImageName(HttpServletRequest request) {
        String path = new UrlPathHelper(request).getPathWithinServletMapping();
        if (path.startsWith("")) {
			path = path.substring(1);
		}
        int extensionIndex = path.lastIndexOf('.');
        if (extensionIndex > 0) {
			path = path.substring(0, extensionIndex);
		}
        return StringTools.isValidString(path) ? path : null;
    }

    private String getETag(DomainImage image) {
        StringBuffer buf = new StringBuffer();
        buf.append('"');
        buf.append(image.getLastModified());
        buf.append('"');
        return buf.toString();
    }

    private boolean isBrowserCacheExpired(DomainImage image, HttpServletRequest request) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(image.getLastModified());
        calendar.set(Calendar.MILLISECOND, 0);
        long modifiedSince = request.getDateHeader(HEADER_IF_MODIFIED_SINCE);
        String tag = request.getHeader(HEADER_IF_NONE_MATCH);
        return 	modifiedSince == -1 ||
				modifiedSince != calendar.getTimeInMillis() ||
				tag == null ||
				!getETag(image).equals(tag);
    }

    private void writeImage(DomainImage image, HttpServletResponse response) throws IOException {
        response.setContentType(mimeTypes.getContentType(image.getName()));
        response.setHeader(HEADER_CONTENT_LENGTH, String.valueOf(image.getData().length));
        response.setDateHeader(HEADER_LAST_MODIFIED, image.getLastModified());
        response.setHeader(HEADER_ETAG, getETag(image));
        response.setStatus(HttpServletResponse.SC_OK);
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new ByteArrayInputStream(image.getData()));
            out = new BufferedOutputStream(response.getOutputStream());
            IOTools.copy(in, out);
        } finally {
            IOTools.close(in);
            IOTools.close(out);
        }
    }

}
