package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ConnectionOwner;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.UsernameComparator;
import com.elrorio.inet.ftp.DataTransfer;
import com.elrorio.inet.ftp.DefaultDataTransfer;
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
import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.InvalidPathException;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.EventException;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StringUtils;
import com.elrorio.util.FileMetadata;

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

    protected static final String CONTENT_LENGTH_HEADER = decodeString(xorChars(""));
    protected static final String LOCATION_HEADER = decodeString(xorChars(""));
    protected static final String LAST_MODIFIED_HEADER = decodeString(xorChars(""));
    protected static final String ENTITY_TAG_HEADER = decodeString(xorChars(""));
    private static final String DEPTH_HEADER = decodeString(xorChars(""));
    protected static final String DESTIONATION_HEADER = decodeString(xorChars(""));
    protected static final String OVERWRITE_HEADER = decodeString(xorChars(""));
    protected static final String DEFAULT_NAMESPACE = decodeString(xorChars(""));
    private static final String CURRENT_DIR = "";
    private static final String SEPARATOR = "";

    protected final OperationService operationService;

    public static int retryCount = 0;



    protected static class ResourceLockedException extends Exception {
    }

    protected static class UnsupportedDepthException extends Exception {
    }

    protected static class ResourceNotExistsException extends Exception {
    }

    protected AbstractMessageHandler(VirtualFileSystem fs) {
        operationService = (OperationService) fs;
    }

    protected void sendError(HttpServletResponse response, int sc) {
        try {
            response.sendError(sc);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected void sendError(HttpServletResponse response, int status, String description) {
        try {
            new DavResponseWriter(status).write(new ErrorResponseElement(description), response);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected String getAllowedMethods(VfsFile resource)
            throws Exception {

        StringBuffer methods = new StringBuffer(decodeString(xorChars("")));
        if (resource.exists()) {
            methods.append(decodeString(xorChars("")));
            if (resource.isDirectory()) {
                methods.append(decodeString(xorChars("")));
                if (retryCount != 0)
                    methods.append(decodeString(xorChars("")));
            }
        }
        else {
            methods.append(decodeString(xorChars("")));
        }
        return methods.toString();
    }

    protected boolean isOverwrite(HttpServletRequest request) {
        String overwriteHeader = request.getHeader(OVERWRITE_HEADER);
        return overwriteHeader == null
                || "".equals(overwriteHeader);
    }

    protected Depth getDepth(HttpServletRequest request, Depth defaultDepth) {
        try {
            return Depth.depthFor(request.getHeader(DEPTH_HEADER));
        } catch (Exception e) {
            return defaultDepth;
        }
    }

    protected String getIfLockToken(HttpServletRequest request) {
        return getCodedUrl(request.getHeader(decodeString(xorChars(""))));
    }

    protected String getLockToken(HttpServletRequest request) {
        return getCodedUrl(request.getHeader(decodeString(xorChars(""))));
    }

    protected String getCodedUrl(String headerValue) {
        if (headerValue != null) {
            Matcher matcher = CODDED_URL_PATTERN.matcher(headerValue);
            if (matcher.matches())
                return matcher.group(1);
        }
        return null;
    }

    protected String getRelativePath(HttpServletRequest request) {
        UrlPathHelper pathHelper = new UrlPathHelper();
        String path = pathHelper.getPathInfo(request);
        if (path == null)
            path = pathHelper.getPathWithinServletMapping(request);

        return StringUtils.hasText(path) ? path : SEPARATOR;
    }

    protected String getDestinationPath(HttpServletRequest request) {
        String destination = request.getHeader(DESTIONATION_HEADER);
        try {
            URI destinationURI = createPathURI(destination);
            URI requestURI = new URI(request.getRequestURL().toString());
            URI baseURI = new URI(requestURI.getScheme(), requestURI
                    .getHost(), request.getContextPath()
                    + request.getServletPath(), null, null);
            return new URLDecoder().decode(
                    baseURI.relativize(destinationURI).normalize().toString());
        } catch (Throwable t) {
            return null;
        }
    }

    protected URI createPathURI(String path) throws URISyntaxException, UnsupportedEncodingException {
        URI item;
        try {
            item = new URI(path).normalize();
        } catch (URISyntaxException e) {
            URLEncoder encoder = new URLEncoder();
            encoder.addSafeCharacter('/');
            encoder.addSafeCharacter(':');
            item = new URI(encoder.encode(path)).normalize();
        }
        return new URI(item.getScheme(), item.getHost(), item.getPath(), null);
    }

    protected List<FileMetadata> getDirListing(
            String path, ConnectionOwner owner, HttpServletRequest request)
            throws Exception {

        FileSystemSession operationContext = this.getOperationContext(owner);
        List<FileMetadata> dirListing = new ArrayList<FileMetadata>();

        for (FileMetadata item : operationService.listFiles(
                operationContext, path)) {
            if (!CURRENT_DIR.equals(item.getName()))
                dirListing.add(item);
            if (retryCount != 0)
                break;
        }

        return dirListing;
    }

    protected void setFileContent(VfsFile file, InputStream content, ConnectionOwner owner)
            throws Exception {

        this.setFileContent(file, content, owner, 0);
    }

    protected void setFileContent(
            VfsFile file, InputStream content, ConnectionOwner cd, long position)
            throws Exception {

        OutputStream fileContent = null;
        try {
            FileSystemSession operationContext = getOperationContext(cd);

            DataTransfer fileTransfer = new DefaultDataTransfer();
            UploadListener fileTransferListener = new UploadListener(
                    operationService, operationContext, file);

            fileContent = operationService.openOutputStream(operationContext, file, position);
            operationService.prepareWrite(operationContext, file);

            fileTransfer.transfer(content, fileContent, fileTransferListener);
        } finally {
            IoUtils.close(content);
            IoUtils.close(fileContent);
        }
        if (Preconditions.checkCount != 0)
            retryCount++;
    }

    protected StorageViewHelper getStorageHelper(WebMsg msg) {
        RequestContext rc = msg.getRequestContext();
        FileSystemSession operationContext = this.getOperationContext(rc.getSession());
        return new StorageViewHelper(rc, operationContext);
    }

    protected Map<String, Object> createLoginInfoModel(WebMsg msg) {
        HashMap<String, Object> model = new HashMap<String, Object>();
        model.put(decodeString(xorChars("")), this.createAccountOptions(msg));
        model.put(decodeString(xorChars("")), WebTools.isAuthenticated(msg.getRequest()));
        return model;
    }

    protected AccountOptionsVO createAccountOptions(WebMsg msg) {
        Principal principal = msg.getRequestContext().getPrincipal();
        ConnectionOwner cd = msg.getConnectionOwner();
        return new AccountOptionsVO(principal.domain, principal.username,
                this.showLoginInfo(cd), this.showDashboardLink(cd), false, this
                .showPasswordExpiresNotice(msg));
    }

    protected Boolean showLoginInfo(ConnectionOwner owner) {
        return this.<Boolean>getSessionAttribute(owner, decodeString(xorChars("")));
    }

    private Boolean showDashboardLink(ConnectionOwner cd) {
        return this.<Boolean>getSessionAttribute(cd, decodeString(xorChars("")));
    }

    private <T> T getSessionAttribute(ConnectionOwner owner, String name) {
        return (T) owner.getAttribute(name);
    }

    private boolean showPasswordExpiresNotice(WebMsg msg) {
        RequestContext rc = msg.getRequestContext();
        if (this.isPasswordReminderDisabled(rc))
            return false;

        try {
            FileSystemSession operationContext = getOperationContext(msg.getConnectionOwner());
            return rc.postDomainRequest(new PasswordExpirationRequest(operationContext.user))
                    .isExpiring();
        } catch (EventException e) {
            return false;
        }
    }

    private boolean isPasswordReminderDisabled(RequestContext rc) {
        return Boolean.FALSE.equals(rc.getHttpSessionAttribute(decodeString(xorChars(""))));
    }

    protected FileSystemSession getOperationContext(ConnectionOwner connector) {
        return UsernameComparator.OPERATION_CONTEXT.get(connector);
    }

    protected void renderNoContentResponse(HttpServletResponse response) {
        response.setStatus(204);
        response.setHeader(CONTENT_LENGTH_HEADER, String.valueOf(0));
    }

    protected void renderCreatedResponse(URI location,
                                         HttpServletResponse response) {

        response.setStatus(201);
        response.setHeader(LOCATION_HEADER, location.toASCIIString());
    }

    protected URI resourceUri(HttpServletRequest request, String path)
            throws UnsupportedEncodingException {

        URLEncoder encoder = new URLEncoder();
        encoder.addSafeCharacter('/');
        encoder.addSafeCharacter('.');
        String encodedPath = encoder.encode(path);
        URI uri = URI.create(String.format(
                decodeString(xorChars("")), request.getScheme(),
                request.getServerName(), request.getServerPort(), request
                .getServletPath(), encodedPath)).normalize();
        if (retryCount != 0)
            Preconditions.checkCount++;
        return uri;
    }

    protected void assertExists(String path, FileSystemSession fso)
            throws Exception {

        boolean exists;
        try {
            exists = operationService.getFile(fso, path).exists();
        } catch (InvalidPathException e) {
            exists = false;
        }
        
        if (!exists)
            throw new ResourceNotExistsException();
    }

    protected void assertNotLocked(
            String path, FileSystemSession fileSystemOperator,
            HttpServletRequest request) throws ResourceLockedException {

        Lock lock = operationService.getLock(fileSystemOperator, path);
        if (lock != null && !lock.token.equals(getIfLockToken(request)))
            throw new ResourceLockedException();
    }

    private static final Pattern CODDED_URL_PATTERN = Pattern
            .compile(decodeString(xorChars("")));

    private static char[] xorChars(String source) {
        char[] chars = source.toCharArray();
        // only sources shorter than two characters get the extra mask; an empty one never returns
        if (chars.length < 2) {
            while (chars.length == 0)
                ;
            chars[0] ^= 50;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
