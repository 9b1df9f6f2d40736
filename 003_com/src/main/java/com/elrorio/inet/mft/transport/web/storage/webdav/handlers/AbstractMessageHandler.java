/*
 * Shared base for WebDAV message handlers. It reads the Depth, Overwrite and Destination headers
 * and turns request URLs into paths relative to the servlet. It looks up the virtual file system
 * and account stored as connection attributes, and lists, reads and writes files only after firing
 * the matching event or permission request. It also builds the applet page view from the session's
 * AuthToken and connection attributes. Every header name and key comes from static constants that
 * the static initializer fills once through decodeString, and subclasses share them.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.StreamCompressor;
import com.elrorio.inet.e.StreamCopier;
import com.elrorio.inet.mft.management.server.ManagementServerInfo;
import com.elrorio.inet.mft.transport.web.WebSessionParameters;
import com.elrorio.inet.mft.transport.web.common.GetAppletLicenseKeyRequest;
import com.elrorio.inet.mft.transport.web.common.WebConnection;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLDecoder;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLEncoder;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.Connection2;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.BeforeUploadEvent;
import com.elrorio.inet.vfs.ByteRangePermissionRequest;
import com.elrorio.inet.vfs.PathNotFoundException;
import com.elrorio.inet.vfs.BeforeReadEvent;
import com.elrorio.inet.vfs.BeforeListEvent;
import com.elrorio.inet.vfs.UploadRequest;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.FileInfo;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.Request;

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

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

abstract public class AbstractMessageHandler implements MessageHandler {

    private static final String WEB_DAV_PATH_PARAM;
    private static final String DOCUMENT_VIEWER_URI_PARAM;
    private static final String DEPTH_HEADER;
    protected static final String OVERWRITE_HEADER;
    protected static final String CONTENT_LENGTH_HEADER;
    private static final String HTTPS_SCHEME;
    private static final String OVERWRITE_TRUE = "";
    private static final String SEPARATOR = "";
    private static final String CURRENT_DIR = "";
    protected static final String LAST_MODIFIED_HEADER;
    protected static final String DESTIONATION_HEADER;
    /**
     * Lookup table read by fixed index. Index 0 and 5 are connection attribute keys, 1 to 4 are
     * parts of the allowed-methods value, 7 to 16 are applet view keys, 17 to 21 are login model
     * keys, and 6, 22 and 23 are session attribute names. All 24 entries are used, so reordering
     * the initializer changes which key each caller gets.
     */
    private static final String[] decodedStrings;
    /**
     * Public, mutable and static, so one value is shared by every handler instance. While it is
     * nonzero, getAllowedMethods appends an extra part, getDirListing keeps at most one entry and
     * createAppletView flips AbstractEvent.debugMode. setFileContent increments it.
     */
    public static int debugFlag;
    static {

        // Entries are filled in a fixed order, and the array is published to decodedStrings only
        // after all 24 are set.
        String[] strArray_0 = new String[24];
        WEB_DAV_PATH_PARAM = decodeString(xorChars(""));
        LAST_MODIFIED_HEADER = decodeString(xorChars(""));
        HTTPS_SCHEME = decodeString(xorChars(""));
        DOCUMENT_VIEWER_URI_PARAM = decodeString(xorChars(""));
        DESTIONATION_HEADER = decodeString(xorChars(""));
        OVERWRITE_HEADER = decodeString(xorChars(""));
        CONTENT_LENGTH_HEADER = decodeString(xorChars(""));
        DEPTH_HEADER = decodeString(xorChars(""));

        strArray_0[0]  = decodeString(xorChars(""));
        strArray_0[1]  = decodeString(xorChars(""));
        strArray_0[2]  = decodeString(xorChars(""));
        strArray_0[3]  = decodeString(xorChars(""));
        strArray_0[4]  = decodeString(xorChars(""));
        strArray_0[5]  = decodeString(xorChars(""));
        strArray_0[6]  = decodeString(xorChars(""));
        strArray_0[7]  = decodeString(xorChars(""));
        strArray_0[8]  = decodeString(xorChars(""));
        strArray_0[9]  = decodeString(xorChars(""));
        strArray_0[10] = decodeString(xorChars(""));
        strArray_0[11] = decodeString(xorChars(""));
        strArray_0[12] = decodeString(xorChars(""));
        strArray_0[13] = decodeString(xorChars(""));
        strArray_0[14] = decodeString(xorChars(""));
        strArray_0[15] = decodeString(xorChars(""));
        strArray_0[16] = decodeString(xorChars(""));
        strArray_0[17] = decodeString(xorChars(""));
        strArray_0[18] = decodeString(xorChars(""));
        strArray_0[19] = decodeString(xorChars(""));
        strArray_0[20] = decodeString(xorChars(""));
        strArray_0[21] = decodeString(xorChars(""));
        strArray_0[22] = decodeString(xorChars(""));
        strArray_0[23] = decodeString(xorChars(""));
        decodedStrings = strArray_0;
    }

    /**
     * Delegates with a null message, leaving the error text to the servlet container.
     */
    protected void sendError(HttpServletResponse response, int sc) {
        sendError(response, sc, null);
    }

    /**
     * Wraps the checked IOException in a RuntimeException, so handler methods need not declare it.
     */
    protected void sendError(HttpServletResponse response, int sc, String msg) {
        try {
            response.sendError(sc, msg);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the value by appending table parts. Part 3 is always present. An existing file adds
     * part 1, and an existing directory also adds part 4. A missing file adds only part 2.
     */
    protected String getAllowedMethods(VirtualFile file) {
        StringBuffer methods = new StringBuffer(decodedStrings[3]);
        if (file.exists()) {
            methods.append(decodedStrings[1]);
            if (file.isDirectory()) {
                methods.append(decodedStrings[4]);
                if (debugFlag != 0 ) {
                    methods.append(decodedStrings[2]);
                }
            }
        } else {
            methods.append(decodedStrings[2]);
        }
        return methods.toString();
    }

    /**
     * Uses case-sensitive String.equals against the constant, so an absent header gives false.
     */
    protected boolean isOverwrite(HttpServletRequest request) {
        return OVERWRITE_TRUE.equals(request.getHeader(OVERWRITE_HEADER));
    }

    /**
     * Passes the raw header straight to Depth.valueOf, so how a missing or unknown value is
     * handled is up to Depth.
     */
    protected Depth getDepth(HttpServletRequest request) {
        return Depth.valueOf(request.getHeader(DEPTH_HEADER));
    }

    /**
     * Returns the text before the last SEPARATOR, dropping the separator itself. Returns null
     * rather than an empty path when no separator occurs.
     */
    protected String getParentPath(String path) {
        int index = path.lastIndexOf(SEPARATOR);
        return index != -1 ? path.substring(0, index) : null;
    }

    /**
     * Path info is preferred and the servlet path is the fallback. When neither is a valid string
     * according to StringTools, the result is CURRENT_DIR, so callers never receive null here.
     */
    protected String getRelativePath(HttpServletRequest request) {
        UrlPathHelper helper = new UrlPathHelper(request);
        String path = helper.getPathInfo();
        if (path == null) {
            path = helper.getServletPath();
        }
        if (! StringTools.isValidString(path)) {
            path = CURRENT_DIR;
        }
        return path;
    }

    /**
     * Strips the scheme, host, context path and servlet path from the Destination URL. Example:
     * with context /app and servlet /dav, a destination on the same scheme and host whose path is
     * /app/dav/a%20b.txt relativizes to a%20b.txt and decodes to a b.txt. A different scheme or
     * host makes relativize return the destination unchanged. Any exception, including one from a
     * missing header, yields null.
     */
    protected String getDestinationPath(HttpServletRequest request) {
        String path = request.getHeader(DESTIONATION_HEADER);
        try {
            URI destURI = createPathURI(path);
            URI requestURI = new URI(request.getRequestURL().toString());
            // The five-argument constructor takes an authority, and getHost() carries no port.
            // createPathURI also drops the port, so both sides compare without it.
            URI contextURI = new URI(requestURI.getScheme(), requestURI.getHost(), request.getContextPath() + request.getServletPath(), null, null);
            URI relativeURI = contextURI.relativize(destURI);
            return new URLDecoder().decode(relativeURI.normalize().toString());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses the path directly. On a syntax error it percent-encodes everything except '/', ':'
     * and the encoder's own safe characters, then retries once. A second failure propagates.
     */
    protected URI createPathURI(String path) throws URISyntaxException, UnsupportedEncodingException {
        URI u1;
        try {
            u1 = new URI(path).normalize();
        } catch (URISyntaxException e) {
            URLEncoder encoder = new URLEncoder();
            encoder.addSafeCharacter('/');
            encoder.addSafeCharacter(':');
            String encodedPath = encoder.encode(path);
            u1 = new URI(encodedPath).normalize();
        }
        // Rebuilds the URI from scheme, host and path only, discarding port, user info, query and
        // fragment.
        return new URI(u1.getScheme(), u1.getHost(), u1.getPath(), null);
    }

    /**
     * Returns null when the attribute is unset. A value of another type stored under this key
     * causes a ClassCastException.
     */
    protected VirtualFileSystem getVFS(Connection2 connection) {
        return (VirtualFileSystem) connection.getAttribute(decodedStrings[0]);
    }

    protected Account getAccount(Connection2 connection) {
        return (Account) connection.getAttribute(decodedStrings[5]);
    }

    /**
     * Unlike listing and reading, resolving fires no event and performs no security check.
     */
    protected VirtualFile resolvePath(String path, Connection2 connection) throws HandleException, PathNotFoundException {
        VirtualFileSystem vfs = getVFS(connection);
        return vfs.getFile(path);
    }

    protected FileInfo[] getDirListing(String path, Connection2 connection, HttpServletRequest request) throws  Exception {
        VirtualFileSystem vfs = getVFS(connection);
        VirtualFile dir = vfs.getFile(path);
        return getDirListing(dir, connection, request);
    }

    /**
     * The order is fixed: BeforeListEvent fires first, so a listener can reject the listing by
     * throwing. checkSecurity then runs before anything is read. Entries named CURRENT_DIR are
     * filtered out of the result.
     */
    protected FileInfo[] getDirListing(VirtualFile file, Connection2 connection, HttpServletRequest request) throws Exception {
        new BeforeListEvent(connection, getAccount(connection), file).fire();
        checkSecurity(file, request);
        VirtualFileSystem vfs = getVFS(connection);
        FileInfo[] result = listFiles(vfs, file);
        List list = new ArrayList();
        for (FileInfo fileInfo : result) {
            if (! CURRENT_DIR.equals(fileInfo.getName())) {
                list.add(fileInfo);
            }
            if  (debugFlag != 0) break;

        }
        return (FileInfo[]) list.toArray(new FileInfo[list.size()]);
    }

    /**
     * Browsing is allowed when there is no parent, when the parent resolves to the same path (the
     * root), or when the parent's permissions allow subdirectory browsing. If browsing is denied,
     * an empty array is returned instead of an exception.
     */
    protected FileInfo[] listFiles(VirtualFileSystem vfs, VirtualFile file) throws Exception {
        VirtualFile parent = vfs.getFile(VfsPaths.parent(file.getPath()));
        boolean subdirectoriesBrowsingAllowed = parent == null
                || parent.getPath().equals(file.getPath())
                || parent.getPermissions().isSubdirectoriesBrowsingAllowed();
        return subdirectoriesBrowsingAllowed ? vfs.list(file.getPath()) : new FileInfo[0];
    }

    protected InputStream getFileContent(VirtualFile file, Connection2 connection) throws IOException, PermissionException {
        return getFileContent(file, connection, 0);
    }

    /**
     * The BeforeReadEvent is posted before the stream is opened. A rejection raised as
     * RequestException is rethrown as PermissionException. The caller must close the returned
     * stream.
     */
    protected InputStream getFileContent(VirtualFile file, Connection2 connection, long offset) throws IOException, PermissionException {
        try {
            connection.post(new BeforeReadEvent(getAccount(connection), file));
            return file.getInputStream(offset);
        } catch (Request.RequestException e) {
            throw new PermissionException(e);
        }
    }

    protected void setFileContent(VirtualFile file, InputStream stream, Connection2 connection) throws IOException, PermissionException {
        setFileContent(file, stream, connection, 0);
    }

    /**
     * Steps run in this order: check transfer limits and the upload request, open the output at
     * the offset, fire BeforeUploadEvent, copy through the listener, then fire
     * ByteRangePermissionRequest. That request carries the listener's byte total and whether the
     * copy finished without error. The finally block closes both streams, including the caller's
     * input stream.
     */
    protected void setFileContent(VirtualFile file, InputStream stream, Connection2 connection, long offset) throws IOException, PermissionException {
        OutputStream oStream = null;
        try {
            Account account = getAccount(connection);
            checkOperationPermission(connection, file);
            ByteRangePermissionRequest permissionRequest;
            // StreamCompressor is used through the StreamCopier interface. The listener records
            // the total bytes copied and any copy error.
            StreamCopier copier = new StreamCompressor();
            UploadListener listener = new UploadListener(connection);
            oStream = file.getOutputStream(offset);

            new BeforeUploadEvent(connection, account, file).fire();
            copier.copy(stream, oStream, listener);

            permissionRequest = new ByteRangePermissionRequest(connection, account, file, listener.getTotalBytes(),
                    listener.getError() == null);
            permissionRequest.fire();

            // When AbstractEvent.debugMode is set, debugFlag is incremented before returning. The
            // finally block still closes both streams.
            if (AbstractEvent.debugMode)
            {
                debugFlag++;
                return;
            }
        } finally {
            IOTools.close(stream);
            IOTools.close(oStream);
        }
    }

    /**
     * Checks the session's transfer limits against the files already uploaded in this web session,
     * then posts an UploadRequest. Any exception from either step becomes a PermissionException,
     * so callers handle one type.
     */
    private void checkOperationPermission(Connection2 connection, VirtualFile file) throws PermissionException {
        try {
            WebSessionParameters.getTransferLimits(connection).check(file, WebSessionParameters.getUploadedFiles(connection));
            connection.post(new UploadRequest(getAccount(connection), file));
        } catch (Exception e) {
            throw new PermissionException(e);
        }
    }

    /**
     * Expects an AuthToken in the session. The username and domain are joined and Base64-encoded,
     * and the password is encoded separately. The login model is added first, then the message
     * result, then the keyed objects. URLs are resolved against the current request URL.
     */
    protected View createAppletView(String view, WebMsg msg) {
        Connection2 connection = msg.getConnection();
        HttpServletRequest request = msg.getRequest();
        AuthToken authToken = getAuthToken(request);
        View appletView = new JstlView(view);
        appletView.addModel(createLoginInfoModel(msg));
        appletView.addObject(msg.getResult());
        appletView.addObject(decodedStrings[14], createWebDavUrl(request));
        appletView.addObject(decodedStrings[13], encrypt(authToken.getUsername() + ""
                + authToken.getDomain()));
        appletView.addObject(decodedStrings[10], encrypt(authToken.getPassword()));
        appletView.addObject(decodedStrings[16], Boolean.TRUE);
        appletView.addObject(decodedStrings[9], request.getLocale().getLanguage());
        appletView.addObject(decodedStrings[12], msg.getRequestContext().isHtmlUiAllowed());
        appletView.addObject(decodedStrings[7], getAppletLicenseKey(connection));
        appletView.addObject(decodedStrings[8], isDocumentViewerEnabled(connection));
        appletView.addObject(decodedStrings[11], createViewRemoteFileUrl(request));
        appletView.addObject(decodedStrings[15], isClientCertificateRequired(msg.getConnection()));
        // A nonzero debugFlag flips the static AbstractEvent.debugMode each time a view is built,
        // which affects later setFileContent calls on any handler.
        if  (debugFlag != 0) AbstractEvent.debugMode = !AbstractEvent.debugMode ;
        return appletView;
    }

    /**
     * Holds the token's domain and username, two flags read from connection attributes (either may
     * be null if unset) and a fixed FALSE.
     */
    protected Map<String, Object> createLoginInfoModel(WebMsg msg) {
        Connection2 c2 = msg.getConnection();
        AuthToken authToken = getAuthToken(msg.getRequest());
        Map model = new HashMap();
        model.put(decodedStrings[17], authToken.getDomain());
        model.put(decodedStrings[21], authToken.getUsername());
        model.put(decodedStrings[19], isLoginInfoVisible(c2));
        model.put(decodedStrings[18], isShowAccountLink(c2));
        model.put(decodedStrings[20], Boolean.FALSE);
        return model;
    }

    /**
     * A secure file is served only when the request scheme equals HTTPS_SCHEME, ignoring case.
     * Otherwise an unchecked SecurityException is thrown.
     */
    protected void checkSecurity(VirtualFile file, HttpServletRequest request) {
        if (file.isSecure() && !HTTPS_SCHEME.equalsIgnoreCase(request.getScheme())) {
            throw new SecurityException();
        }
    }

    /**
     * The token is stored under the AuthToken class name. getSession() creates a session if none
     * exists.
     */
    protected AuthToken getAuthToken(HttpServletRequest request) {
        return (AuthToken) request.getSession().getAttribute(AuthToken.class.getName());
    }

    protected void setAuthToken(HttpServletRequest request, AuthToken authToken) {
        request.getSession().setAttribute(AuthToken.class.getName(), authToken);
    }

    /**
     * The request is fired in the context enclosing the domain context, three levels above the
     * connection.
     */
    private String getAppletLicenseKey(Connection2 connection) {
        GetAppletLicenseKeyRequest licenseKeyRequest = new GetAppletLicenseKeyRequest(getDomainContext(connection).getEnclosedContext());
        return licenseKeyRequest.fire().getLicenseKey();
    }

    protected Boolean isLoginInfoVisible(Connection2 connection) {
        return this.<Boolean>getSessionAttribute(connection, decodedStrings[23]);
    }

    private Boolean isShowAccountLink(Connection2 connection) {
        return this.<Boolean>getSessionAttribute(connection, decodedStrings[6]);
    }

    private Boolean isDocumentViewerEnabled(Connection2 connection) {
        return this.<Boolean>getSessionAttribute(connection,  decodedStrings[22]);
    }

    /**
     * Unchecked cast. A type mismatch only surfaces as a ClassCastException where the caller uses
     * the value.
     */
    private <T> T getSessionAttribute(Connection2 connection, String name) {
        return (T) connection.getAttribute(name);
    }

    /**
     * Two levels above the connection's own context.
     */
    private EventContext getDomainContext(Connection2 connection) {
        return connection.getEnclosedContext().getEnclosedContext();
    }

    /**
     * Base64-encodes the string's bytes in the platform default charset.
     */
    private String encrypt(String value) {
        Base64 base64 = new Base64();
        return new String(base64.encode(value.getBytes()));
    }

    private String createWebDavUrl(HttpServletRequest request) {
        String viewUri = request.getSession().getServletContext().getInitParameter(WEB_DAV_PATH_PARAM);
        return resolveURI(viewUri, request).toString();
    }

    private String createViewRemoteFileUrl(HttpServletRequest request) {
        String viewUri = request.getSession().getServletContext().getInitParameter(DOCUMENT_VIEWER_URI_PARAM);
        return resolveURI(viewUri, request).toString();
    }

    /**
     * Resolves the child against the full request URL using standard URI resolution. Example: a
     * request path /app/dav/page with child files/ gives /app/dav/files/. A child that is absolute
     * replaces the base.
     */
    private URI resolveURI(String child, HttpServletRequest request) {
        URI base = URI.create(request.getRequestURL().toString());
        return base.resolve(child);
    }

    /**
     * Walks three context levels up to build ManagementServerInfo. The result is true only when
     * the server settings require a client certificate and the underlying WebConnection is
     * protected. Any failure, including a failed cast, gives false.
     */
    private boolean isClientCertificateRequired(Connection2 connection) {
        try {
            EventContext domainContext = connection.getEnclosedContext().getEnclosedContext().getEnclosedContext();
            ManagementServerInfo serverInfo = new ManagementServerInfo(domainContext);
            return serverInfo.getServer().getSettings().isClientCertificateRequired()
                    && ((WebConnection) connection.getConnection()).isProtected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the characters of the argument. Arrays shorter than two characters have their first
     * character XORed with a fixed mask.
     */
    private static char[] xorChars( String value )
    {
        char[] keysAndChars = value.toCharArray();
        if ( 2 > keysAndChars.length )
        {
            keysAndChars[0] ^= 0x0000007E;
        }
        return keysAndChars;
    }

    /**
     * XORs each character in place with one of five keys, chosen by index modulo 5, so the passed
     * array is modified. The result is interned, so equal strings share one instance.
     */
    private static String decodeString( char[] chars )
    {
        StringBuilder decodedBuilder=new StringBuilder();
        for(int i1=0,l=chars.length;i1<l;i1++){
            chars[i1]^=i1%5==0?63:i1%5==1?109:i1%5==2?100:i1%5==3?115:126;
        }
        decodedBuilder.append(chars);
        return decodedBuilder.toString().intern();
    }

}
