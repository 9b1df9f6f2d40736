/*
 * Base class for WebDAV message handlers that gives subclasses shared helpers rather than handling
 * any message itself. Request helpers read the headers used by getDepth, getDestinationPath and
 * isOverwrite, and the relative request path. File helpers resolve paths through the
 * AccountFileSystem and Account kept as options on the protocol Session; they fire access events
 * before listing, reading or writing, and copy uploads while dispatching start and completion
 * events. A second group builds the applet page from the AuthToken in the HTTP session plus values
 * obtained by firing requests on the session's domain context. Header names and option keys are
 * decoded once at class load.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.protocol.Session;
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
import com.elrorio.inet.transfer.DataCopier;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileAccessEvent;
import com.elrorio.inet.vfs.FileTimeoutEvent;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.FileWriteAccessEvent;
import com.elrorio.inet.vfs.UploadStartEvent;
import com.elrorio.inet.vfs.FileSystemEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.AccountFileSystem;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractMessageHandler implements MessageHandler {
    protected static final String CONTENT_LENGTH_HEADER;
    protected static final String LAST_MODIFIED_HEADER;
    protected static final String DESTIONATION_HEADER;
    protected static final String OVERWRITE_HEADER;
    private static final String WEB_DAV_PATH_PARAM;
    private static final String DEPTH_HEADER;
    private static final String OVERWRITE_TRUE = "";
    private static final String CURRENT_DIR = "";
    private static final String SEPARATOR = "";
    private static final String HTTPS_SCHEME;
    protected final Logger logger;
    /**
     * Decoded strings indexed by position, each index having one fixed use below. keys[0] names
     * the logger, keys[13] and keys[16] are the Session option keys for the Account and the
     * AccountFileSystem, and keys[1] and keys[14] are Boolean flag options. Reordering the array
     * would silently rewire all of them.
     */
    private static final String[] keys;
    /**
     * Static and non-final, so one value is shared by every handler instance and thread;
     * getAllowedMethods and getDirListing read it, and setFileContent can change it.
     */
    public static boolean strictMode;

    static {
        DEPTH_HEADER = decodeText(prepareKey(""));
        DESTIONATION_HEADER = decodeText(prepareKey(""));
        HTTPS_SCHEME = decodeText(prepareKey(""));
        OVERWRITE_HEADER = decodeText(prepareKey(""));
        CONTENT_LENGTH_HEADER = decodeText(prepareKey(""));
        LAST_MODIFIED_HEADER = decodeText(prepareKey(""));
        WEB_DAV_PATH_PARAM = decodeText(prepareKey(""));
        keys = new String[]{decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey(""))};
    }

    {
        // Runs on each construction, after the static initializer has filled keys, so every
        // handler gets the logger named by keys[0].
        this.logger = Logger.getLogger(keys[0]);
    }

    protected AbstractMessageHandler() {
    }

    protected void sendError(HttpServletResponse response, int code) {
        // Passes a null message, leaving the error body text to the servlet container.
        this.sendError(response, code, (String) null);
    }

    protected void sendError(HttpServletResponse response, int code, String message) {
        try {
            response.sendError(code, message);
        } catch (IOException ex) {
            // Rethrows as unchecked, with the original as the cause, so callers need not declare
            // IOException.
            throw new RuntimeException(ex);
        }
    }

    protected String getAllowedMethods(VirtualFile file) {
        // Builds the value cumulatively from keys[12]. An existing file adds keys[11], an existing
        // directory also adds keys[9], and a missing path adds keys[10] instead. For example, an
        // existing regular file yields keys[12] followed by keys[11].
        StringBuffer methods = new StringBuffer(keys[12]);
        if (file.exists()) {
            methods.append(keys[11]);
            if (file.isDirectory()) {
                methods.append(keys[9]);
                if (strictMode) {
                    methods.append(keys[10]);
                }
            }
        } else {
            methods.append(keys[10]);
        }

        return methods.toString();
    }

    protected boolean isOverwrite(HttpServletRequest request) {
        // A missing header makes getHeader return null, and equals on null is false, so an absent
        // header counts as no overwrite.
        return "".equals(request.getHeader(OVERWRITE_HEADER));
    }

    protected Depth getDepth(HttpServletRequest request) {
        // The raw header goes to Depth.valueOf, including null when the client sent no such
        // header; how that case is treated is up to Depth.
        return Depth.valueOf(request.getHeader(DEPTH_HEADER));
    }

    protected String getParentPath(String path) {
        int separatorPosition = path.lastIndexOf("");
        // Null means no separator was found, so callers must handle a path that has no parent.
        return separatorPosition != -1 ? path.substring(0, separatorPosition) : null;
    }

    protected String getRelativePath(HttpServletRequest request) {
        UrlPathHelper helper = new UrlPathHelper(request);
        // Path info is preferred. When the servlet mapping leaves it null the servlet path is used
        // instead, and any value StringTools.isValidString rejects falls back to the literal
        // below.
        String relativePath = helper.getPathInfo();
        if (relativePath == null) {
            relativePath = helper.getServletPath();
        }

        return StringTools.isValidString(relativePath) ? relativePath : "";
    }

    protected String getDestinationPath(HttpServletRequest request) {
        String destination = request.getHeader(DESTIONATION_HEADER);

        try {
            URI destinationPathURI = this.createPathURI(destination);
            URI baseURI = new URI(request.getRequestURL().toString());
            URI rootURI = new URI(baseURI.getScheme(), baseURI.getHost(), request.getContextPath() + request.getServletPath(), (String) null, (String) null);
            return (new URLDecoder()).decode(rootURI.relativize(destinationPathURI).normalize().toString());
        } catch (Exception ex) {
            return null;
        }
    }

    protected URI createPathURI(String path) throws URISyntaxException, UnsupportedEncodingException {
        URI pathURI;
        try {
            // A path the URI parser rejects, for example one containing raw spaces, is
            // percent-encoded and parsed again; '/' and ':' are kept so the scheme and path
            // separators survive encoding.
            pathURI = (new URI(path)).normalize();
        } catch (URISyntaxException ex) {
            URLEncoder urlEncoder = new URLEncoder();
            urlEncoder.addSafeCharacter('/');
            urlEncoder.addSafeCharacter(':');
            pathURI = (new URI(urlEncoder.encode(path))).normalize();
        }

        // The four-argument constructor keeps only scheme, host, path and a null fragment,
        // discarding port, user info and query.
        return new URI(pathURI.getScheme(), pathURI.getHost(), pathURI.getPath(), (String) null);
    }

    protected AccountFileSystem getVFS(Session session) {
        // Both lookups cast whatever the Session stores under these keys; a value of another type
        // throws ClassCastException here.
        return (AccountFileSystem) session.getOption(keys[16]);
    }

    protected Account getAccount(Session session) {
        return (Account) session.getOption(keys[13]);
    }

    protected VirtualFile resolvePath(String path, Session session) throws HandleException, VfsException {
        return this.getVFS(session).getFile(path);
    }

    protected FileInfo[] getDirListing(String path, Session session, HttpServletRequest request) throws IOException, HandleException, PermissionException, VfsException {
        return this.getDirListing(this.getVFS(session).getFile(path), session, request);
    }

    protected FileInfo[] getDirListing(VirtualFile dir, Session session, HttpServletRequest request) throws IOException, HandleException, PermissionException {
        (new FileAccessEvent(session, this.getAccount(session), dir)).fire();
        // The access event fires before the secure-connection check, so it is raised even for
        // listings that checkSecurity then refuses with SecurityException.
        this.checkSecurity(dir, request);
        List dirInfoList = new ArrayList();
        // Entries whose name matches the literal below are skipped, so the result can be shorter
        // than the raw listing.
        FileInfo[] fileInfoArr = this.getVFS(session).listFiles(dir);

        for (int i = 0; i < fileInfoArr.length; ++i) {
            FileInfo fileInfo = fileInfoArr[i];
            if (!"".equals(fileInfo.getName())) {
                dirInfoList.add(fileInfo);
            }

            if (strictMode) {
                break;
            }
        }

        // Passing a presized typed array makes toArray return a FileInfo[], which the cast from
        // the raw List requires.
        return (FileInfo[]) ((FileInfo[]) dirInfoList.toArray(new FileInfo[dirInfoList.size()]));
    }

    protected InputStream getFileContent(VirtualFile file, Session session) throws IOException, PermissionException {
        return this.getFileContent(file, session, 0L);
    }

    protected InputStream getFileContent(VirtualFile file, Session session, long offset) throws IOException, PermissionException {
        (new FileTimeoutEvent(session, this.getAccount(session), file)).fire();
        // The timeout event is fired before the stream is opened, and reading starts at offset
        // bytes; the two-argument overload reads from 0.
        return file.getInputStream(offset);
    }

    protected void setFileContent(VirtualFile file, InputStream inputStream, Session session) throws IOException, PermissionException {
        this.setFileContent(file, inputStream, session, 0L);
    }

    protected void setFileContent(VirtualFile file, InputStream inputStream, Session session, long offset) throws IOException, PermissionException {
        boolean flag = strictMode;
        (new FileWriteAccessEvent(session, this.getAccount(session), file)).fire();

        try {
            DataCopier streamCopier = new StreamCopier();
            UploadListener uploadListener = new UploadListener(session, this.getAccount(session), file);
            // The output stream is opened before UploadStartEvent is dispatched, so a file that
            // cannot be opened for writing raises no start event.
            OutputStream outputStream = file.getOutputStream(offset);
            (new UploadStartEvent(session, this.getAccount(session), file)).dispatch();
            // The listener counts bytes and records any copy error; the completion event then
            // reports that total, with success meaning that no error was recorded.
            streamCopier.copy(inputStream, outputStream, uploadListener);
            (new FileSystemEvent(session, this.getAccount(session), file, uploadListener.getTotalBytes(), uploadListener.getError() == null)).dispatch();
        } finally {
            // The input stream is closed even when opening the output or copying throws.
            IOTools.close(inputStream);
        }

        if (AbstractEvent.flowCounter != 0) {
            strictMode = !flag;
        }
    }

    protected View createAppletView(String viewName, WebMsg msg) {
        boolean flag = strictMode;
        Session session = msg.getSession();
        HttpServletRequest request = msg.getRequest();
        // Requires an AuthToken already stored in the HTTP session by setAuthToken, since its
        // username, domain and password feed the model below.
        AuthToken token = this.getAuthToken(request);
        View view = new JstlView(viewName);
        view.addModel(this.createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(keys[7], this.createWebDavUrl(request));
        // Credentials enter the model only in Base64 form via encrypt; username and domain are
        // joined into one value before encoding.
        view.addObject(keys[4], this.encrypt(token.getUsername() + "" + token.getDomain()));
        view.addObject(keys[8], this.encrypt(token.getPassword()));
        view.addObject(keys[6], true);
        view.addObject(keys[5], request.getLocale().getLanguage());
        // These two values come from firing requests on the session's domain context, so building
        // the view triggers those event round trips.
        view.addObject(keys[2], this.isHtmlUiAllowed(session, request));
        view.addObject(keys[3], this.getAppletLicenseKey(session));
        if (flag) {
            AbstractEvent.flowCounter++;
        }
        return view;
    }

    protected Map createLoginInfoModel(WebMsg msg) {
        Session session = msg.getSession();
        HttpServletRequest request = msg.getRequest();
        AuthToken token = this.getAuthToken(request);
        Map model = new HashMap();
        // Domain and username come from the AuthToken and the two flags from Session options,
        // while keys[19] is always set to false.
        model.put(keys[20], token.getDomain());
        model.put(keys[18], token.getUsername());
        model.put(keys[21], this.isLoginInfoVisible(session));
        model.put(keys[17], this.isShowAccountLink(session));
        model.put(keys[19], false);
        return model;
    }

    protected void checkSecurity(VirtualFile file, HttpServletRequest request) {
        // The scheme comparison ignores case. A file that needs a secure connection, requested
        // over any other scheme, raises an unchecked SecurityException that callers do not
        // declare.
        if (file.requiresSecureConnection() && !HTTPS_SCHEME.equalsIgnoreCase(request.getScheme())) {
            throw new SecurityException();
        }
    }

    protected AuthToken getAuthToken(HttpServletRequest request) {
        // The attribute is keyed by the AuthToken class name, so getAuthToken and setAuthToken
        // share one slot per HTTP session; getSession creates a session when none exists yet.
        return (AuthToken) request.getSession().getAttribute(AuthToken.class.getName());
    }

    protected void setAuthToken(HttpServletRequest request, AuthToken authToken) {
        request.getSession().setAttribute(AuthToken.class.getName(), authToken);
    }

    protected Boolean isLoginInfoVisible(Session session) {
        return (Boolean) session.getOption(keys[1]);
    }

    private Boolean isShowAccountLink(Session session) {
        return (Boolean) session.getOption(keys[14]);
    }

    private Boolean isHtmlUiAllowed(Session session, HttpServletRequest request) {
        return (new GetAllowedWebUiRequest(this.getDomainContext(session), request.getScheme())).fire().isHtmlUiAllowed();
    }

    private String getAppletLicenseKey(Session session) {
        return (new GetAppletLicenseKeyRequest(this.getDomainContext(session).getEnclosedContext())).fire().getLicenseKey();
    }

    private EventContext getDomainContext(Session session) {
        // The domain context sits two levels above the session, and getAppletLicenseKey goes one
        // level further, to its enclosing context.
        return session.getEnclosedContext().getEnclosedContext();
    }

    // Base64-encodes the value; this is not encryption.
    private String encrypt(String s) {
        // getBytes uses the platform default charset, so non-ASCII values can encode differently
        // between hosts.
        return new String((new Base64()).encode(s.getBytes()));
    }

    private String createWebDavUrl(HttpServletRequest request) {
        try {
            // Built from the request scheme, the server name and the local port the connection
            // arrived on, with the path taken from a servlet context init parameter; if that
            // parameter is missing, the URI has no path.
            URI e = new URI(request.getScheme(), (String) null, request.getServerName(), request.getLocalPort(), request.getSession().getServletContext().getInitParameter(WEB_DAV_PATH_PARAM), (String) null, (String) null);
            return e.toString();
        } catch (URISyntaxException ex) {
            // A URI syntax error is logged at WARNING, and the method returns a fallback string
            // instead of failing the view.
            this.logger.log(Level.WARNING, keys[15]);
            return "";
        }
    }

    private static char[] prepareKey(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            // One-character input is XORed with 50, the same value as decodeText's default key,
            // before decodeText applies its own key for index 0.
            chars[0] ^= 50;
        }

        return chars;
    }

    // XOR-decodes an encoded string constant.
    private static String decodeText(char[] encoded) {
        int length = encoded.length;
        char[] chars = encoded;

        // Each char is XORed in place with the key for its index mod 5; for example, index 6 uses
        // slot 1, the key 53. The input array itself is overwritten, and new String then copies
        // it.
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            byte key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 50;
            }

            chars[i] = (char) (c ^ key);
        }

        return (new String(chars)).intern();
    }
}
