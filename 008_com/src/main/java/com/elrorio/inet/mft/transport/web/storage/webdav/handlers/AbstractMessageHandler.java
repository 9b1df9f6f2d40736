/*
 * Provides the shared helpers behind the WebDAV message handlers. It reads request headers for
 * overwrite, depth, lock tokens and destination, builds and resolves URIs, and lists directories
 * and writes uploads through operationService. It also assembles the view model for the applet
 * page. Each file-system call first fetches the connection's TransferSession with
 * getOperationContext and passes it along. String constants are produced during class
 * initialization by xorDecode over toXorChars, which read KEY. resourceCount and
 * AbstractEvent.controlFlag are static state shared by every instance: resourceUri updates the
 * counter, and several other methods read it.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.OperationRegistry;
import com.elrorio.inet.ftp.io.StreamCopier;
import com.elrorio.inet.ftp.DefaultStreamCopier;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.managedtransfer.PasswordExpiryRequest;
import com.elrorio.inet.managedtransfer.PathRequest;
import com.elrorio.inet.managedtransfer.WebSettingsRequest;
import com.elrorio.inet.mft.subsystems.transport.LockManager2;
import com.elrorio.inet.mft.transport.web.accounts.AccountOptionsVO;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.WebConnection;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLDecoder;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLEncoder;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.NetEventHandler;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.FileInfo;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractMessageHandler implements NetEventHandler {

    // Key for decoding the obfuscated string constants below; must be initialized before them.
    private static final int[] KEY = new int[]{0x32, 0x31, 0x4C, 0x54, 0x61};

    protected static final String CONTENT_LENGTH_HEADER = xorDecode(toXorChars(""));

    protected static final String LOCATION_HEADER = xorDecode(toXorChars(""));

    protected static final String LAST_MODIFIED_HEADER = xorDecode(toXorChars(""));

    protected static final String ENTITY_TAG_HEADER = xorDecode(toXorChars(""));

    protected static final String DESTIONATION_HEADER = xorDecode(toXorChars(""));

    protected static final String OVERWRITE_HEADER = xorDecode(toXorChars(""));

    protected static final String DEFAULT_NAMESPACE = xorDecode(toXorChars(""));

    private static final String WEB_DAV_PATH_PARAM = xorDecode(toXorChars(""));

    private static final String DOCUMENT_VIEWER_URI_PARAM = xorDecode(toXorChars(""));

    private static final String DEPTH_HEADER = xorDecode(toXorChars(""));

    private static final String CURRENT_DIR = "";

    private static final String SEPARATOR = "";

    private static final Pattern CODDED_URL_PATTERN = Pattern.compile(xorDecode(toXorChars("")));

    /**
     * Same object as the RemoteFileSystem given to the constructor, viewed as a LockManager2. All
     * listing, lock and upload calls go through it.
     */
    protected final LockManager2 operationService;

    /**
     * Public and static, so one value is shared by every handler instance. resourceUri may
     * increment it, and getAllowedMethods, getDirListing and createAppletView read it.
     */
    public static int resourceCount;

    protected AbstractMessageHandler(RemoteFileSystem fileSystem) {
        // The cast throws ClassCastException at construction if the file system does not also
        // implement LockManager2.
        this.operationService = (LockManager2) fileSystem;
    }

    protected void sendError(HttpServletResponse response, int status) {
        sendError(response, status, null);
    }

    /**
     * Wraps the IOException from sendError in an unchecked RuntimeException so callers need no
     * throws clause. The two-argument overload passes null as the message.
     */
    protected void sendError(HttpServletResponse response, int status, String message)  {
        try {
            response.sendError(status, message);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Appends entries of strings in a fixed order. An existing file gets 12 then 9. A directory
     * adds 11, and adds 10 only while resourceCount is nonzero. A missing resource gets 12 then
     * 10.
     */
    protected String getAllowedMethods(VirtualFile file) {
        StringBuffer methods = new StringBuffer();
        methods.append(strings[12]);

        if(file.exists()) {
            methods.append(strings[9]);
            if(file.isDirectory()) {
                methods.append(strings[11]);
                if (resourceCount != 0) {
                    methods.append(strings[10]);
                }
            }
        } else {
            methods.append(strings[10]);
        }

        return methods.toString();
    }

    protected boolean isOverwrite(HttpServletRequest request) {
        String overwrite = request.getHeader(OVERWRITE_HEADER);
        // True when the header is absent or equals SEPARATOR; any other value turns overwriting
        // off.
        return overwrite == null ||  SEPARATOR.equals(overwrite);
    }

    /**
     * Falls back to defaultDepth when the header is missing or matches none of the checks. Only
     * the strings[4] comparison ignores case.
     */
    protected Depth getDepth(HttpServletRequest request, Depth defaultDepth) {
        String depth = request.getHeader(DEPTH_HEADER);
        if("".equals(depth)) {
            return Depth.Zero;
        } else if("".equals(depth)) {
            return Depth.One;
        } else if(strings[4].equalsIgnoreCase(depth)) {
            return Depth.Infinity;
        }

        return defaultDepth;
    }

    /**
     * Both lock-token readers go through getCodedUrl, so a missing or non-matching header gives
     * null.
     */
    protected String getIfLockToken(HttpServletRequest request) {
        return getCodedUrl(request.getHeader(strings[23]));
    }

    protected String getLockToken(HttpServletRequest request) {
        return getCodedUrl(request.getHeader(strings[1]));
    }

    /**
     * The whole value must match the pattern, because matches is used rather than find. Only
     * capture group 1 is returned.
     */
    protected String getCodedUrl(String toParse) {
        if(toParse != null) {
            Matcher matcher = CODDED_URL_PATTERN.matcher(toParse);
            if(matcher.matches()) {
                return matcher.group(1);
            }
        }

        return null;
    }

    /**
     * Takes the text from index CURRENT_DIR.length() up to the last SEPARATOR. Returns null when
     * no separator occurs.
     */
    protected String getParentPath(String filePath) {
        int lastSlashIdx = filePath.lastIndexOf(SEPARATOR);
        return lastSlashIdx != -1 ? filePath.substring(CURRENT_DIR.length(), lastSlashIdx) : null;
    }

    /**
     * Prefers the path info and falls back to the path within the servlet mapping. If
     * StringTools.isValidString rejects the result, CURRENT_DIR is used instead.
     */
    protected String getRelativePath(HttpServletRequest request) {
        UrlPathHelper helper = new UrlPathHelper(request);
        String path = helper.getPathInfo();
        if (path == null) {
            path = helper.getPathWithinServletMapping();
        }
        path = StringTools.isValidString(path) ? path : CURRENT_DIR;
        return path;
    }

    protected String getDestinationPath(HttpServletRequest request) {
        String destinationHeader = request.getHeader(DESTIONATION_HEADER);

        String destinationPath;
        try {
            URI destinationUri = createPathURI(destinationHeader);
            URI requestUri = new URI(request.getRequestURL().toString());
            URI requestUrl = new URI(requestUri.getScheme(), requestUri.getHost(), request.getContextPath() + request.getServletPath(), null, null);
            URI relativize = requestUrl.relativize(destinationUri);
            URI normalize = relativize.normalize();
            URLDecoder decoder = new URLDecoder();
            destinationPath = decoder.decode(normalize.toString());
        } catch (Exception e) {
            destinationPath = null;
        }

        return destinationPath;
    }

    /**
     * Parses the raw value first. On URISyntaxException it re-encodes the value with '/' and ':'
     * left unescaped and parses again. It then rebuilds the URI from scheme, host and path only,
     * dropping port, user info, query and fragment so getDestinationPath can compare paths.
     */
    protected URI createPathURI(String uri) throws URISyntaxException, UnsupportedEncodingException {
        URI normalizeUri;
        try {
            normalizeUri = new URI(uri).normalize();
        } catch (URISyntaxException e) {
            URLEncoder encoder = new URLEncoder();
            encoder.addSafeCharacter('/');
            encoder.addSafeCharacter(':');
            normalizeUri = new URI(encoder.encode(uri)).normalize();
        }

        return new URI(normalizeUri.getScheme(), normalizeUri.getHost(), normalizeUri.getPath(), null);
    }

    /**
     * Skips entries named CURRENT_DIR. If resourceCount was nonzero on entry, the loop stops after
     * the first entry examined, so at most one entry is returned.
     */
    protected List<FileInfo> getDirListing(String directoryPath, ConnectionContext ctx, HttpServletRequest request) throws Exception {
        int i = resourceCount;
        TransferSession operationContext = getOperationContext(ctx);
        List<FileInfo> result = new ArrayList<FileInfo>();

        // Each call asks the lock manager for a fresh listing; nothing is cached between requests.
        for(FileInfo fileInfo : operationService.listFiles(operationContext, directoryPath)) {
            if(!CURRENT_DIR.equals(fileInfo.getName())) {
                result.add(fileInfo);
            }
                if (i != 0) {
                break;
                }
        }

        return result;
    }

    protected void setFileContent(VirtualFile file, InputStream inStream, ConnectionContext ctx) throws Exception {
        setFileContent(file, inStream, ctx, 0);
    }

    /**
     * Passes offset straight to openOutputStream; the two-argument overload uses 0. UploadListener
     * is tied to the same session and file as the output stream.
     */
    protected void setFileContent(VirtualFile file, InputStream inStream, ConnectionContext ctx, long offset) throws Exception {
        OutputStream outStream = null;
        try {
            TransferSession operationContext = getOperationContext(ctx);
            StreamCopier copier = new DefaultStreamCopier();
            UploadListener listener = new UploadListener(operationService, operationContext, file);
            outStream = operationService.openOutputStream(operationContext, file, offset);
            copier.copy(inStream, outStream, listener);
        } finally {
            IOTools.close(inStream);
            IOTools.close(outStream);
        }
    }

    /**
     * Fills a JstlView with the login-info model, the message result and applet settings keyed by
     * entries of strings. These include the WebDAV and viewer URLs, Base64 of username joined with
     * domain, Base64 of the password, the locale language, connection-attribute flags, the license
     * key and the client-certificate flag.
     */
    protected View createAppletView(String viewPath, WebMsg msg) {
        int i = resourceCount;
        ConnectionContext ctx = msg.getOwner();
        HttpServletRequest request = msg.getRequest();
        RequestContext requestContext = msg.getRequestContext();
        AuthToken authToken = requestContext.getAuthentication();
        View view = new JstlView(viewPath);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());

        view.addObject(strings[22], createWebDavUrl(request));
        view.addObject(strings[13], encrypt(authToken.getUsername() + "" + authToken.getDomain()));
        view.addObject(strings[15], encrypt(authToken.getPassword()));
        view.addObject(strings[16], true);
        view.addObject(strings[18], request.getLocale().getLanguage());
        view.addObject(strings[20], requestContext.isHtmlUiAllowed());
        view.addObject(strings[21], getAppletLicenseKey(ctx));
        view.addObject(strings[19], isDocumentViewerEnabled(ctx));
        view.addObject(strings[14], createViewRemoteFileUrl(request));
        view.addObject(strings[17], isClientCertificateRequired(msg.getOwner()));

        // Toggles the shared AbstractEvent.controlFlag when resourceCount was nonzero on entry.
        // resourceUri reads that flag to decide whether to increment the counter.
        if (i != 0) {
            AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
        }


        return view;
    }

    protected Map<String, Object> createLoginInfoModel(WebMsg msg) {
        Map<String, Object> model = new HashMap<String, Object>();
        model.put(strings[2], getAccountOptions(msg));
        model.put(strings[3], Boolean.TRUE);
        return model;
    }

    /**
     * The storage link is always off. Login info and the dashboard link come from connection
     * attributes, and the expiry notice comes from a domain request.
     */
    protected AccountOptionsVO getAccountOptions(WebMsg msg) {
        RequestContext requestContext = msg.getRequestContext();
        AuthToken authToken = requestContext.getAuthentication();

        AccountOptionsVO options = new AccountOptionsVO();
        options.setDomain(authToken.getDomain());
        options.setUsername(authToken.getUsername());
        options.setShowLoginInfo(isLoginInfoVisible(msg.getOwner()));
        options.setShowPasswordExpiresNotice(isShowPasswordExpiresNotice(msg));
        options.setShowDashboardLink(isShowAccountLink(msg.getOwner()));
        options.setShowStorageLink(false);
        return options;
    }

    /**
     * Posts a PathRequest two context levels above the domain context and returns its value. Any
     * exception yields null.
     */
    private String getAppletLicenseKey(ConnectionContext ctx) {
        try {
            return getDomainContext(ctx).getEnclosedContext().post(new PathRequest()).getValue();
        } catch (Exception e) {
            return null;
        }
    }

    protected Boolean isLoginInfoVisible(ConnectionContext ctx) {
        return getSessionAttribute(ctx, strings[8]);
    }

    private Boolean isShowAccountLink(ConnectionContext ctx) {
        return getSessionAttribute(ctx, strings[6]);
    }

    private Boolean isDocumentViewerEnabled(ConnectionContext ctx) {
        return getSessionAttribute(ctx, strings[7]);
    }

    /**
     * Unchecked cast: the attribute is returned as whatever type the caller assigns it to, so a
     * stored value of another type fails at the caller.
     */
    @SuppressWarnings("unchecked")
    private <T> T getSessionAttribute(ConnectionContext ctx, String key) {
        return (T) ctx.getAttribute(key);
    }

    /**
     * Two levels up from the connection context. isClientCertificateRequired goes three levels up
     * instead.
     */
    private EventContext getDomainContext(ConnectionContext ctx) {
        return ctx.getEnclosedContext().getEnclosedContext();
    }

    /**
     * Base64-encodes value.getBytes(), which uses the platform default charset.
     */
    private String encrypt(String value) {
        return new String(new Base64().encode(value.getBytes()));
    }

    private String createWebDavUrl(HttpServletRequest request) {
        // Resolves the servlet context init parameter against the current request URL, so a
        // relative value becomes an absolute URL on the same host.
        String uriParam = request.getSession().getServletContext().getInitParameter(WEB_DAV_PATH_PARAM);
        return resolveURI(uriParam, request).toString();
    }

    private String createViewRemoteFileUrl(HttpServletRequest request) {
        String uriParam = request.getSession().getServletContext().getInitParameter(DOCUMENT_VIEWER_URI_PARAM);
        return resolveURI(uriParam, request).toString();
    }

    private URI resolveURI(String uri, HttpServletRequest request) {
         return URI.create(request.getRequestURL().toString()).resolve(uri);
    }

    /**
     * Both conditions must hold: web settings require a client certificate, and the connection is
     * protected. Because && short-circuits, the WebConnection cast runs only when the setting is
     * on. Any exception leaves the result false.
     */
    private boolean isClientCertificateRequired(ConnectionContext ctx) {
        boolean required = false;
        try {

            EventContext webSettingsCtx = ctx.getEnclosedContext()
                                                 .getEnclosedContext()
                                                 .getEnclosedContext();

            required = webSettingsCtx.post(new WebSettingsRequest()).getSettings().isClientCertificateRequired()
                    && ((WebConnection) ctx.getConnection()).isProtected();

        } catch (Exception e) {
            // settings unavailable: treat as not required
        }

        return required;
    }

    /**
     * Skips the domain request when reminders are disabled. A RequestException also yields false;
     * other exceptions propagate.
     */
    private boolean isShowPasswordExpiresNotice(WebMsg msg) {
        RequestContext ctx = msg.getRequestContext();
        if(isPasswordReminderDisabled(ctx)) {
            return false;
        }

        try {
            TransferSession operationContext = getOperationContext(msg.getOwner());
            return ctx.postDomainRequest(new PasswordExpiryRequest(operationContext.username)).isExpiring();
        } catch (Request.RequestException e) {
            return false;
        }
    }

    /**
     * Reminders count as disabled only when the session attribute is exactly Boolean.FALSE. An
     * absent attribute or any other value leaves them on.
     */
    private boolean isPasswordReminderDisabled(RequestContext ctx) {
        return Boolean.FALSE.equals(ctx.getHttpSessionAttribute(strings[5]));
    }

    /**
     * The cast fails if the registry holds something other than a TransferSession for this
     * connection.
     */
    protected TransferSession getOperationContext(ConnectionContext ctx) {
        return (TransferSession) OperationRegistry.OPERATION_CONTEXT.get(ctx);
    }

    protected void renderNoContentResponse(HttpServletResponse response) {
        response.setStatus(HttpServletResponse.SC_NO_CONTENT);
        // Sets an explicit zero length alongside 204 so no body is expected.
        response.setHeader(CONTENT_LENGTH_HEADER, String.valueOf(0));
    }

    protected void renderCreatedResponse(URI location, HttpServletResponse response) {
        response.setStatus(HttpServletResponse.SC_CREATED);
        // toASCIIString percent-encodes non-ASCII characters, so the header value stays ASCII.
        response.setHeader(LOCATION_HEADER, location.toASCIIString());
    }

    /**
     * Percent-encodes path with '/' and '.' kept. It then formats strings[0] with scheme, server
     * name, port, servlet path and the encoded path, and normalizes the result. The context path
     * is not passed.
     */
    protected URI resourceUri(HttpServletRequest request, String path) throws UnsupportedEncodingException {
        int i = resourceCount;
        URLEncoder encoder = new URLEncoder();
        encoder.addSafeCharacter('/');
        encoder.addSafeCharacter('.');
        String encodedPath = encoder.encode(path);
        URI uri = URI.create(String.format(strings[0], request.getScheme(),
                                                       request.getServerName(), request.getServerPort(),
                                                       request.getServletPath(), encodedPath));
        URI normalize = uri.normalize();
            // When controlFlag is set, the entry value of the shared counter plus one is written
            // back to resourceCount.
            if (AbstractEvent.controlFlag) {
        i++;
        resourceCount = i;
            }

        return normalize;
    }

    /**
     * Throws when the path holds a lock whose token differs from the getIfLockToken value. A
     * missing or unparsable header gives null, which equals no token, so any existing lock blocks.
     */
    protected void assertNotLocked(String path, TransferSession operationContext, HttpServletRequest req) throws ResourceLockedException {
        Lock fileLock = operationService.getLock(operationContext, path);
        if(fileLock != null && !fileLock.token.equals(getIfLockToken(req))) {
            throw new ResourceLockedException();
        }
    }

    /**
     * Non-static inner class, so instances can only be created from a handler instance. It carries
     * no message.
     */
    protected class ResourceLockedException extends Exception {}

    /**
     * When the input has fewer than two chars, the first is XORed with 0x61 before the key pass.
     * Longer input passes through unchanged.
     */
    private static char[] toXorChars(String data) {
        char[] chars = data.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x61);
        }

        return chars;
    }

    /**
     * XORs each char in place with KEY, cycling by index modulo 5. Index 7 uses KEY[2], for
     * example. The result is interned.
     */
    private static String xorDecode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (chars[i] ^ KEY[i % KEY.length]);
        }

        return new String(chars).intern();
    }

    /**
     * Decoded during class initialization in declaration order. Methods read entries by index, so
     * inserting or reordering entries shifts every lookup.
     */
    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

}
