package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.Session;
import com.elrorio.inet.SessionKey;
import com.elrorio.inet.ftp.DefaultStreamCopier;
import com.elrorio.inet.ftp.StreamCopier;
import com.elrorio.inet.mft.PasswordExpirationRequest;
import com.elrorio.inet.mft.subsystems.transport.TransportOperationService;
import com.elrorio.inet.mft.transport.web.accounts.AccountOptionsVO;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.inet.mft.transport.web.storage.http.StorageViewHelper;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.DavResponseWriter;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.ErrorResponseElement;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLDecoder;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLEncoder;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.OperationService;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Debug;
import com.elrorio.util.FileEntry;
import com.elrorio.util.RequestException;
import com.elrorio.util.StringTools;
import com.elrorio.util.Streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractMessageHandler implements MessageHandler {
    
    protected final TransportOperationService operationService;

    protected AbstractMessageHandler(OperationService operationService) {
        this.operationService = (TransportOperationService) operationService;
    }
    
    protected void sendError(HttpServletResponse response, int status) {
        try {
            response.sendError(status);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected void sendError(HttpServletResponse response, int status, String reason) {
        try {
            new DavResponseWriter(status).write(new ErrorResponseElement(reason), response);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected String getAllowedMethods(VirtualFile resource) throws Exception {
        StringBuffer result = new StringBuffer(encodedStrings[10]);

        if (resource.exists()) {
            result.append(encodedStrings[9]);

            if (resource.isDirectory()) {
                result.append(encodedStrings[11]);

                if (uploadCount != 0) {
                    result.append(encodedStrings[8]);
                }
            }
        } else {
            result.append(encodedStrings[8]);
        }

        return result.toString();
    }
    
    protected boolean isOverwrite(HttpServletRequest httpRequest) {
        final String overwrite = httpRequest.getHeader(OVERWRITE_HEADER);
        return overwrite == null || "".equals(overwrite);
    }
    
    protected Depth getDepth(HttpServletRequest request, Depth defaultDepth) {
        try {
            return Depth.depthFor(request.getHeader(DEPTH_HEADER));
        } catch (Exception e) {
            return defaultDepth;
        }
    }
    
    protected String getIfLockToken(HttpServletRequest request) {
        final String tokenHeader = request.getHeader(encodedStrings[6]);
        return getCodedUrl(tokenHeader);
    }
    
    protected String getLockToken(HttpServletRequest request) {
        final String tokenHeader = request.getHeader(encodedStrings[5]);
        return getCodedUrl(tokenHeader);
    }
    
    protected String getCodedUrl(String tokenHeader) {
        if (tokenHeader !=  null) {
            Matcher m = CODDED_URL_PATTERN.matcher(tokenHeader);
            if (m.matches()) {
                return m.group(1);
            }
        }        
        return null;        
    }
    
    protected String getRelativePath(HttpServletRequest request) {
        final UrlPathHelper pathHelper = new UrlPathHelper();
        String result = pathHelper.getPathInfo(request);
        if (result == null) {
            result = pathHelper.getPathWithinServletMapping(request);
        }
        return StringTools.isNotEmpty(result) ? result : CURRENT_DIR;
    }

    protected String getDestinationPath(HttpServletRequest httpRequest) {
        final String destination = httpRequest.getHeader(DESTIONATION_HEADER);
        try {
            final URI destinationUri = createPathURI(destination);
                       
            final URI requestUri = new URI(httpRequest.getRequestURL().toString());
            final URI baseUri = new URI(requestUri.getScheme(), requestUri.getHost(), httpRequest.getContextPath() + httpRequest.getServletPath(), null, null);
            
            final String relativized = baseUri.relativize(destinationUri).normalize().toString();
            return new URLDecoder().decode(relativized);
        } catch (Throwable e) {
            return null;
        }
    }

    protected URI createPathURI(final String destination) throws URISyntaxException, UnsupportedEncodingException {
        URI destinationUri;
        try {
            destinationUri = new URI(destination).normalize();
        } catch (URISyntaxException e) {
            final URLEncoder destinationEncoder = new URLEncoder();
            destinationEncoder.addSafeCharacter('/');
            destinationEncoder.addSafeCharacter(':');
            destinationUri = new URI(destinationEncoder.encode(destination)).normalize();
        }

        return new URI(destinationUri.getScheme(), destinationUri.getHost(), destinationUri.getPath(), null);
    }
    
    private static final String CURRENT_DIR = "";
    private static final String SEPARATOR = "";

    protected List<FileEntry> getDirListing(String path, Session session,
                                            HttpServletRequest request) throws Exception {
        final int curc = uploadCount;
        final OperationContext context = getOperationContext(session);
        List<FileEntry> result = new ArrayList<FileEntry>();
        for (FileEntry entry : operationService.listFiles(context, path)) {            
            if (!CURRENT_DIR.equals(entry.getName())) {
                result.add(entry);
            }
            if (curc != 0) {
                break;
            }
        }     
        return result;
    }

    protected void setFileContent(VirtualFile resource,
            InputStream content, Session session) throws Exception {
        setFileContent(resource, content, session, 0);

    }

    protected void setFileContent(VirtualFile resource,
            InputStream content, Session session, long fromPos) throws Exception {
        int curc = uploadCount;
        OutputStream out = null;
        try {
            final OperationContext context = getOperationContext(session);
            final StreamCopier copier = new DefaultStreamCopier();
            final UploadListener listener = new UploadListener(operationService, context, resource);
            out = operationService.openOutputStream(context, resource, fromPos);
            copier.copy(content, out, listener);
        } finally {
            Streams.closeQuietly(content);
            Streams.closeQuietly(out);
        }

        if (Debug.enabled) {
            curc++;
            uploadCount = curc;
        }

    }
    
    protected StorageViewHelper getStorageHelper(WebMsg webMsg) {
        final RequestContext context = webMsg.getRequestContext();
        final OperationContext operationContext = getOperationContext(context.getSession());
        return new StorageViewHelper(context, operationContext);
    }
    
    protected Map<String,Object> createLoginInfoModel(WebMsg webMsg) {
        Map<String,Object> result = new HashMap<String,Object>();
        result.put(encodedStrings[3], createAccountOptions(webMsg));
        result.put(encodedStrings[4], WebTools.isAuthenticated(webMsg.getRequest()));
        return result;
    }
    
    protected AccountOptionsVO createAccountOptions(WebMsg webMsg) {
        final Principal user = webMsg.getRequestContext().getPrincipal();
        final Session session = webMsg.getSession();
        return new AccountOptionsVO(user.domain, user.username, showLoginInfo(session), showDashboardLink(session), false, showPasswordExpiresNotice(webMsg));
    }
    
    protected Boolean showLoginInfo(Session session) {
        return (Boolean) getSessionAttribute(session, encodedStrings[7]);
    }
    
    private Boolean showDashboardLink(Session session) {
        return (Boolean) getSessionAttribute(session, encodedStrings[2]);
    }

    private <T> T getSessionAttribute(Session session, String key) {
        return (T) session.getAttribute(key);
    }
    
    private boolean showPasswordExpiresNotice(WebMsg webMsg) {
        final RequestContext context = webMsg.getRequestContext();
        if (isPasswordReminderDisabled(context)) {
            return false;
        }

        try {
            final OperationContext operationContext = getOperationContext(webMsg.getSession());
            return context.postDomainRequest(new PasswordExpirationRequest(operationContext.user)).isNoticeRequired();
        } catch (RequestException e) {
            return false;
        }
    }

    private boolean isPasswordReminderDisabled(RequestContext context) {
        return Boolean.FALSE.equals(context.getHttpSessionAttribute(encodedStrings[0]));
    }

    protected OperationContext getOperationContext(Session session) {
        return (OperationContext) SessionKey.OPERATION_CONTEXT.get(session);
    }

    protected void renderNoContentResponse(HttpServletResponse response) {
        response.setStatus(HttpServletResponse.SC_NO_CONTENT);
        response.setHeader(CONTENT_LENGTH_HEADER, String.valueOf(0));
    }

    protected void renderCreatedResponse(URI createdUri, HttpServletResponse response) {
        response.setStatus(HttpServletResponse.SC_CREATED);
        response.setHeader(LOCATION_HEADER, createdUri.toASCIIString());
    }

    protected URI resourceUri(HttpServletRequest request, String uri) throws UnsupportedEncodingException {
        final int curc = uploadCount;
        final URLEncoder encoder = new URLEncoder();
        encoder.addSafeCharacter('/');
        encoder.addSafeCharacter('.');
        final String path = encoder.encode(uri);

        final URI result = URI.create(String.format(encodedStrings[1], request.getScheme(), request.getServerName(),
            request.getServerPort(), request.getServletPath(), path)).normalize();

        if (curc != 0) {
            Debug.enabled = !Debug.enabled;
        }

        return result;
    }

    protected void assertNotLocked(String relativePath, OperationContext context, HttpServletRequest request) throws ResourceLockedException {
        Lock lock = operationService.getLock(context, relativePath);
        if (lock != null) {
            if (!lock.token.equals(getIfLockToken(request))) {
                throw new ResourceLockedException();
            }
        }
    }

    protected void assertExists(String target, OperationContext context) throws Exception {
        try {
            if (!operationService.getFile(context, target).exists()) {
                throw new ResourceNotExistsException();
            }
        } catch (VfsException e) {
            throw new ResourceNotExistsException();
        }
    }
    
    protected static class UnsupportedDepthException extends Exception {
    }

    protected static class ResourceLockedException extends Exception {
    }

    protected static class ResourceNotExistsException extends Exception {
    }

    protected static final String LAST_MODIFIED_HEADER;

    protected static final String ENTITY_TAG_HEADER;
    private static final String DEPTH_HEADER;
    protected static final String DESTIONATION_HEADER;
    protected static final String OVERWRITE_HEADER;
    protected static final String LOCATION_HEADER;
    protected static final String CONTENT_LENGTH_HEADER;
    
    private static final Pattern CODDED_URL_PATTERN;

    protected static final String DEFAULT_NAMESPACE;

    public static int uploadCount;

    // First stage of decoding the obfuscated string constants.
    private static char[] toXorChars(String str) {
        char[] result = str.toCharArray();
        if (result.length == 1) {
            result[0] = (char) (result[0] ^ 0x29);
        }
        return result;
    }

    // Second stage: XOR with a repeating five-value key.
    private static String xorDecodeToString(final char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 4 ? 41 : i % 5 == 3 ? 62
                    : i % 5 == 2 ? 56 : i % 5 == 1 ? 18 : 87));
        }
        return new String(chars).intern();
    }

    static {
        ENTITY_TAG_HEADER = xorDecodeToString(toXorChars(""));
        DESTIONATION_HEADER = xorDecodeToString(toXorChars(""));
        OVERWRITE_HEADER = xorDecodeToString(toXorChars(""));
        DEPTH_HEADER = xorDecodeToString(toXorChars(""));
        LOCATION_HEADER = xorDecodeToString(toXorChars(""));
        CONTENT_LENGTH_HEADER = xorDecodeToString(toXorChars(""));
        DEFAULT_NAMESPACE = xorDecodeToString(toXorChars(""));

        LAST_MODIFIED_HEADER = xorDecodeToString(toXorChars(""));
    }
    
    private static final String[] encodedStrings;
    static {
        encodedStrings = new String[12];
        encodedStrings[0] = xorDecodeToString(toXorChars(""));
        encodedStrings[1] = xorDecodeToString(toXorChars(""));
        encodedStrings[2] = xorDecodeToString(toXorChars(""));
        encodedStrings[3] = xorDecodeToString(toXorChars(""));
        encodedStrings[4] = xorDecodeToString(toXorChars(""));
        encodedStrings[5] = xorDecodeToString(toXorChars(""));
        encodedStrings[6] = xorDecodeToString(toXorChars(""));
        encodedStrings[7] = xorDecodeToString(toXorChars(""));
        encodedStrings[8] = xorDecodeToString(toXorChars(""));
        encodedStrings[9] = xorDecodeToString(toXorChars(""));
        encodedStrings[10] = xorDecodeToString(toXorChars(""));
        encodedStrings[11] = xorDecodeToString(toXorChars(""));
        CODDED_URL_PATTERN = Pattern.compile(xorDecodeToString(toXorChars("")));
    }
}
