package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.Notifications.StreamTransfer;
import com.elrorio.inet.StreamCompressor;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.transport.web.common.GetAllowedWebUiRequest;
import com.elrorio.inet.mft.transport.web.common.GetAppletLicenseKeyRequest;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLDecoder;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLEncoder;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.EventHandler2;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.DirectoryListCheck;
import com.elrorio.inet.vfs.DownloadStartEvent;
import com.elrorio.inet.vfs.VirtualFileNotFoundException;
import com.elrorio.inet.vfs.PathResolver;
import com.elrorio.inet.vfs.FileEvent;
import com.elrorio.inet.vfs.DirectoryCreateEvent2;
import com.elrorio.inet.vfs.FileTruncateEvent;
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

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base class for WebDAV message handlers with shared path, VFS, file content
 * and applet view helpers.
 */
public abstract class AbstractMessageHandler implements EventHandler2 {

    protected static final String CONTENT_LENGTH_HEADER;
    protected static final String LAST_MODIFIED_HEADER;
    protected static final String DESTIONATION_HEADER;
    protected static final String OVERWRITE_HEADER;

    private static final String WEB_DAV_PATH_PARAM;
    private static final String DOCUMENT_VIEWER_URI_PARAM;
    private static final String DEPTH_HEADER;

    private static final String OVERWRITE_TRUE = "";
    private static final String CURRENT_DIR = "";
    private static final String SEPARATOR = "";
    private static final String HTTPS_SCHEME;

    public static int sharedFlag;


    private static final String[] decodedStrings;

    static {
        String[] strings = new String[23];

        CONTENT_LENGTH_HEADER = decodeChars(encodeChars(""));
        LAST_MODIFIED_HEADER = decodeChars(encodeChars(""));
        DESTIONATION_HEADER = decodeChars(encodeChars(""));
        OVERWRITE_HEADER = decodeChars(encodeChars(""));
        DEPTH_HEADER = decodeChars(encodeChars(""));
        WEB_DAV_PATH_PARAM = decodeChars(encodeChars(""));
        HTTPS_SCHEME = decodeChars(encodeChars(""));
        DOCUMENT_VIEWER_URI_PARAM = decodeChars(encodeChars(""));
        strings[0] = decodeChars(encodeChars(""));
        strings[1] = decodeChars(encodeChars(""));
        strings[2] = decodeChars(encodeChars(""));
        strings[3] = decodeChars(encodeChars(""));
        strings[4] = decodeChars(encodeChars(""));
        strings[5] = decodeChars(encodeChars(""));
        strings[6] = decodeChars(encodeChars(""));
        strings[7] = decodeChars(encodeChars(""));
        strings[8] = decodeChars(encodeChars(""));
        strings[9] = decodeChars(encodeChars(""));
        strings[10] = decodeChars(encodeChars(""));
        strings[11] = decodeChars(encodeChars(""));
        strings[12] = decodeChars(encodeChars(""));
        strings[13] = decodeChars(encodeChars(""));
        strings[14] = decodeChars(encodeChars(""));
        strings[15] = decodeChars(encodeChars(""));
        strings[16] = decodeChars(encodeChars(""));
        strings[17] = decodeChars(encodeChars(""));
        strings[18] = decodeChars(encodeChars(""));
        strings[19] = decodeChars(encodeChars(""));
        strings[20] = decodeChars(encodeChars(""));
        strings[21] = decodeChars(encodeChars(""));
        strings[22] = decodeChars(encodeChars(""));

        decodedStrings = strings;
    }

    /**
     * Sends an error
     *
     * @param aResponse response
     * @param aCode     error code
     */
    protected void sendError(HttpServletResponse aResponse,
                             int aCode) {
        sendError(aResponse, aCode, null);
    }

    /**
     * Sends an error
     *
     * @param aResponse response
     * @param aCode     error code
     * @param aMessage  error message
     */
    protected void sendError(HttpServletResponse aResponse,
                             int aCode,
                             String aMessage) {
        try {
            aResponse.sendError(aCode,
                    aMessage);
        } catch (IOException aEx) {
            throw new RuntimeException(aEx);
        }
    }

