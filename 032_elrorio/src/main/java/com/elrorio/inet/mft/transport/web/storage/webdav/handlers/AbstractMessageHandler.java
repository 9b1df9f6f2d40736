package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.SessionAttribute;
import com.elrorio.inet.Session;
import com.elrorio.inet.ftp.transfer.StreamCopier;
import com.elrorio.inet.ftp.DefaultStreamCopier;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.mft.PasswordExpirationRequest;
import com.elrorio.inet.mft.subsystems.transport.OperationService;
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
import com.elrorio.inet.vfs.FileService;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.FileNotExistsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.IoTools;
import com.elrorio.util.FileEntry;
import com.elrorio.util.RequestException;
import com.elrorio.util.StringTools;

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

    public static int counter;

    protected static final String LOCATION_HEADER =
            decrypt(toCipherChars(""));
    protected static final String CONTENT_LENGTH_HEADER =
            decrypt(toCipherChars(""));
    protected static final String OVERWRITE_HEADER =
            decrypt(toCipherChars(""));
    protected static final String LAST_MODIFIED_HEADER =
            decrypt(toCipherChars(""));
    protected static final String DESTIONATION_HEADER =
            decrypt(toCipherChars(""));
    protected static final String ENTITY_TAG_HEADER =
            decrypt(toCipherChars(""));
    protected static final String DEFAULT_NAMESPACE =
            decrypt(toCipherChars(""));
    private static final String DEPTH_HEADER =
            decrypt(toCipherChars(""));
    private static final String CURRENT_DIR = "";
    private static final String SEPARATOR = "";

    private static final Pattern CODDED_URL_PATTERN = Pattern.compile(
            decrypt(toCipherChars(""))
    );

    protected final OperationService operationService;
    private static final String[] strings = {
            decrypt(toCipherChars("")),
            decrypt(toCipherChars("")),
            decrypt(toCipherChars("")),
            decrypt(toCipherChars("")),
            decrypt(toCipherChars("")),
            decrypt(toCipherChars("")),
            decrypt(toCipherChars("")),
            decrypt(toCipherChars("")),
            decrypt(toCipherChars("")),
            decrypt(toCipherChars("")),
            decrypt(toCipherChars("")),
            decrypt(toCipherChars(""))
    };

    protected AbstractMessageHandler(FileService operationService) {
        this.operationService = ((OperationService)operationService);
    }

    protected void sendError(HttpServletResponse response, int errorCode) {
        try {
            response.sendError(errorCode);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected void sendError(HttpServletResponse response, int errorCode, String description) {
        try {
            DavResponseWriter writer = new DavResponseWriter(errorCode);
            writer.write(new ErrorResponseElement(description), response);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected String getAllowedMethods(VirtualFile file) {
        StringBuffer allow = new StringBuffer(strings[6]);
        if (file.exists()) {
            allow.append(strings[5]);
            if (file.isDirectory()) {
                allow.append(strings[4]);
                if (counter != 0) {
                    allow.append(strings[7]);
                }
            }
        } else {
            allow.append(strings[7]);
        }
        return allow.toString();
    }

    protected boolean isOverwrite(HttpServletRequest request) {
        String overwiteHeaderValue = request.getHeader(OVERWRITE_HEADER);
        return (overwiteHeaderValue == null) || ("".equals(overwiteHeaderValue));
    }

    protected Depth getDepth(HttpServletRequest request, Depth defaultValue) {
        try {
            return Depth.depthFor(request.getHeader(DEPTH_HEADER));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    protected String getIfLockToken(HttpServletRequest request) {
        return getCodedUrl(request.getHeader(strings[1]));
    }

    protected String getLockToken(HttpServletRequest request) {
        return getCodedUrl(request.getHeader(strings[11]));
    }

    protected String getCodedUrl(String headerValue) {
        if (headerValue != null) {
            Matcher matcher = CODDED_URL_PATTERN.matcher(headerValue);
            if (matcher.matches()) {
                return matcher.group(1);
            }
        }
        return null;
    }

    protected String getRelativePath(HttpServletRequest request) {
        UrlPathHelper helper = new UrlPathHelper();
        String pathInfo = helper.getPathInfo(request);
        if (pathInfo == null) {
            pathInfo = helper.getPathWithinServletMapping(request);
        }
        if (!StringTools.isNotEmpty(pathInfo)) {
            pathInfo = CURRENT_DIR;
        }
        return pathInfo;
    }

    protected String getDestinationPath(HttpServletRequest request) {
        String destinationUrl = request.getHeader(DESTIONATION_HEADER);
        try {
            URI destination = createPathURI(destinationUrl);
            URI requestUri = new URI(request.getRequestURL().toString());
            URI resourceRootURI = new URI(
                    requestUri.getScheme(),
                    requestUri.getHost(),
                    request.getContextPath() + request.getServletPath(),
                    null,
                    null);
            String subPath = new URLDecoder().decode(resourceRootURI.relativize(destination).normalize().toString());
            return subPath;
        } catch (Exception e) {
            return null;
        }
    }

    protected URI createPathURI(String path) throws URISyntaxException, UnsupportedEncodingException {
        URI uri;
        try {
            uri = new URI(path).normalize();
        } catch (URISyntaxException squareBracketException) {
            URLEncoder encoder = new URLEncoder();
            encoder.addSafeCharacter('/');
            encoder.addSafeCharacter(':');
            uri = new URI(encoder.encode(path)).normalize();
        }
        uri = new URI(
                uri.getScheme(),
                uri.getHost(),
                uri.getPath(),
                null);
        return uri;
    }

    protected List<FileEntry> getDirListing(String path, Session session,
                                                 HttpServletRequest request) throws Exception {
        List<FileEntry> result = new ArrayList<FileEntry>();
        OperationContext ctx = getOperationContext(session);
        for (FileEntry entry : operationService.listFiles(ctx, path)) {
            if (!CURRENT_DIR.equals(entry.getName())) {
                result.add(entry);
            }
            if (counter != 0) {
                break;
            }
        }
        return result;
    }

    protected void setFileContent(VirtualFile file, InputStream content, Session session) throws Exception {
        setFileContent(file, content, session, 0);
    }

    protected void setFileContent(VirtualFile file, InputStream content, Session session,
                                  long start) throws Exception {
        OutputStream output = null;
        try {
            OperationContext ctx = getOperationContext(session);
            StreamCopier copier = new DefaultStreamCopier();
            UploadListener listener = new UploadListener(operationService, ctx, file);

            output = operationService.openOutputStream(ctx, file, start);
            copier.copy(content, output, listener);


        } finally {
            IoTools.closeQuietly(content);
            IoTools.closeQuietly(output);
        }
        if (Assert.counter != 0) {
            counter++;
        }
    }

    protected StorageViewHelper getStorageHelper(WebMsg msg) {
        RequestContext requestContext = msg.getRequestContext();
        OperationContext operationContext = getOperationContext(requestContext.getSession());
        return new StorageViewHelper(requestContext, operationContext);
    }

    protected Map<String, Object> createLoginInfoModel(WebMsg msg) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(strings[10], createAccountOptions(msg));
        map.put(strings[9], WebTools.isAuthenticated(msg.getRequest()));
        return map;
    }

    protected AccountOptionsVO createAccountOptions(WebMsg msg) {
        RequestContext requestContext = msg.getRequestContext();
        Principal principal = requestContext.getPrincipal();
        Session session = msg.getSession();

        return new AccountOptionsVO(principal.domain, principal.username,
                showLoginInfo(session),
                showDashboardLink(session),
                false, showPasswordExpiresNotice(msg));
    }

    protected Boolean showLoginInfo(Session session) {
        return this.<Boolean>getSessionAttribute(session, strings[0]);
    }

    private Boolean showDashboardLink(Session session) {
        return this.<Boolean>getSessionAttribute(session, strings[2]);
    }

    @SuppressWarnings("unchecked")
    private <T> T getSessionAttribute(Session session, String name) {
        return (T) session.getAttribute(name);
    }

    private boolean showPasswordExpiresNotice(WebMsg msg) {
        RequestContext requestContext = msg.getRequestContext();

        if (isPasswordReminderDisabled(requestContext)) {
            return false;
        }

        try {
            OperationContext operationContext = getOperationContext(msg.getSession());
            return requestContext.postDomainRequest(new PasswordExpirationRequest(operationContext.username)).isNoticeRequired();
        } catch (RequestException e) {
            return false;
        }
    }

    private boolean isPasswordReminderDisabled(RequestContext requestContext) {
        return Boolean.FALSE.equals(requestContext.getHttpSessionAttribute(strings[3]));
    }

    protected OperationContext getOperationContext(Session session) {
        return (OperationContext) SessionAttribute.OPERATION_CONTEXT.get(session);
    }

    protected void renderNoContentResponse(HttpServletResponse response) {
        response.setStatus(204);
        response.setHeader(CONTENT_LENGTH_HEADER, String.valueOf(0));
    }

    protected void renderCreatedResponse(URI resourceUri, HttpServletResponse response) {
        response.setStatus(201);
        response.setHeader(LOCATION_HEADER, resourceUri.toASCIIString());
    }


    protected URI resourceUri(HttpServletRequest request, String resourceId)
            throws UnsupportedEncodingException {

        URLEncoder encoder = new URLEncoder();
        encoder.addSafeCharacter('/');
        encoder.addSafeCharacter('.');
        resourceId = encoder.encode(resourceId);

        URI u = URI.create(String.format(strings[8],
                request.getScheme(),
                request.getServerName(),
                request.getServerPort(),
                request.getServletPath(),
                resourceId)).normalize();
        if (counter != 0) {
            Assert.counter++;
        }
        return u;
    }

    protected void assertNotLocked(String relPath, OperationContext ctx, HttpServletRequest request)
            throws ResourceLockedException {
        Lock lock = operationService.getLock(ctx, relPath);
        if (lock != null && !lock.token.equals(getIfLockToken(request))) {
            throw new ResourceLockedException();
        }
    }

    protected void assertExists(String relPath, OperationContext ctx) throws ResourceNotExistsException, VfsException {
        try {
            VirtualFile file = operationService.getFile(ctx, relPath);
            if (!file.exists()) {
                throw new ResourceNotExistsException();
            }
        } catch (FileNotExistsException e) {
            throw new ResourceNotExistsException();
        }
    }

    // Prepares an encrypted literal; a single-character literal gets its char masked here.
    private static char[] toCipherChars(String s) {
        char[] chars = s.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x77;
        return chars;
    }

    // XORs every char with a repeating five-value key and interns the result.
    private static String decrypt(char[] chars) {
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    protected class UnsupportedDepthException extends Exception {
    }

    protected class ResourceLockedException extends Exception {
    }

    protected class ResourceNotExistsException extends Exception {
    }

}
