package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.Session;
import com.elrorio.inet.SessionAttribute;
import com.elrorio.inet.ftp.DataTransfer;
import com.elrorio.inet.ftp.StreamDataTransfer;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mft.operation.OperationException;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.mft.subsystems.transport.TransportOperationService;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.DavResponseWriter;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.ErrorResponseElement;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLDecoder;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLEncoder;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.vfs.DirectoryListing;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IoUtils;
import com.elrorio.util.ListingEntry;
import com.elrorio.util.Parameters;
import com.elrorio.util.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractMessageHandler implements MessageHandler {

    private final static String decodedStrings[];

    private static String requestContext;

    protected static final String CONTENT_LENGTH_HEADER;

    protected static final String LOCATION_HEADER;

    protected static final String LAST_MODIFIED_HEADER;

    protected static final String ENTITY_TAG_HEADER;

    protected static final String DESTINATION_HEADER;

    protected static final String OVERWRITE_HEADER;

    protected static final String DEFAULT_NAMESPACE;

    private static final String DEPTH_HEADER;

    private static final String CURRENT_DIR = "";

    private static final String SEPARATOR = "";

    private static final Pattern CODDED_URL_PATTERN;

    // Decodes the packed string table
    static {
        String[] strings = new String[21];
        setRequestContext(null);
        int count = unpack("", '\f', 28, strings, 0);
        unpack("", '\u000e', 68, strings, count);
        decodedStrings = strings;
        OVERWRITE_HEADER = decodedStrings[2];
        DEPTH_HEADER = decodedStrings[16];
        LOCATION_HEADER = decodedStrings[15];
        CONTENT_LENGTH_HEADER = decodedStrings[19];
        LAST_MODIFIED_HEADER = decodedStrings[8];
        DEFAULT_NAMESPACE = decodedStrings[13];
        DESTINATION_HEADER = decodedStrings[10];
        ENTITY_TAG_HEADER = decodedStrings[5];
        CODDED_URL_PATTERN = Pattern.compile(decodedStrings[1]);
    }

    protected final TransportOperationService operationService;

    public static void setRequestContext(String value) {
        requestContext = value;
    }

    public static String getRequestContext() {
        return requestContext;
    }

    protected AbstractMessageHandler(OperationService listener) {
        operationService = (TransportOperationService) listener;
    }

    protected void sendError(HttpServletResponse resp, int status) {
        try {
            resp.sendError(status);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected void sendError(HttpServletResponse resp, int errorCode, String desc) {
        try {
            DavResponseWriter responseWriter = new DavResponseWriter(errorCode);
            responseWriter.write(new ErrorResponseElement(desc), resp);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected String getAllowedMethods(VirtualFile file) throws Exception {
        String context = getRequestContext();
        StringBuilder allowedMethods = new StringBuilder(decodedStrings[11]);
        if (file.exists()) {
            allowedMethods.append(decodedStrings[4]);
            if (!file.isDirectory()) {
                return allowedMethods.toString();
            }
            allowedMethods.append(decodedStrings[7]);
            if (context == null) {
                return allowedMethods.toString();
            }
        }
        allowedMethods.append(decodedStrings[0]);
        return allowedMethods.toString();
    }

    protected boolean isOverwrite(HttpServletRequest req) {
        String overwrite = req.getHeader(decodedStrings[3]);
        return (overwrite == null || "".equals(overwrite));
    }

    protected Depth getDepth(HttpServletRequest req, Depth defaultLevel) {
        try {
            String headerValue = req.getHeader(decodedStrings[6]);
            return Depth.depthFor(headerValue);
        } catch (Exception e) {
            return defaultLevel;
        }
    }

    protected String getIfLockToken(HttpServletRequest req) {
        String headerValue = req.getHeader(decodedStrings[20]);
        return getCodedUrl(headerValue);
    }

    protected String getLockToken(HttpServletRequest req) {
        String headerValue = req.getHeader(decodedStrings[17]);
        return getCodedUrl(headerValue);
    }

    protected String getCodedUrl(String header) {
        if (header != null) {
            Matcher m = CODDED_URL_PATTERN.matcher(header);
            if (m.matches()) {
                return m.group(1);
            }
        }
        return null;
    }

    protected String getRelativePath(HttpServletRequest request) {
        UrlPathHelper urlPathHelper = new UrlPathHelper();
        String pathInfo = urlPathHelper.getPathInfo(request);
        if (pathInfo == null) {
            pathInfo = urlPathHelper.getPathWithinServletMapping(request);
        }
        return Strings.isNotEmpty(pathInfo) ? pathInfo : CURRENT_DIR;
    }

    protected String getDestinationPath(HttpServletRequest request) {
        String destHeader = request.getHeader(decodedStrings[14]);
        try {
            URI destinationUri = createPathURI(destHeader);
            URI requestUri = new URI(request.getRequestURL().toString());
            URI serverRootUri =
                    new URI(requestUri.getScheme(), requestUri.getHost(), request.getContextPath() + request.getServletPath(), null, null);
            return new URLDecoder().decode(serverRootUri.relativize(destinationUri).normalize().toString());
        } catch (Throwable e) {
            return null;
        }
    }

    protected URI createPathURI(String path) throws URISyntaxException, UnsupportedEncodingException {
        URI uri;
        try {
            uri = new URI(path).normalize();
        } catch (URISyntaxException e) {
            URLEncoder encoder = new URLEncoder();
            encoder.addSafeCharacter('/');
            encoder.addSafeCharacter(':');
            uri = new URI(encoder.encode(path)).normalize();
        }
        return new URI(uri.getScheme(), uri.getHost(), uri.getPath(), null);
    }

    protected List<ListingEntry> getDirListing(String dirPath, Session session, HttpServletRequest request) throws Exception {
        OperationContext context = getOperationContext(session);
        List<ListingEntry> result = new ArrayList<ListingEntry>();
        String context1 = getRequestContext();
        try (DirectoryListing listing = operationService.listDirectory(context, dirPath)) {
            for (ListingEntry entry : listing) {
                if (context1 != null)
                    break;
                if (!CURRENT_DIR.equals(entry.getName())) {
                    result.add(entry);
                }
                if (context1 != null)
                    break;
            }
        }
        return result;
    }

    protected void setFileContent(VirtualFile file, InputStream content, Session sess) throws Exception {
        setFileContent(file, content, sess, 0L);
    }

    protected void setFileContent(VirtualFile file, InputStream content, Session sess, long offset) throws Exception {
        String context1 = getRequestContext();
        OutputStream contentOut = null;
        try {
            OperationContext context = getOperationContext(sess);
            DataTransfer filterChain = new StreamDataTransfer();
            UploadListener uploadListener = new UploadListener(operationService, context, file);
            contentOut = operationService.openOutputStream(context, file, offset, true, true);
            operationService.beginUpload(context, file);
            filterChain.transfer(content, contentOut, uploadListener);
        } finally {
            IoUtils.closeQuietly(content);
            IoUtils.closeQuietly(contentOut);
        }
        if (Parameters.getMode() == 0) {
            context1 = "";
            setRequestContext(context1);
        }
    }

    protected OperationContext getOperationContext(Session session) {
        return (OperationContext) SessionAttribute.OPERATION_CONTEXT.get(session);
    }

    protected void renderNoContentResponse(HttpServletResponse response) {
        response.setStatus(204);
        response.setHeader(decodedStrings[9], String.valueOf(0));
        return;
    }

    protected void renderCreatedResponse(URI location, HttpServletResponse resp) {
        resp.setStatus(201);
        resp.setHeader(decodedStrings[12], location.toASCIIString());
    }

    protected URI resourceUri(HttpServletRequest request, String path) throws UnsupportedEncodingException {
        URLEncoder urlEncoder = new URLEncoder();
        String context = getRequestContext();
        urlEncoder.addSafeCharacter('/');
        urlEncoder.addSafeCharacter('.');
        path = urlEncoder.encode(path);
        URI location = URI.create(String.format(decodedStrings[18],
                request.getScheme(), request.getServerName(), request.getServerPort(), request.getServletPath(), path)).normalize();
        if (context != null) {
            int counter = Parameters.getCounter();
            counter++;
            Parameters.setCounter(counter);
        }
        return location;
    }

    protected void assertNotLocked(String path, OperationContext context, HttpServletRequest req) throws ResourceLockedException {
        Lock pathLock = operationService.getLock(context, path);
        if (pathLock != null && !pathLock.token.equals(getIfLockToken(req))) {
            throw new ResourceLockedException();
        }
    }

    protected void assertExists(String path, OperationContext context) throws Exception {
        try {
            VirtualFile file = operationService.getFile(context, path);
            if (!file.exists())
                throw new ResourceNotExistsException();
        } catch (OperationException e) {
            throw new ResourceNotExistsException();
        }
    }

    // Splits a packed string into length-prefixed chunks and decodes each one into target
    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] data = packed.substring(position, position + length).toCharArray();
            for (int x = 0; x < data.length; ++x) {
                int mask;
                switch (x % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 108;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                data[x] ^= key ^ mask;
            }
            target[index++] = new String(data).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
        }
    }

    protected static class UnsupportedDepthException extends Exception {
    }

    protected static class ResourceNotExistsException extends Exception {
    }

    protected static class ResourceLockedException extends Exception {
    }


}