    /**
     * Detects which operations are allowed on provided path according to
     * internal VFS logic.
     *
     * @param aVfsFile file to check
     * @return list of allowed methods
     */
    protected String getAllowedMethods(VfsFile aVfsFile) {
        StringBuffer sb = new StringBuffer(decodedStrings[22]);

        if (aVfsFile.exists()) {
            sb.append(decodedStrings[21]);
            if (aVfsFile.isDirectory()) {
                sb.append(decodedStrings[19]);
                if (sharedFlag != 0) {
                    sb.append(decodedStrings[20]);
                }
            }
        } else {
            sb.append(decodedStrings[20]);
        }
        return sb.toString();
    }

    /**
     * Checks, if we can overwrite files
     *
     * @param aRequest request
     * @return <code>true</code> if we can overwrite file, <code>false</code>
     *         otherwise
     */
    protected boolean isOverwrite(HttpServletRequest aRequest) {
        String header = aRequest.getHeader(OVERWRITE_HEADER);
        return OVERWRITE_TRUE.equals(header);
    }

    /**
     * Determines depth from the depth header.
     *
     * @param aRequest request
     * @return depth
     */
    protected Depth getDepth(HttpServletRequest aRequest) {
        String header = aRequest.getHeader(DEPTH_HEADER);
        return Depth.valueOf(header);
    }

    /**
     * Getting parent dir path from temp one.
     *
     * @param aTemp dir path
     * @return parent dir path, or <code>null</code> if there is none
     */
    protected String getParentPath(String aTemp) {
        int end = aTemp.lastIndexOf(SEPARATOR);
        String result = null;
        if (end != -1) {
            result = aTemp.substring(0,
                    end);
        }
        return result;
    }

    /**
     * Parses current path from parameters.
     *
     * @param aRequest request
     * @return path
     */
    protected String getRelativePath(HttpServletRequest aRequest) {
        String result = null;
        UrlPathHelper pathHelper = new UrlPathHelper(aRequest);
        result = pathHelper.getPathInfo();
        if (result == null) {
            result = pathHelper.getServletPath();
        }
        if (!StringTools.isValidString(result)) {
            result = CURRENT_DIR;
        }
        return result;
    }

