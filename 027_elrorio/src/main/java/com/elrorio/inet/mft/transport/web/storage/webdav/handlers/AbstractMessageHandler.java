/*
 * Shared base for WebDAV message handlers: it turns servlet requests into virtual file system
 * paths, resolves them through the AccessRights object kept on the FtpSession, and streams file
 * content in and out behind permission checks. Subclasses get a source path from getRelativePath
 * or getDestinationPath, turn it into a VirtualFile with resolvePath, then call getFileContent,
 * setFileContent or getDirListing, each of which checks permissions or the request scheme before
 * touching data. createAppletView builds a JSP view from the HTTP session's AuthToken, servlet
 * context init parameters and FtpSession attributes. Header names and attribute keys are static
 * strings built once when the class is initialized.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ftp.transfer.Transfer;
import com.elrorio.inet.ftp.DefaultTransfer;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.mft.StringRequest;
import com.elrorio.inet.mft.WebConfigurationUpdateRequest;
import com.elrorio.inet.mft.transport.web.WebSessionParameters;
import com.elrorio.inet.mft.transport.web.common.WebConnection;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLDecoder;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLEncoder;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.EventBinder;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.ReadPermissionRequest;
import com.elrorio.inet.vfs.OperationPermissionRequest;
import com.elrorio.inet.vfs.VirtualFsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.AccessRights;
import com.elrorio.inet.vfs.UploadStartEvent;
import com.elrorio.inet.vfs.UploadCompleteEvent;
import com.elrorio.inet.vfs.VfsPaths;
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

public abstract class AbstractMessageHandler implements EventBinder {

    protected static final String CONTENT_LENGTH_HEADER = decodeString(encodedToChars(""));//$NON-NLS-1$
    protected static final String LAST_MODIFIED_HEADER = decodeString(encodedToChars(""));//$NON-NLS-1$
    protected static final String DESTIONATION_HEADER = decodeString(encodedToChars(""));//$NON-NLS-1$
    protected static final String OVERWRITE_HEADER = decodeString(encodedToChars(""));//$NON-NLS-1$
    protected static final String DEFAULT_NAMESPACE = decodeString(encodedToChars(""));//$NON-NLS-1$
    private static final String WEB_DAV_PATH_PARAM = decodeString(encodedToChars(""));//$NON-NLS-1$
    private static final String DOCUMENT_VIEWER_URI_PARAM = decodeString(encodedToChars(""));//$NON-NLS-1$
    private static final String DEPTH_HEADER = decodeString(encodedToChars(""));//$NON-NLS-1$
    private static final String OVERWRITE_TRUE = "";//$NON-NLS-1$
    private static final String CURRENT_DIR = "";//$NON-NLS-1$
    private static final String SEPARATOR = "";//$NON-NLS-1$
    private static final String HTTPS_SCHEME = decodeString(encodedToChars(""));//$NON-NLS-1$
    /**
     * Public, static and mutable, so one value is shared by every handler instance and thread;
     * several methods copy it into a local on entry and branch on that copy.
     */
    public static boolean interruptFlag = false;

    /**
     * Passes a null status text, so the servlet container picks the message body.
     */
    protected void sendError(HttpServletResponse response, int statusCode) {
        this.sendError(response, statusCode, null);
    }

    /**
     * The container's IOException is rethrown unchecked so handler methods need not declare it.
     */
    protected void sendError(HttpServletResponse response, int statusCode, String status) {
        try {
            response.sendError(statusCode, status);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Concatenates fragments from decodedStrings without adding separators: the index-20 fragment
     * always, index 19 when the file exists, index 22 when it is also a directory, and index 21
     * when the file does not exist.
     */
    protected String getAllowedMethods(VirtualFile f) {
        StringBuffer methodsAllowed = new StringBuffer(decodedStrings[20]);
        if (f.exists()) {
            methodsAllowed.append(decodedStrings[19]);
            if (f.isDirectory()) {
                methodsAllowed.append(decodedStrings[22]);
                if (AbstractMessageHandler.interruptFlag)
                    methodsAllowed.append(decodedStrings[21]);
            }
        } else methodsAllowed.append(decodedStrings[21]);
        return methodsAllowed.toString();
    }

    /**
     * Matching is exact and case-sensitive; a missing header gives null, and equals(null) is
     * false, so the default is no overwrite.
     */
    protected boolean isOverwrite(HttpServletRequest request) {
        return OVERWRITE_TRUE.equals(request.getHeader(OVERWRITE_HEADER));
    }

    /**
     * The raw header value, which is null when the header is absent, goes to Depth.valueOf
     * unchanged; no default depth is applied here.
     */
    protected Depth getDepth(HttpServletRequest req) {
        return Depth.valueOf(req.getHeader(DEPTH_HEADER));
    }

    /**
     * Returns the text before the last separator, an empty string when the only separator is at
     * index 0, or null when there is none.
     */
    protected String getParentPath(String path) {
        int slash = path.lastIndexOf(SEPARATOR);
        return slash != -1 ? path.substring(0, slash) : null;
    }

    /**
     * Path info is preferred, the servlet path is the fallback, and anything
     * StringTools.isValidString rejects, including null, becomes CURRENT_DIR.
     */
    protected String getRelativePath(HttpServletRequest request) {
        UrlPathHelper helper = new UrlPathHelper(request);
        String path = helper.getPathInfo();
        if (path == null) {
            path = helper.getServletPath();
        }
        return StringTools.isValidString(path) ? path : CURRENT_DIR;
    }

    /**
     * The application root is rebuilt from scheme, host, context path and servlet path.
     * Relativizing the Destination URI against that root leaves only the part below the
     * application, which is then URL-decoded. Both URIs lose port and query, so relativize
     * compares like with like. If the destination is not under the root, relativize returns it
     * unchanged. Any failure, including a missing header, gives null, which CopyMsgHandler answers
     * with 400.
     */
    protected String getDestinationPath(HttpServletRequest request) {
        final String destination = request.getHeader(DESTIONATION_HEADER);
        try {
            // getting the absolute URI to the target directory of the copy operation
            URI destinationURI = createPathURI(destination);
            URI webServerURI = new URI(request.getRequestURL().toString());
            URI applicationURI = new URI(webServerURI.getScheme(), webServerURI.getHost(), request.getContextPath() + request.getServletPath(), null, null);
            // calculate the relative path to the target directory
            return new URLDecoder().decode(applicationURI.relativize(destinationURI).normalize().toString());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The path is parsed as given first; only on a syntax error, for example a raw space, is it
     * percent-encoded with '/' and ':' kept literal, and then parsed again.
     */
    protected URI createPathURI(String path) throws URISyntaxException, UnsupportedEncodingException {
        URI relativePathURI;
        try {
            relativePathURI = new URI(path).normalize();
        } catch (URISyntaxException e) {
            URLEncoder encode = new URLEncoder();
            encode.addSafeCharacter('/');
            encode.addSafeCharacter(':');
            relativePathURI = new URI(encode.encode(path)).normalize();
        }
        // rebuild the URI from its scheme, host and path only
        relativePathURI = new URI(relativePathURI.getScheme(), relativePathURI.getHost(), relativePathURI.getPath(), null);
        return relativePathURI;

    }

    /**
     * Read from an FtpSession attribute; the result is null when the attribute is absent, and
     * callers such as resolvePath then fail on use.
     */
    protected AccessRights getVFS(FtpSession session) {
        return ((AccessRights) session.getAttribute(decodedStrings[0]));
    }

    protected Account getAccount(FtpSession session) {
        return ((Account) session.getAttribute(decodedStrings[6]));
    }

    protected VirtualFile resolvePath(String relativePath, FtpSession session) throws HandleException, VirtualFsException {
        return getVFS(session).resolve(relativePath);
    }

    protected FileInfo[] getDirListing(String relativePath, FtpSession session, HttpServletRequest request) throws Exception {
        return getDirListing(getVFS(session).resolve(relativePath), session, request);
    }

    /**
     * checkSecurity runs before anything is listed. Entries named CURRENT_DIR are dropped from the
     * result. When the interrupt flag copy is true, the loop stops after the first entry.
     */
    protected FileInfo[] getDirListing(VirtualFile file, FtpSession session, HttpServletRequest request) throws Exception {
        boolean flag = AbstractMessageHandler.interruptFlag;
        checkSecurity(file, request);
        FileInfo[] list = listFiles(getVFS(session), file);
        List ls = new ArrayList();
        for (FileInfo info : list) {
            if (!CURRENT_DIR.equals(info.getName()))
                ls.add(info);
            if (flag)
                break;
        }
        return (FileInfo[]) ls.toArray(new FileInfo[ls.size()]);
    }

    /**
     * The directory is listed only when it has no resolvable parent, when its parent resolves to
     * the same path (the root case), or when the parent allows subdirectory browsing. Otherwise
     * the result is an empty array, so callers see an empty directory rather than an error.
     */
    protected FileInfo[] listFiles(AccessRights vfs, VirtualFile file) throws Exception {
        VirtualFile parent = vfs.resolve(VfsPaths.parent(file.getPath()));
        if (parent == null || parent.getPath().equals(file.getPath()) || parent.getPermissions().isSubdirectoriesBrowsingAllowed()) {
            FileInfo[] files = vfs.listFiles(file.getPath());
            return files;
        } else {
            return new FileInfo[0];
        }
    }

    protected InputStream getFileContent(VirtualFile file, FtpSession session) throws IOException, PermissionException {
        return getFileContent(file, session, 0L);
    }

    /**
     * The read permission request is posted before any stream is opened, so a rejection becomes a
     * PermissionException with nothing left to close; skip is handed to getInputStream as the
     * starting offset.
     */
    protected InputStream getFileContent(VirtualFile file, FtpSession session, long skip) throws IOException, PermissionException {
        try {
            session.post(new ReadPermissionRequest(getAccount(session), file));
            return file.getInputStream(skip);
        } catch (Request.RequestException e) {
            throw new PermissionException(e);
        }
    }

    protected void setFileContent(VirtualFile file, InputStream content, FtpSession session) throws IOException, PermissionException {
        setFileContent(file, content, session, 0L);
    }

    /**
     * Transfer limits and operation permission are checked before getOutputStream, so a rejected
     * upload never opens the target. UploadStartEvent fires after the stream opens and before the
     * copy. UploadCompleteEvent reports the listener's byte count and success only when the
     * listener recorded no error. The finally block closes both the caller's input stream and the
     * output stream, so the caller gives up ownership of content.
     */
    protected void setFileContent(VirtualFile file, InputStream content, FtpSession session, long skip) throws IOException, PermissionException {
        boolean flag = AbstractMessageHandler.interruptFlag;
        OutputStream out = null;
        try {
            Account account = getAccount(session);
            this.checkOperationPermission(session, file);
            Transfer transfer = new DefaultTransfer();
            UploadListener listener = new UploadListener(session);
            out = file.getOutputStream(skip);
            new UploadStartEvent(session, account, file).fire();
            transfer.copy(content, out, listener);
            new UploadCompleteEvent(session, account, file, listener.getTotalBytes(), listener.getError() == null).fire();
        } finally {
            IOTools.close(content);
            IOTools.close(out);
        }
        if (AbstractEvent.interruptFlag)
            AbstractMessageHandler.interruptFlag = !flag;
    }

    /**
     * Limits are checked against the files this session has already uploaded, then the operation
     * permission request is posted; an exception from either step becomes a PermissionException.
     */
    private void checkOperationPermission(FtpSession session, VirtualFile file) throws PermissionException {
        try {
            WebSessionParameters.getTransferLimits(session).check(file, WebSessionParameters.getUploadedFiles(session));
            session.post(new OperationPermissionRequest(getAccount(session), file));
        } catch (Exception e) {
            throw new PermissionException(e);
        }
    }

    /**
     * Requires a non-null AuthToken in the HTTP session. The username is joined to the domain with
     * SEPARATOR and, like the password, Base64-encoded by encrypt before going into the model.
     * Both URLs are resolved against the current request URL, and the language comes from the
     * request locale.
     */
    protected View createAppletView(String pageName, WebMsg msg) {
        boolean flag = AbstractMessageHandler.interruptFlag;
        FtpSession session = msg.getSession();
        HttpServletRequest request = msg.getRequest();
        AuthToken authToken = getAuthToken(request);
        View view = new JstlView(pageName);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(decodedStrings[15], createWebDavUrl(request));
        view.addObject(decodedStrings[10], encrypt(authToken.getUsername() + SEPARATOR + authToken.getDomain()));
        view.addObject(decodedStrings[13], encrypt(authToken.getPassword()));
        view.addObject(decodedStrings[17], Boolean.TRUE);
        view.addObject(decodedStrings[14], request.getLocale().getLanguage());
        view.addObject(decodedStrings[11], msg.getRequestContext().isHtmlUiAllowed());
        view.addObject(decodedStrings[12], getAppletLicenseKey(session));
        view.addObject(decodedStrings[9], isDocumentViewerEnabled(session));
        view.addObject(decodedStrings[18], createViewRemoteFileUrl(request));
        view.addObject(decodedStrings[16], isClientCertificateRequired(msg.getSession()));
        if (flag)
            AbstractEvent.interruptFlag = !AbstractEvent.interruptFlag;
        return view;
    }

    /**
     * Holds domain, username, two Boolean FtpSession flags (null when the attribute is unset) and
     * one entry fixed at FALSE.
     */
    protected Map<String, Object> createLoginInfoModel(WebMsg msg) {
        FtpSession session = msg.getSession();
        HttpServletRequest request = msg.getRequest();
        AuthToken authToken = getAuthToken(request);
        Map<String, Object> model = new HashMap<String, Object>();
        model.put(decodedStrings[1], authToken.getDomain());
        model.put(decodedStrings[2], authToken.getUsername());
        model.put(decodedStrings[4], isLoginInfoVisible(session));
        model.put(decodedStrings[5], isShowAccountLink(session));
        model.put(decodedStrings[3], Boolean.FALSE);
        return model;
    }

    /**
     * Throws an unchecked SecurityException when the file demands a secure connection and the
     * request scheme is not HTTPS_SCHEME; the scheme is compared without regard to case.
     */
    protected void checkSecurity(VirtualFile f, HttpServletRequest request) {
        if (f.requiresSecureConnection() && !HTTPS_SCHEME.equalsIgnoreCase(request.getScheme())) {
            throw new SecurityException();
        }
    }

    /**
     * HttpServletRequest.getSession() creates an HTTP session if none exists, so this never
     * returns null because of a missing session, only because of a missing token.
     */
    protected AuthToken getAuthToken(HttpServletRequest request) {
        return (AuthToken) request.getSession().getAttribute(AuthToken.class.getName());
    }

    protected void setAuthToken(HttpServletRequest request, AuthToken authToken) {
        request.getSession().setAttribute(AuthToken.class.getName(), authToken);
    }

    /**
     * The StringRequest is posted to the context enclosing the domain context. Any failure yields
     * null, which reaches the view unchanged.
     */
    private String getAppletLicenseKey(FtpSession session) {
        try {
            return getDomainContext(session).getEnclosedContext().post(new StringRequest()).getValue();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null rather than false when the attribute is unset.
     */
    protected Boolean isLoginInfoVisible(FtpSession session) {
        return (Boolean) getSessionAttribute(session, decodedStrings[23]);
    }

    private Boolean isShowAccountLink(FtpSession session) {
        return (Boolean) getSessionAttribute(session, decodedStrings[7]);
    }

    private Boolean isDocumentViewerEnabled(FtpSession session) {
        return (Boolean) getSessionAttribute(session, decodedStrings[8]);
    }

    /**
     * The cast is unchecked, so a wrong attribute type surfaces as a ClassCastException where the
     * caller uses the result.
     */
    private <T> T getSessionAttribute(FtpSession session, String attributeName) {
        return (T) session.getAttribute(attributeName);
    }

    private EventContext getDomainContext(FtpSession session) {
        return session.getEnclosedContext().getEnclosedContext();
    }

    /**
     * getBytes() uses the platform default charset, so non-ASCII credentials encode differently on
     * different hosts.
     */
    private String encrypt(String value) {
        return new String(new Base64().encode(value.getBytes()));
    }

    private String createWebDavUrl(HttpServletRequest request) {
        String davPath = request.getSession().getServletContext().getInitParameter(WEB_DAV_PATH_PARAM);
        return resolveURI(davPath, request).toString();
    }

    private String createViewRemoteFileUrl(HttpServletRequest request) {
        String viewFileURLPattern = request.getSession().getServletContext().getInitParameter(DOCUMENT_VIEWER_URI_PARAM);
        return resolveURI(viewFileURLPattern, request).toString();
    }

    private URI resolveURI(String path, HttpServletRequest request) {
        return URI.create(request.getRequestURL().toString()).resolve(path);
    }

    /**
     * Returns true only when the configuration three contexts up requires client certificates and
     * the connection is protected; any exception, including a connection that is not a
     * WebConnection, gives false.
     */
    private boolean isClientCertificateRequired(FtpSession session) {
        try {
            return session.getEnclosedContext()
                    .getEnclosedContext()
                    .getEnclosedContext()
                    .post(new WebConfigurationUpdateRequest()).getConfiguration()
                    .isClientCertificateRequired() && ((WebConnection) session.getConnection()).isProtected();
        } catch (Exception e) {
            return false;
        }
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decodeString(char[] encoded) {
        // Works in place, so the caller's array is overwritten; interning makes equal results
        // share one String instance.
        int len = encoded.length;
        char[] decodedChars = encoded;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 0x51;
                    break;
                case 1:
                    key = 0x69;
                    break;
                case 2:
                    key = 0x25;
                    break;
                case 3:
                    key = 0x2f;
                    break;
                default:
                    key = 0x3c;
            }
            decodedChars[i] = (char) (decodedChars[i] ^ key);
        }
        return new String(decodedChars).intern();
    }

    /**
     * Twenty-four keys addressed by fixed indices throughout this class, so reordering the static
     * block changes which header, attribute or model key each method uses.
     */
    private static final String[] decodedStrings;

    /**
     * A single-character input is XORed once here and again in decodeString, so its first
     * character gets two keys combined.
     */
    private static char[] encodedToChars(String encoded) {
        char[] encodedChars = encoded.toCharArray();
        if (encodedChars.length < 2) {
            encodedChars[0] = (char) (encodedChars[0] ^ 0x3c);
        }
        return encodedChars;
    }

    static {
        // Field initializers above this block run first; they can call decodeString and
        // encodedToChars because those methods do not touch decodedStrings.
        String[] strings = new String[24];
        strings[0] = decodeString(encodedToChars(""));
        strings[1] = decodeString(encodedToChars(""));
        strings[2] = decodeString(encodedToChars(""));
        strings[3] = decodeString(encodedToChars(""));
        strings[4] = decodeString(encodedToChars(""));
        strings[5] = decodeString(encodedToChars(""));
        strings[6] = decodeString(encodedToChars(""));
        strings[7] = decodeString(encodedToChars(""));
        strings[8] = decodeString(encodedToChars(""));
        strings[9] = decodeString(encodedToChars(""));
        strings[10] = decodeString(encodedToChars(""));
        strings[11] = decodeString(encodedToChars(""));
        strings[12] = decodeString(encodedToChars(""));
        strings[13] = decodeString(encodedToChars(""));
        strings[14] = decodeString(encodedToChars(""));
        strings[15] = decodeString(encodedToChars(""));
        strings[16] = decodeString(encodedToChars(""));
        strings[17] = decodeString(encodedToChars(""));
        strings[18] = decodeString(encodedToChars(""));
        strings[19] = decodeString(encodedToChars(""));
        strings[20] = decodeString(encodedToChars(""));
        strings[21] = decodeString(encodedToChars(""));
        strings[22] = decodeString(encodedToChars(""));
        strings[23] = decodeString(encodedToChars(""));

        decodedStrings = strings;
    }

}
