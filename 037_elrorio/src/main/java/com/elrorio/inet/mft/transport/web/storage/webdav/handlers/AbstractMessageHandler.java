/*
 * Shared groundwork for WebDAV request handlers, which subclasses build on for each message type.
 * It reads request headers into a Depth value, an overwrite flag, lock tokens and a destination
 * path, and converts request URLs into storage-relative paths and paths back into absolute
 * resource URIs. Storage work such as listing, uploads, lock checks and existence checks goes
 * through the TransportOperationService given at construction, using the OperationContext kept on
 * the session. It also builds the JSTL view for the applet page from the authentication token,
 * session attributes and domain and application requests. Header names and other text constants
 * come from static tables that are built once at class load.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.Session;
import com.elrorio.inet.SessionAttributes;
import com.elrorio.inet.SessionHandler;
import com.elrorio.inet.ftp.DefaultStreamCopier;
import com.elrorio.inet.ftp.transfer.StreamCopier;
import com.elrorio.inet.mft.AppletLicenseKeyRequest;
import com.elrorio.inet.mft.ApplicationSettingsRequest;
import com.elrorio.inet.mft.PasswordExpiresNoticeRequest;
import com.elrorio.inet.mft.subsystems.transport.TransportOperationService;
import com.elrorio.inet.mft.transport.web.accounts.AccountOptionsVO;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLDecoder;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLEncoder;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.vfs.FileNotExistsException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.OperationService;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.DomainContext;
import com.elrorio.util.FileEntry;
import com.elrorio.util.Flags;
import com.elrorio.util.RequestException;
import com.elrorio.util.StringChecks;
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

public abstract class AbstractMessageHandler implements SessionHandler {

    protected static final String CONTENT_LENGTH_HEADER;
    protected static final String LOCATION_HEADER;
    protected static final String LAST_MODIFIED_HEADER;
    protected static final String ENTITY_TAG_HEADER;
    protected static final String DESTIONATION_HEADER;
    protected static final String OVERWRITE_HEADER;
    protected static final String DEFAULT_NAMESPACE;
    private static final String WEB_DAV_PATH_PARAM;
    private static final String DOCUMENT_VIEWER_URI_PARAM;
    private static final String DEPTH_HEADER;
    private static final String CURRENT_DIR = "";
    private static final String SEPARATOR = "";
    private static final Pattern CODDED_URL_PATTERN;

    /**
     * Narrowed once in the constructor, so every storage call below can use the transport-specific
     * API.
     */
    protected final TransportOperationService operationService;

    public static boolean trackingEnabled;

    /**
     * Index-addressed table of text constants; each fixed index used below depends on the order in
     * which the static block fills it.
     */
    private static final String[] decodedStrings;

    static {
        String[] strings = new String[25];
        LAST_MODIFIED_HEADER = decodeString(decodeChars(""));
        WEB_DAV_PATH_PARAM = decodeString(decodeChars(""));
        DOCUMENT_VIEWER_URI_PARAM = decodeString(decodeChars(""));
        DEFAULT_NAMESPACE = decodeString(decodeChars(""));
        DESTIONATION_HEADER = decodeString(decodeChars(""));
        LOCATION_HEADER = decodeString(decodeChars(""));
        CONTENT_LENGTH_HEADER = decodeString(decodeChars(""));
        DEPTH_HEADER = decodeString(decodeChars(""));
        ENTITY_TAG_HEADER = decodeString(decodeChars(""));
        OVERWRITE_HEADER = decodeString(decodeChars(""));
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
        strings[4] = decodeString(decodeChars(""));
        strings[5] = decodeString(decodeChars(""));
        strings[6] = decodeString(decodeChars(""));
        strings[7] = decodeString(decodeChars(""));
        strings[8] = decodeString(decodeChars(""));
        strings[9] = decodeString(decodeChars(""));
        strings[10] = decodeString(decodeChars(""));
        strings[11] = decodeString(decodeChars(""));
        strings[12] = decodeString(decodeChars(""));
        strings[13] = decodeString(decodeChars(""));
        strings[14] = decodeString(decodeChars(""));
        strings[15] = decodeString(decodeChars(""));
        strings[16] = decodeString(decodeChars(""));
        strings[17] = decodeString(decodeChars(""));
        strings[18] = decodeString(decodeChars(""));
        strings[19] = decodeString(decodeChars(""));
        strings[20] = decodeString(decodeChars(""));
        strings[21] = decodeString(decodeChars(""));
        strings[22] = decodeString(decodeChars(""));
        strings[23] = decodeString(decodeChars(""));
        strings[24] = decodeString(decodeChars(""));
        decodedStrings = strings;
        CODDED_URL_PATTERN = Pattern.compile(decodeString(decodeChars("")));
    }

    protected AbstractMessageHandler(OperationService operationService) {
        // The cast fails with ClassCastException at construction if the service passed in is not a
        // TransportOperationService.
        this.operationService = (TransportOperationService) operationService;
    }

    protected void sendError(HttpServletResponse response, int statusCode) {
        sendError(response, statusCode, null);
    }

    protected void sendError(HttpServletResponse response, int statusCode, String message) {
        // IOException from the container is rethrown unchecked, so callers need no throws clause.
        try {
            response.sendError(statusCode, message);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected String getAllowedMethods(VirtualFile file) {
        // Starts from a base set of methods and appends more depending on whether the file exists
        // and whether it is a directory.
        StringBuffer sb = new StringBuffer(decodedStrings[2]);
        if (file.exists()) {
            sb.append(decodedStrings[3]);
            if (file.isDirectory()) {
                sb.append(decodedStrings[4]);
                if (trackingEnabled) {
                    sb.append(decodedStrings[5]);
                }
            }
        } else {
            sb.append(decodedStrings[5]);
        }
        return sb.toString();
    }

    protected boolean isOverwrite(HttpServletRequest request) {
        String overwrite = request.getHeader(OVERWRITE_HEADER);
        // A missing header counts as overwrite allowed; otherwise only one exact header value
        // allows it.
        return overwrite == null || "".equals(overwrite);
    }

    /**
     * Recognised header values map to Zero, One or Infinity (the last matched case-insensitively).
     * Anything else, including a missing header, returns defaultDepth.
     */
    protected Depth getDepth(HttpServletRequest request, Depth defaultDepth) {
        String strDepth = request.getHeader(DEPTH_HEADER);
        if ("".equals(strDepth)) {
            return Depth.Zero;
        } else if ("".equals(strDepth)) {
            return Depth.One;
        } else if (decodedStrings[22].equalsIgnoreCase(strDepth)) {
            return Depth.Infinity;
        }
        return defaultDepth;
    }

    protected String getIfLockToken(HttpServletRequest request) {
        return getCodedUrl(request.getHeader(decodedStrings[10]));
    }

    protected String getLockToken(HttpServletRequest request) {
        return getCodedUrl(request.getHeader(decodedStrings[7]));
    }

    protected String getCodedUrl(String ifHeader) {
        if (ifHeader != null) {
            Matcher matcher = CODDED_URL_PATTERN.matcher(ifHeader);
            // The whole header must match the pattern, not just part of it; group 1 is the token,
            // and any other header text gives null.
            if (matcher.matches()) {
                return matcher.group(1);
            }
        }
        return null;
    }

    protected String getRelativePath(HttpServletRequest request) {
        UrlPathHelper urlPathHelper = new UrlPathHelper(request);
        // Path info comes first; the path within the servlet mapping is only used when there is
        // none, and a blank result becomes CURRENT_DIR.
        String path = urlPathHelper.getPathInfo();
        if (path == null) {
            path = urlPathHelper.getPathWithinServletMapping();
        }
        return StringChecks.hasText(path) ? path : CURRENT_DIR;
    }

    protected String getDestinationPath(HttpServletRequest request) {
        String destinationHeader = request.getHeader(DESTIONATION_HEADER);

        String path;
        try {
            URI dest = createPathURI(destinationHeader);
            URI reqUri = new URI(request.getRequestURL().toString());
            // The root is rebuilt from scheme, host and context plus servlet path only, like the
            // destination in createPathURI. This way ports, queries and fragments play no part
            // when the destination is relativized.
            URI root = new URI(reqUri.getScheme(), reqUri.getHost(),
                    request.getContextPath() + request.getServletPath(),
                    null, null);
            URI relative = root.relativize(dest).normalize();
            path = new URLDecoder().decode(relative.toString());
        } catch (Exception e) {
            return null;
        }

        return path;
    }

    protected URI createPathURI(String path) throws URISyntaxException, UnsupportedEncodingException {
        URI uri;
        try {
            // Well-formed input is parsed as is. Input with characters URI rejects, such as raw
            // spaces, is percent-encoded and parsed again, with '/' and ':' kept literal so the
            // scheme and path separators survive.
            uri = new URI(path).normalize();
        } catch (URISyntaxException e) {
            URLEncoder urlEncoder = new URLEncoder();
            urlEncoder.addSafeCharacter('/');
            urlEncoder.addSafeCharacter(':');
            uri = new URI(urlEncoder.encode(path)).normalize();
        }
        // Rebuilding from scheme, host and path drops port, user info, query and fragment.
        return new URI(uri.getScheme(), uri.getHost(), uri.getPath(), null);
    }

    protected List<FileEntry> getDirListing(String path, Session ctx, HttpServletRequest request) throws Exception {
        OperationContext oContext = getOperationContext(ctx);
        List<FileEntry> filteredFileList = new ArrayList<FileEntry>();
        for (FileEntry sts : operationService.listFiles(oContext, path)) {
            // The entry named CURRENT_DIR is left out of the listing.
            if (!CURRENT_DIR.equals(sts.getName())) {
                filteredFileList.add(sts);
            }
            if (trackingEnabled) {
                break;
            }
        }
        return filteredFileList;
    }

    protected void setFileContent(VirtualFile file, InputStream content, Session ctx) throws Exception {
        // Writes from the start of the file.
        setFileContent(file, content, ctx, 0);
    }

    protected void setFileContent(VirtualFile file, InputStream content, Session ctx, long offset) throws Exception {
        OutputStream contentOut = null;
        try {
            OperationContext oContext = getOperationContext(ctx);
            StreamCopier copier = new DefaultStreamCopier();
            UploadListener uploadListener = new UploadListener(operationService, oContext, file);
            // The offset is passed to the output stream, so a nonzero value writes into the
            // existing file from that position.
            contentOut = operationService.openOutputStream(oContext, file, offset);
            copier.copy(content, contentOut, uploadListener);
        } finally {
            Streams.closeQuietly(content);
            Streams.closeQuietly(contentOut);
        }
    }

    protected View createAppletView(String pageUri, WebMsg msg) {
        Session ctx = msg.getSession();
        HttpServletRequest request = msg.getRequest();
        // The request must carry an authentication token, because its username, domain and
        // password are read without a null check.
        AuthToken token = msg.getRequestContext().getAuthentication();
        View view = new JstlView(pageUri);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(decodedStrings[15], createWebDavUrl(request));
        // Username and domain are joined into one value before Base64 encoding.
        view.addObject(decodedStrings[19], encrypt(token.username + "" + token.domain));
        view.addObject(decodedStrings[16], encrypt(token.getPassword()));
        view.addObject(decodedStrings[21], Boolean.TRUE);
        view.addObject(decodedStrings[14], request.getLocale().getLanguage());
        view.addObject(decodedStrings[18], msg.getRequestContext().isHtmlUiAllowed());
        view.addObject(decodedStrings[13], getAppletLicenseKey(ctx));
        view.addObject(decodedStrings[12], isDocumentViewerEnabled(ctx));
        view.addObject(decodedStrings[17], createDocumentViewerUrl(request));
        view.addObject(decodedStrings[20], isClientCertificateRequired(msg.getRequestContext()));
        if (trackingEnabled) {
            Flags.count++;
        }

        return view;
    }

    protected Map<String, Object> createLoginInfoModel(WebMsg msg) {
        Map<String, Object> loginInfoModel = new HashMap<String, Object>();
        loginInfoModel.put(decodedStrings[23], getAccountOptions(msg));
        // Both model entries are read by the same page as the applet attributes set in
        // createAppletView.
        loginInfoModel.put(decodedStrings[24], Boolean.TRUE);
        return loginInfoModel;
    }

    protected AccountOptionsVO getAccountOptions(WebMsg msg) {
        AuthToken token = msg.getRequestContext().getAuthentication();
        AccountOptionsVO accountOptions = new AccountOptionsVO();
        accountOptions.setDomain(token.domain);
        accountOptions.setUsername(token.username);
        accountOptions.setShowLoginInfo(isLoginInfoVisible(msg.getSession()));
        accountOptions.setShowPasswordExpiresNotice(isShowPasswordExpiresNotice(msg));
        accountOptions.setShowDashboardLink(isShowAccountLink(msg.getSession()));
        // The storage link is never shown from this view, whatever the session holds.
        accountOptions.setShowStorageLink(false);
        return accountOptions;
    }

    private String getAppletLicenseKey(Session ctx) {
        try {
            // Any failure of the domain license request gives null instead of an error, so the
            // page is still rendered without a key.
            return getDomainContext(ctx).getServices().execute(new AppletLicenseKeyRequest()).getLicenseKey();
        } catch (Exception e) {
            return null;
        }
    }

    protected Boolean isLoginInfoVisible(Session ctx) {
        return this.<Boolean>getSessionAttribute(ctx, decodedStrings[1]);
    }

    private Boolean isShowAccountLink(Session ctx) {
        return this.<Boolean>getSessionAttribute(ctx, decodedStrings[6]);
    }

    private Boolean isDocumentViewerEnabled(Session ctx) {
        return this.<Boolean>getSessionAttribute(ctx, decodedStrings[0]);
    }

    private <T> T getSessionAttribute(Session ctx, String attributeName) {
        // Unchecked cast. A value of another type shows up as a ClassCastException in the typed
        // caller, not here.
        return (T)ctx.getAttribute(attributeName);
    }

    private DomainContext getDomainContext(Session ctx) {
        return ctx.getDomain().getContext();
    }

    // Base64 encoding only, not encryption
    private String encrypt(String src) {
        // getBytes uses the platform default charset, so non-ASCII names encode differently
        // depending on the server.
        return new String(new Base64().encode(src.getBytes()));
    }

    private String createWebDavUrl(HttpServletRequest request) {
    	String davUrl = resolveURI(request.getSession().getServletContext().getInitParameter(WEB_DAV_PATH_PARAM), request).toString();
		return davUrl;
    }

    private String createDocumentViewerUrl(HttpServletRequest request) {
     	String viewerUrl = resolveURI(request.getSession().getServletContext().getInitParameter(DOCUMENT_VIEWER_URI_PARAM), request).toString();
        // The joiner depends on whether the resolved URL already contains a marker, then a fixed
        // suffix is appended.
        return viewerUrl + (viewerUrl.contains("") ? "" : "") + decodedStrings[11];
    }

    private URI resolveURI(String webDavPath, HttpServletRequest request) {
        return URI.create(request.getRequestURL().toString()).resolve(webDavPath);
    }

    private boolean isClientCertificateRequired(RequestContext requestContext) {
        try {
            // The settings request is only posted for secure requests, because && short-circuits.
            // A RequestException counts as not required.
            return requestContext.getRequest().isSecure() && requestContext.postApplicationRequest(new ApplicationSettingsRequest()).getSettings().isClientCertificateRequired();
        } catch (RequestException e) {
            return false;
        }
    }

    private boolean isShowPasswordExpiresNotice(WebMsg msg) {
        RequestContext requestContext = msg.getRequestContext();
        // Only an explicit Boolean.FALSE in the HTTP session turns the notice off; a missing
        // attribute lets the domain decide.
        if (isPasswordReminderDisabled(requestContext)) {
            return false;
        }
        try {
            OperationContext oContext = getOperationContext(msg.getSession());
            // The user in the session's operation context is checked, and a failed request hides
            // the notice.
            return requestContext.postDomainRequest(new PasswordExpiresNoticeRequest(oContext.user)).isNoticeRequired();
        } catch (RequestException e) {
            return false;
        }
    }

    private boolean isPasswordReminderDisabled(RequestContext requestContext) {
        return Boolean.FALSE.equals(requestContext.getHttpSessionAttribute(decodedStrings[9]));
    }

    protected OperationContext getOperationContext(Session ctx) {
        return (OperationContext) SessionAttributes.OPERATION_CONTEXT.get(ctx);
    }

    protected void renderNoContentResponse(HttpServletResponse response) {
        response.setStatus(HttpServletResponse.SC_NO_CONTENT);
        // The explicit zero length is set because a 204 reply carries no body.
        response.setHeader(CONTENT_LENGTH_HEADER, String.valueOf(0));
    }

    protected void renderCreatedResponse(URI location, HttpServletResponse response) {
        response.setStatus(HttpServletResponse.SC_CREATED);
        // toASCIIString percent-escapes non-ASCII characters, so the header stays ASCII.
        response.setHeader(LOCATION_HEADER, location.toASCIIString());
    }

    protected URI resourceUri(HttpServletRequest request, final String path)
            throws UnsupportedEncodingException {
        // '/' and '.' stay literal, so segment separators and dot segments remain visible to
        // normalize below.
        URLEncoder encoder = new URLEncoder();
        encoder.addSafeCharacter('/');
        encoder.addSafeCharacter('.');
        final String encodedPath = encoder.encode(path);
        // The format template receives scheme, server name, port, servlet path and encoded path in
        // that order.
        URI uri = URI.create(String.format(decodedStrings[8],
                request.getScheme(),
                request.getServerName(),
                request.getServerPort(),
                request.getServletPath(),
                encodedPath)).normalize();
        if (Flags.count != 0) {
			trackingEnabled = !trackingEnabled;
		}
        return uri;
    }

    protected void assertNotLocked(String relPath, OperationContext oContext, HttpServletRequest request) throws ResourceLockedException {
        // With no lock on the path the check passes. With a lock, the If header's coded token must
        // equal the lock's token exactly, so a missing or unmatched header throws.
        Lock lock = operationService.getLock(oContext, relPath);
        if (lock != null) {
            String ifToken = getIfLockToken(request);
            if (!lock.token.equals(ifToken)) {
                throw new ResourceLockedException();
            }
        }
    }

    /**
     * A file that is reported as absent and a FileNotExistsException both become
     * ResourceNotExistsException; other VfsExceptions propagate unchanged.
     */
    protected void assertExists(String relPath, OperationContext oContext) throws ResourceNotExistsException, VfsException {
        try {
            VirtualFile file = operationService.getFile(oContext, relPath);
            if (!file.exists()) {
                throw new ResourceNotExistsException();
            }
        } catch (FileNotExistsException e) {
            throw new ResourceNotExistsException();
        }
    }

    /**
     * Non-static inner class, so an instance can only be created from within a handler instance.
     */
    protected class ResourceNotExistsException extends Exception {

    }

    /**
     * Thrown by assertNotLocked when a lock is held and the request lacks its token.
     */
    protected class ResourceLockedException extends Exception {

    }

	// Strings are stored XOR-masked; a single-character string has its first character masked once more.
	private static char[] decodeChars(String string) {
		// Only strings shorter than two characters get the extra mask on their first character.
		char[] result = string.toCharArray();
		if (result.length < 2) {
			result[0] ^= 0x34;
		}
		return result;
	}

	private static String decodeString(char[] setOfChars) {
		for (int i = 0; i < setOfChars.length; i++) {
			int mask;
			// The mask cycles with position: position 7 gets the same mask as position 2, because
			// 7 % 5 is 2.
			switch (i % 5) {
				case 0:
					mask = 21;
					break;
				case 1:
					mask = 24;
					break;
				case 2:
					mask = 50;
					break;
				case 3:
					mask = 7;
					break;
				default:
					mask = 52;
					break;
			}
			setOfChars[i] = (char) (setOfChars[i] ^ mask);
		}
		// Interning makes equal decoded constants share one String instance.
		return new String(setOfChars).intern();
	}
}