    /**
     * Retrieves destination path from request.
     *
     * @param aRequest request
     * @return destination path or <code>null</code>, if it can not be
     *         resolved
     */
    protected String getDestinationPath(HttpServletRequest aRequest) {
        String result = null;
        String header = aRequest.getHeader(DESTIONATION_HEADER);

        try {

            URI destinationURI = createPathURI(header);

            URI requestURL = new URI(aRequest.getRequestURL().toString());
            String contextSensitivePath = aRequest.getContextPath() + aRequest.getServletPath();
            URI context = new URI(requestURL.getScheme(), requestURL.getHost(), contextSensitivePath, null, null);

            URLDecoder decoder = new URLDecoder();
            String path = decoder.decode(context.relativize(destinationURI).normalize().toString());

            result = path;
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Create and encode, if necesary destination path uri
     *
     * @param header destination header value
     * @return normalized URI holding only scheme, host and path
     * @throws URISyntaxException
     * @throws UnsupportedEncodingException
     */
    protected URI createPathURI(String header) throws URISyntaxException, UnsupportedEncodingException {
        URI decodedURI;
        try {
            decodedURI = new URI(header).normalize();
        } catch (URISyntaxException e) {
            URLEncoder encoder = new URLEncoder();
            encoder.addSafeCharacter('/');
            encoder.addSafeCharacter(':');
            decodedURI = new URI(encoder.encode(header)).normalize();
        }
        URI destinationURI = new URI(decodedURI.getScheme(), decodedURI.getHost(), decodedURI.getPath(), null);
        return destinationURI;
    }

    /**
     * Retrieves VFS from connection's context.
     *
     * @param aConn connection
     * @return VFS
     */
    protected VirtualFileSystem getVFS(Session aConn) {
        return (VirtualFileSystem) aConn.getAttribute(decodedStrings[6]);
    }

    /**
     * Gets account from connection
     *
     * @param aConn connection
     * @return account
     */
    protected Account getAccount(Session aConn) {
        return (Account) aConn.getAttribute(decodedStrings[7]);
    }

    /**
     * Gets resolved vfs raw path to virtual file.
     *
     * @param aPath   path
     * @param aConn   connection
     * @return virtual file
     * @throws HandleException anything can go wrong
     * @throws VirtualFileNotFoundException sometimes
     */
    protected VfsFile resolvePath(String aPath,
                                  Session aConn) throws HandleException, VirtualFileNotFoundException {
        VfsFile result;
        result = getVFS(aConn).getFile(aPath);
        return result;
    }

    /**
     * Gets directory listing for folder provided by.
     *
     * @param aPath      path
     * @param aConn      connection
     * @param aRequest   request, used for the security check
     * @return directory listing
     * @throws Exception anything can go wrong
     */
    protected FileInfo[] getDirListing(String aPath,
                                       Session aConn,
                                       HttpServletRequest aRequest) throws Exception {
        VfsFile vfsFile = getVFS(aConn).getFile(aPath);

        return getDirListing(vfsFile,
                aConn,
                aRequest);
    }

    /**
     * Gets directory listing for folder provided by.
     *
     * @param aVfsFile   directory
     * @param aConn      connection
     * @param aRequest   request, used for the security check
     * @return directory listing
     * @throws Exception anything can go wrong
     */
    protected FileInfo[] getDirListing(VfsFile aVfsFile,
                                       Session aConn,
                                       HttpServletRequest aRequest) throws Exception {
        int flag = sharedFlag;
        List fileInfoList = new ArrayList();

        new DirectoryListCheck(aConn,
                getAccount(aConn),
                aVfsFile).verify();

        checkSecurity(aVfsFile,
                aRequest);


        FileInfo[] fileInfos = listFiles(getVFS(aConn),
                aVfsFile);

        for (FileInfo fileInfo : fileInfos) {
            if (!CURRENT_DIR.equals(fileInfo.getName())) {
                fileInfoList.add(fileInfo);
            }
            if (flag != 0) {
                break;
            }
        }
        return (FileInfo[]) fileInfoList.toArray(new FileInfo[fileInfoList.size()]);
    }

    /**
     * Lists files of the specified directory. An empty list is returned when the
     * directory is below its root and browsing subdirectories is not allowed there.
     *
     *
     * @param vfs  file system
     * @param aVfsFile directory to scan
     * @return list of files
     * @throws Exception something can go wrong
     */
    protected FileInfo[] listFiles(VirtualFileSystem vfs, VfsFile aVfsFile) throws Exception {

        VfsFile resolvedAbstractFile = resolvedAbstractFile = vfs.getFile(PathResolver.getRootPath(aVfsFile.getPath()));
        if ((resolvedAbstractFile == null) || resolvedAbstractFile.getPath().equals(aVfsFile.getPath()) || resolvedAbstractFile.getPermissions().isSubdirectoriesBrowsingAllowed()) {
            return vfs.list(aVfsFile.getPath());
        }
        return new FileInfo[0];
    }

    /**
     * Gets file contents. Method is NOT responsible for closing inputstream
     *
     * @param aVfsFile resource to load
     * @param aConn    connection underlying HTTP connection
     * @return an stream to pull content of resource
     * @throws IOException         anything can go wrong
     * @throws PermissionException anything can go wrong
     */
    protected InputStream getFileContent(VfsFile aVfsFile,
                                         Session aConn) throws IOException,
            PermissionException {
        return getFileContent(aVfsFile,
                aConn,
                0);
    }

    /**
     * Gets file contents. Method is NOT responsible for closing inputstream
     *
     * @param aVfsFile resource to load
     * @param aConn    connection underlying HTTP connection
     * @param aOffset starting point
     * @return an stream to pull content of resource
     * @throws IOException         anything can go wrong
     * @throws PermissionException anything can go wrong
     */
    protected InputStream getFileContent(VfsFile aVfsFile,
                                         Session aConn,
                                         long aOffset) throws IOException,
            PermissionException {
        new DownloadStartEvent(aConn,
                getAccount(aConn),
                aVfsFile).authorize();

        return aVfsFile.getInputStream(aOffset);
    }

    /**
     * Sets new file content via common file copier.
     *
     * @param aVfsFile   vfs file
     * @param aConn      connection
     * @param aIs        is for getting new content
     * @throws IOException         anything can go wrong
     * @throws PermissionException anything can go wrong
     */
    protected void setFileContent(VfsFile aVfsFile,
                                  InputStream aIs,
                                  Session aConn) throws IOException, PermissionException {
        setFileContent(aVfsFile, aIs, aConn, 0);
    }

    /**
     * Sets new file content via common file copier.
     *
     * @param aVfsFile   vfs file
     * @param aConn      connection
     * @param aIs        is for getting new content
     * @param aOffset position where to start setting file content
     * @throws IOException         anything can go wrong
     * @throws PermissionException anything can go wrong
     */
    protected void setFileContent(VfsFile aVfsFile,
                                  InputStream aIs,
                                  Session aConn,
                                  long aOffset) throws IOException, PermissionException {
        int flag = sharedFlag;
        new FileEvent(aConn,
                getAccount(aConn),
                aVfsFile).authorize();

        try {
            StreamTransfer trans = new StreamCompressor();
            UploadListener listener = new UploadListener(aConn,
                    getAccount(aConn),
                    aVfsFile);

            OutputStream os = aVfsFile.getOutputStream(aOffset);

            new DirectoryCreateEvent2(aConn,
                    getAccount(aConn),
                    aVfsFile).fire();

            trans.copy(aIs,
                    os,
                    listener);

            new FileTruncateEvent(aConn,
                    getAccount(aConn),
                    aVfsFile,
                    listener.getTotalBytes(),
                    listener.getError() == null).fire();
        } finally {
            IOTools.close(aIs);
        }
        if (AbstractEvent.controlCounter != 0) {
            flag++;
            sharedFlag = flag;
        }
    }

    protected View createAppletView(String aViewName, WebMsg aMsg) {
        int flag = sharedFlag;
        Session connection = aMsg.getConnection();
        HttpServletRequest request = aMsg.getRequest();
        AuthToken authToken = getAuthToken(request);

        View view = new JstlView(aViewName);
        view.addModel(createLoginInfoModel(aMsg));
        view.addObject(aMsg.getResult());
        view.addObject(decodedStrings[16], createWebDavUrl(request));
        view.addObject(decodedStrings[10], encrypt(authToken.getUsername() + SEPARATOR + authToken.getDomain()));
        view.addObject(decodedStrings[12], encrypt(authToken.getPassword()));
        view.addObject(decodedStrings[15], Boolean.TRUE);
        view.addObject(decodedStrings[9], request.getLocale().getLanguage());
        view.addObject(decodedStrings[11], isHtmlUiAllowed(connection, request));
        view.addObject(decodedStrings[13], getAppletLicenseKey(connection));
        view.addObject(decodedStrings[8], isDocumentViewerEnabled(connection));
        view.addObject(decodedStrings[14], createViewRemoteFileUrl(request));

        if (flag != 0) {
            AbstractEvent.controlCounter++;
        }

        return view;
    }

    protected Map<String, Object> createLoginInfoModel(WebMsg aMsg) {
        Session connection = aMsg.getConnection();
        AuthToken authToken = getAuthToken(aMsg.getRequest());

        Map<String, Object> loginInfoModel = new HashMap<String, Object>();

        loginInfoModel.put(decodedStrings[1], authToken.getDomain());
        loginInfoModel.put(decodedStrings[4], authToken.getUsername());
        loginInfoModel.put(decodedStrings[2], isLoginInfoVisible(connection));
        loginInfoModel.put(decodedStrings[3], isShowAccountLink(connection));
        loginInfoModel.put(decodedStrings[0], Boolean.FALSE);

        return loginInfoModel;
    }

    /**
     * Checks if the file must be transferred over an https connection and throws
     * a {@link SecurityException} if the request is not secure
     *
     * @param file           accessing file
     * @param httpServletRequest servlet request
     */
    protected void checkSecurity(VfsFile file,
                               HttpServletRequest httpServletRequest) {
        boolean secureOnly = file.isSecureOnly();
        if (secureOnly && !HTTPS_SCHEME.equalsIgnoreCase(httpServletRequest.getScheme())) {
            throw new SecurityException();
        }
    }

    protected AuthToken getAuthToken(HttpServletRequest request) {
        return (AuthToken) request.getSession().getAttribute(AuthToken.class.getName());
    }

    protected void setAuthToken(HttpServletRequest request, AuthToken authToken) {
        request.getSession().setAttribute(AuthToken.class.getName(), authToken);
    }

    private Boolean isHtmlUiAllowed(Session connection2, HttpServletRequest request) {
        GetAllowedWebUiRequest getAllowedWebUiRequest = new GetAllowedWebUiRequest(getDomainContext(connection2), request.getScheme());
        return getAllowedWebUiRequest.fire().isHtmlUiAllowed();
    }

    private String getAppletLicenseKey(Session connection) {
        EventContext domainContext = getDomainContext(connection).getEnclosedContext();
        GetAppletLicenseKeyRequest getAppletLicenseKeyRequest = new GetAppletLicenseKeyRequest(domainContext);
        return getAppletLicenseKeyRequest.fire().getLicenseKey();
    }

    protected Boolean isLoginInfoVisible(Session connection) {
        return getSessionAttribute(connection, decodedStrings[18]);
    }

    private Boolean isShowAccountLink(Session connection) {
        return getSessionAttribute(connection, decodedStrings[5]);
    }

    private Boolean isDocumentViewerEnabled(Session connection) {
        return getSessionAttribute(connection, decodedStrings[17]);
    }

    private <T> T getSessionAttribute(Session connection, String attributeName) {
        return (T) connection.getAttribute(attributeName);
    }

    private EventContext getDomainContext(Session connection) {
        EventContext httpContext = connection.getEnclosedContext();
        return httpContext.getEnclosedContext();
    }

    private String encrypt(String string) {
        return new String(new Base64().encode(string.getBytes()));
    }

    private String createWebDavUrl(HttpServletRequest request) {
        ServletContext servletContext = request.getSession().getServletContext();
        String webDavPath = servletContext.getInitParameter(WEB_DAV_PATH_PARAM);
        return resolveURI(webDavPath, request).toString();
    }

    private String createViewRemoteFileUrl(HttpServletRequest request) {
        ServletContext servletContext = request.getSession().getServletContext();
        String webDavPath = servletContext.getInitParameter(DOCUMENT_VIEWER_URI_PARAM);
        return resolveURI(webDavPath, request).toString();
    }

    private URI resolveURI(String webDavPath, HttpServletRequest request) {
        URI result;
        URI baseUri = URI.create(request.getRequestURL().toString());
        result = baseUri.resolve(webDavPath);
        return result;
    }

    /**
     * Prepares the characters of an encoded string; a single character gets an
     * extra XOR.
     *
     * @param source encoded value
     * @return characters to decode
     * @see #decodeChars(char[])
     */
    private static char[] encodeChars(String source) {
        char[] array = source.toCharArray();
        if (array.length < 2) {
            array[0] ^= 6;
        }
        return array;
    }

    /**
     * Decodes the characters in place with a repeating XOR key.
     *
     * @param source encoded original value
     * @return decoded and interned value
     * @see #encodeChars(String)
     */
    private static String decodeChars(char[] source) {
        for (int i = 0, length = source.length, blockSize = 5; i < length; i++) {
            char value;
            switch (i % blockSize) {
                case 0: {
                    value = 67;
                    break;
                }
                case 1: {
                    value = 72;
                    break;
                }
                case 2: {
                    value = 40;
                    break;
                }
                case 3: {
                    value = 95;
                    break;
                }
                default: {
                    value = 6;
                    break;
                }
            }
            source[i] ^= value;
        }
        return new String(source).intern();
    }
}
