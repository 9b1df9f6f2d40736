/*
 * Shared base for WebDAV handlers. It reads the overwrite, depth and destination headers, derives
 * relative and parent paths, builds the list of allowed methods, and wraps listing, reading and
 * writing of virtual files with permission requests that run before the file is touched. The
 * FileSystem and Account come from session attributes, and the AuthToken comes from the HTTP
 * session. createAppletView combines these with fired domain requests into a JstlView model.
 * Header names, parameter names and lookupKeys are filled once in the static initializer through
 * stringToChars and then xorDecode.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.Handler;
import com.elrorio.inet.Session;
import com.elrorio.inet.StreamCopier;
import com.elrorio.inet.mft.transport.web.common.GetAllowedWebUiRequest;
import com.elrorio.inet.mft.transport.web.common.GetAppletLicenseKeyRequest;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLDecoder;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLEncoder;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.stream.StreamCopy;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccessChecker;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.ListPermissionRequest;
import com.elrorio.inet.vfs.UploadPermissionRequest;
import com.elrorio.inet.vfs.UploadStartRequest;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.WritePermissionRequest;
import com.elrorio.util.FileInfo;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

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

public abstract class AbstractMessageHandler implements Handler {

    /**
     * These are protected so that subclasses can use the same header names. They are final but are
     * assigned in the static initializer, not at their declaration.
     */
    protected static final String CONTENT_LENGTH_HEADER;
    protected static final String LAST_MODIFIED_HEADER;
    protected static final String DESTIONATION_HEADER;
    protected static final String OVERWRITE_HEADER;

    private static final String WEB_DAV_PATH_PARAM;
    private static final String DOCUMENT_VIEWER_URI_PARAM;
    private static final String DEPTH_HEADER;
    /**
     * These three are compile-time constants. isOverwrite, getRelativePath, getDirListing and
     * getParentPath compare against them.
     */
    private static final String OVERWRITE_TRUE = "";
    private static final String CURRENT_DIR = "";
    private static final String SEPARATOR = "";
    private static final String HTTPS_SCHEME;
    /**
     * Mutable static flag shared by every handler instance. getAllowedMethods, getDirListing and
     * createAppletView read it, and setFileContent may invert it.
     */
    public static boolean flipped;
    /**
     * The static initializer allocates 23 entries. Indexes 0 to 3 build the allowed-methods
     * string; the other entries name view objects, model keys and session attributes.
     */
    private static final String[] lookupKeys;

    /**
     * Sends error for specified status code with {@code null} mesage.
     * @param resp HttpServletResponse instance to be used to send error
     * @param statusCode error code
     */
    protected void sendError(HttpServletResponse resp, int statusCode) {
        sendError(resp, statusCode, null);
    }

    /**
     * Sends error for specified status code and error message.
     * @param resp HttpServletResponse instance to be used to send error
     * @param statusCode error code
     */
    protected void sendError(HttpServletResponse resp, int statusCode, String msg) {
        try {
            // An IOException from the container is rethrown unchecked, so callers of sendError
            // need not declare it.
            resp.sendError(statusCode, msg);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates new instance of the StringBuffer and fill it with list of allowed
     * HTTP methods.
     * @param vf VitualFile instance to retrive
     * @return String with supported HTTP methods
     */
    protected String getAllowedMethods(VirtualFile vf) {
        // Starts from lookupKeys[2]. An existing plain file appends [3]. An existing directory
        // appends [3] and [1], plus [0] when flipped is set. A missing file appends only [0].
        final StringBuffer sb = new StringBuffer(lookupKeys[2]);
        if (vf.exists()) {
            sb.append(lookupKeys[3]);
            if (vf.isDirectory()) {
                sb.append(lookupKeys[1]);
                if (AbstractMessageHandler.flipped) {
                    sb.append(lookupKeys[0]);
                }
            }
        } else {
            sb.append(lookupKeys[0]);
        }
        return sb.toString();
    }

    /**
     * Retrive OVERWRITE_HEADER request header.
     * @param request HttpServletRequest instance from to be read
     * @return {@code true} if the header equals OVERWRITE_TRUE, otherwise {@code false}
     */
    protected boolean isOverwrite(HttpServletRequest request) {
        // Calling equals on the constant means a missing header (null) gives false instead of
        // throwing.
        return OVERWRITE_TRUE.equals(request.getHeader(OVERWRITE_HEADER));
    }

    /**
     * Retrive {@link Depth} enum value from request.
     * @param request HttpServletRequest instance from to be read.
     * @return instance of {@link Depth} with specified depth from request
     */
    protected Depth getDepth(HttpServletRequest request) {
        return Depth.valueOf(request.getHeader(DEPTH_HEADER));
    }

    /**
     * Retruns the parent path for specified path if any.
     * @param path to parent
     * @return String instance with parent path or <ok>null</ok> if specified
     *         path not have parent
     */
    protected String getParentPath(String path) {
        // Splits at the last occurrence of SEPARATOR and drops that occurrence and everything
        // after it. A path without any occurrence has no parent and yields null.
        final int i = path.lastIndexOf(SEPARATOR);
        return i != -1 ? path.substring(0, i) : null;
    }

    /**
     * Retrives relative path from the request. If relative path can not be
     * determinated returns empty string
     * @param request HttpServletRequest instance from wich relative path should
     *        be retrived
     * @return the request's path info if present, otherwise the servlet's path
     */
    protected String getRelativePath(HttpServletRequest request) {
        final UrlPathHelper lookupPathHelper = new UrlPathHelper(request);
        // Path info is preferred. The servlet path is used when there is no path info. A key that
        // StringTools.isValidString rejects becomes CURRENT_DIR.
        String key = lookupPathHelper.getPathInfo();
        if (key == null) key = lookupPathHelper.getServletPath();
        return StringTools.isValidString(key) ? key : CURRENT_DIR;
    }

    /**
     * Retrives destination path from {@code DESTIONATION_HEADER} request
     * header.
     * @param request HttpServletRequest instance to retrive from
     * @return String with destination path, or {@code null} if it cannot be resolved
     */
    protected String getDestinationPath(HttpServletRequest request) {
        final String destinationHeader = request.getHeader(DESTIONATION_HEADER);
        try {
            final URI destinationURI = createPathURI(destinationHeader);
            final URI referrerURI = new URI(request.getRequestURL().toString());
            // The five-argument constructor takes the host as the authority, so any port is
            // dropped. createPathURI also keeps only the host, so both URIs line up for
            // relativize.
            final URI contextPathURI = new URI(referrerURI.getScheme(), referrerURI.getHost(),
                    request.getContextPath() + request.getServletPath(), null, null);
            return new URLDecoder().decode(contextPathURI.relativize(destinationURI).normalize().toString());
        } catch (Exception e) {
            return null;
        }
    }

    protected URI createPathURI(String destinationHeader) throws URISyntaxException, UnsupportedEncodingException {
        URI destinationURI;
        try {
            destinationURI = new URI(destinationHeader).normalize();
        } catch (URISyntaxException e) {
            // encode unsafe characters, keeping '/' and ':', and parse again
            final URLEncoder fixEncoder = new URLEncoder();
            fixEncoder.addSafeCharacter('/');
            fixEncoder.addSafeCharacter(':');
            destinationURI = new URI(fixEncoder.encode(destinationHeader)).normalize();
        }
        // Rebuilt from scheme, host and path only, so port, user info, query and fragment are
        // discarded before getDestinationPath compares the result.
        return new URI(destinationURI.getScheme(), destinationURI.getHost(), destinationURI.getPath(), null);
    }

    /**
     * Retrives current {@link FileSystem} instance from specified Session instance.
     * @param session Session instance from which vfs must be retrived
     * @return instance of {@link FileSystem}
     */
    protected FileSystem getVFS(Session session) {
        // The FileSystem is stored in the session under lookupKeys[22]. The cast fails if an
        // attribute of another type is stored there.
        return (FileSystem) session.getAttribute(lookupKeys[22]);
    }

    protected Account getAccount(Session session) {
        // The Account is read from the session attribute lookupKeys[20] and passed to every
        // permission request below.
        return (Account) session.getAttribute(lookupKeys[20]);
    }

    protected VirtualFile resolvePath(String path, Session session) throws HandleException, VfsException {
        // Resolves the path without any permission check; the listing, read and write methods
        // below run their own checks.
        return getVFS(session).getFile(path);
    }

    protected FileInfo[] getDirListing(String path, Session session, HttpServletRequest httpServletRequest) throws IOException, HandleException, PermissionException, VfsException {
        VirtualFile virtualFile = getVFS(session).getFile(path);
        return getDirListing(virtualFile, session, httpServletRequest);
    }

    protected FileInfo[] getDirListing(VirtualFile virtualFile, Session session, HttpServletRequest httpServletRequest) throws IOException, HandleException, PermissionException {
        boolean flipped = AbstractMessageHandler.flipped;
        // The list permission and the secure-scheme check both run before listFiles, so a denied
        // request throws before the file system is read.
        new ListPermissionRequest(session, getAccount(session), virtualFile).check();
        checkSecurity(virtualFile, httpServletRequest);

        FileInfo[] fileInfos = getVFS(session).listFiles(virtualFile);
        List<FileInfo> list = new ArrayList<FileInfo>();
        for(FileInfo fileInfo : fileInfos) {
            // Entries whose name equals CURRENT_DIR are left out of the returned array.
            if (!CURRENT_DIR.equals(fileInfo.getName())) {
                list.add(fileInfo);
            }
            if (flipped) {
                return (FileInfo[]) list.toArray(new FileInfo[list.size()]);
            }
        }
        return (FileInfo[]) list.toArray(new FileInfo[list.size()]);
    }

    protected InputStream getFileContent(VirtualFile virtualFile, Session session) throws IOException, PermissionException {
        return getFileContent(virtualFile, session, 0L);
    }

    protected InputStream getFileContent(VirtualFile virtualFile, Session session, long position) throws IOException, PermissionException {
        // Access is checked before the stream is opened at the requested offset. The two-argument
        // overload reads from offset 0.
        AccessChecker accessChecker = new AccessChecker(session, getAccount(session), virtualFile);
        accessChecker.check();
        InputStream inputStream = virtualFile.getInputStream(position);
        return inputStream;
    }

    protected void setFileContent(VirtualFile virtualFile, InputStream inputStream, Session session) throws IOException, PermissionException {
        setFileContent(virtualFile, inputStream, session, 0L);
    }

    protected void setFileContent(VirtualFile virtualFile, InputStream inputStream, Session session, long startPos) throws IOException, PermissionException {
        boolean flipped = AbstractMessageHandler.flipped;

        // Write permission is checked before the output stream at startPos is opened. The
        // three-argument overload writes from 0.
        new WritePermissionRequest(session, getAccount(session), virtualFile).check();

        try {
            StreamCopy streamCopy = new StreamCopier();
            UploadListener uploadListener = new UploadListener(session, getAccount(session), virtualFile);
            OutputStream virtualFileOutputStream = virtualFile.getOutputStream(startPos);

            // Order matters. UploadStartRequest fires after the output stream is open, and the
            // copy reports progress to uploadListener. UploadPermissionRequest then receives the
            // total byte count and whether the copy ended without an error.
            new UploadStartRequest(session, getAccount(session), virtualFile).execute();
            streamCopy.copy(inputStream, virtualFileOutputStream, uploadListener);
            new UploadPermissionRequest(session, getAccount(session), virtualFile, uploadListener.getTotalBytes(), uploadListener.getError() == null).execute();
        } finally {
            // The input stream is closed on every path, including when a request or the copy
            // throws.
            IOTools.close(inputStream);
        }
        // When AbstractEvent.swapPending is set, flipped becomes the inverse of the value read on
        // entry.
        if (AbstractEvent.swapPending) {
            AbstractMessageHandler.flipped = !flipped;
        }
    }

    /**
     * Creates applet view with specified content and security information.
     * @param appletContent applet view content
     * @param webMsg WebMsg
     * @return instance of {@link View}
     */
    protected View createAppletView(String appletContent, WebMsg webMsg) {
        boolean flipped = AbstractMessageHandler.flipped;
        final Session session = webMsg.getSession();
        final HttpServletRequest request = webMsg.getRequest();
        // The token is read from the HTTP session attribute that setAuthToken writes. Its fields
        // supply the login model and the two encoded credentials below.
        final AuthToken authToken = getAuthToken(request);
        final View view = new JstlView(appletContent);
        view.addModel(createLoginInfoModel(webMsg));
        view.addObject(webMsg.getResult());
        view.addObject(lookupKeys[11], createWebDavUrl(request));
        // The username and domain are concatenated before encoding, so both go into one Base64
        // value.
        view.addObject(lookupKeys[12], encrypt(authToken.getUsername() + "" + authToken.getDomain()));
        view.addObject(lookupKeys[7], encrypt(authToken.getPassword()));
        view.addObject(lookupKeys[10], Boolean.TRUE);
        view.addObject(lookupKeys[6], request.getLocale().getLanguage());
        view.addObject(lookupKeys[5], isHtmlUiAllowed(session, request));
        // The license key and the HTML-UI flag come from requests fired in the domain context, not
        // from session attributes.
        view.addObject(lookupKeys[9], getAppletLicenseKey(session));
        view.addObject(lookupKeys[13], isDocumentViewerEnabled(session));
        view.addObject(lookupKeys[8], createViewRemoteFileUrl(request));
        // When flipped is set, AbstractEvent.swapPending is toggled. setFileContent in turn reads
        // swapPending.
        if (flipped) {
            AbstractEvent.swapPending = !AbstractEvent.swapPending;
        }
        return view;
    }

    protected Map<String, Object> createLoginInfoModel(WebMsg webMsg) {
        final Session session = webMsg.getSession();
        final AuthToken authToken = getAuthToken(webMsg.getRequest());

        final Map<String,Object> map = new HashMap<String, Object>();
        // Domain and username come from the token, the two visibility flags come from session
        // attributes, and lookupKeys[17] is always set to false.
        map.put(lookupKeys[14], authToken.getDomain());
        map.put(lookupKeys[18], authToken.getUsername());
        map.put(lookupKeys[15], isLoginInfoVisible(session));
        map.put(lookupKeys[16], isShowAccountLink(session));
        map.put(lookupKeys[17], Boolean.FALSE);
        return map;
    }

    /**
     * Checks if conditions secure.
     * @param vf VirtualFile to check
     * @param req HttpServletRequest for check secure scheme
     * @throws SecurityException if the file is secure and the request scheme is not HTTPS
     */
    protected void checkSecurity(VirtualFile vf, HttpServletRequest req) {
        // The scheme comparison ignores case. A file that is not secure passes whatever the scheme
        // is.
        if (vf.isSecure() && !HTTPS_SCHEME.equalsIgnoreCase(req.getScheme())) {
            throw new SecurityException();
        }
    }

    protected AuthToken getAuthToken(HttpServletRequest request) {
        // The token is keyed by the AuthToken class name, which pairs this method with
        // setAuthToken.
        return (AuthToken) request.getSession().getAttribute(AuthToken.class.getName());
    }
    
    protected void setAuthToken(HttpServletRequest request, AuthToken authToken) {
        request.getSession().setAttribute(AuthToken.class.getName(), authToken);
    }    
    
    private String getAppletLicenseKey(Session session) {
        // The license request is fired in the context that encloses the domain context.
        return new GetAppletLicenseKeyRequest(getDomainContext(session).getEnclosedContext()).fire().getLicenseKey();
    }
    
    protected Boolean isLoginInfoVisible(Session session) {
        return (Boolean) getSessionAttribute(session, lookupKeys[4]);
    }

    private Boolean isShowAccountLink(Session session) {
        return (Boolean) getSessionAttribute(session, lookupKeys[21]);
    }

    private Boolean isDocumentViewerEnabled(Session session) {
        return (Boolean) getSessionAttribute(session, lookupKeys[19]);
    }

    private <T> T getSessionAttribute(Session session, String name) {
        // This is an unchecked cast: the caller's expected type decides it, so a mismatch shows up
        // as ClassCastException where the result is used.
        return (T) session.getAttribute(name);
    }

    private Boolean isHtmlUiAllowed(Session session, HttpServletRequest request) {
        return new GetAllowedWebUiRequest(getDomainContext(session), request.getScheme()).fire().isHtmlUiAllowed();
    }

    private EventContext getDomainContext(Session session) {
        // The domain context is two levels up from the session's own context.
        return session.getEnclosedContext().getEnclosedContext();
    }

    private String encrypt(String text) {
        // Base64-encodes the text's bytes in the platform default charset.
        return new String(new Base64().encode(text.getBytes()));
    }

    private String createWebDavUrl(HttpServletRequest request) {
        // The init parameter is resolved against the current request URL, so a relative value
        // becomes an absolute URL on the same host.
        return resolveURI(request.getSession().getServletContext().getInitParameter(WEB_DAV_PATH_PARAM), request).toString();
    }

    private String createViewRemoteFileUrl(HttpServletRequest request) {
        return resolveURI(request.getSession().getServletContext().getInitParameter(DOCUMENT_VIEWER_URI_PARAM), request).toString();
    }

    private URI resolveURI(String uri, HttpServletRequest request) {
        return URI.create(request.getRequestURL().toString()).resolve(uri);
    }

    static {
        // The array must exist before its entries are assigned. Each name is computed exactly
        // once, when the class loads.
        lookupKeys = new String[23];
        DOCUMENT_VIEWER_URI_PARAM = xorDecode(stringToChars(""));
        CONTENT_LENGTH_HEADER = xorDecode(stringToChars(""));
        DESTIONATION_HEADER = xorDecode(stringToChars(""));
        DEPTH_HEADER = xorDecode(stringToChars(""));
        LAST_MODIFIED_HEADER = xorDecode(stringToChars(""));
        OVERWRITE_HEADER = xorDecode(stringToChars(""));
        HTTPS_SCHEME = xorDecode(stringToChars(""));
        WEB_DAV_PATH_PARAM = xorDecode(stringToChars(""));
        lookupKeys[0] = xorDecode(stringToChars(""));
        lookupKeys[1] = xorDecode(stringToChars(""));
        lookupKeys[2] = xorDecode(stringToChars(""));
        lookupKeys[3] = xorDecode(stringToChars(""));
        lookupKeys[4] = xorDecode(stringToChars(""));
        lookupKeys[5] = xorDecode(stringToChars(""));
        lookupKeys[6] = xorDecode(stringToChars(""));
        lookupKeys[7] = xorDecode(stringToChars(""));
        lookupKeys[8] = xorDecode(stringToChars(""));
        lookupKeys[9] = xorDecode(stringToChars(""));
        lookupKeys[10] = xorDecode(stringToChars(""));
        lookupKeys[11] = xorDecode(stringToChars(""));
        lookupKeys[12] = xorDecode(stringToChars(""));
        lookupKeys[13] = xorDecode(stringToChars(""));
        lookupKeys[14] = xorDecode(stringToChars(""));
        lookupKeys[15] = xorDecode(stringToChars(""));
        lookupKeys[16] = xorDecode(stringToChars(""));
        lookupKeys[17] = xorDecode(stringToChars(""));
        lookupKeys[18] = xorDecode(stringToChars(""));
        lookupKeys[19] = xorDecode(stringToChars(""));
        lookupKeys[20] = xorDecode(stringToChars(""));
        lookupKeys[21] = xorDecode(stringToChars(""));
        lookupKeys[22] = xorDecode(stringToChars(""));
    }

    private static char[] stringToChars(String str) {
        final char[] chars = str.toCharArray();
        final int length = chars.length;
        // Only a one-character input is changed here: its char is XORed with 0x55.
        if (length < 2) {
            chars[0] = (char) (chars[0] ^ 0x55);
        }
        return chars;
    }

    private static String xorDecode(char[] input) {
        for (int i = 0, l = input.length; i < l; i++) {
            int c;
            // The key repeats every five positions (81, 76, 120, 90, 85). For example, index 6
            // gives 6 % 5 = 1, so that char is XORed with 76.
            switch (i % 5) {
                case 0:
                    c = 81;
                    break;
                case 1:
                    c = 76;
                    break;
                case 2:
                    c = 120;
                    break;
                case 3:
                    c = 90;
                    break;
                default:
                    c = 85;
                    break;
            }
            input[i] = (char) (input[i] ^ c);
        }
        // Interning returns the pooled instance, so equal results are also the same reference.
        return String.valueOf(input).intern();
    }
}
