package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ConnectionEventHandler4;
import com.elrorio.inet.ftp.StreamCopier2;
import com.elrorio.inet.ftp.codec.Transfer;
import com.elrorio.inet.filetransfer.LicenseKeyRequest;
import com.elrorio.inet.filetransfer.WebConfigurationUpdateRequest;
import com.elrorio.inet.mft.transport.web.WebSessionParameters;
import com.elrorio.inet.mft.transport.web.common.WebConnection;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLDecoder;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.URLEncoder;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountFileRequest2;
import com.elrorio.inet.vfs.VfsNotFoundException;
import com.elrorio.inet.vfs.PermissionCheckRequest;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.CloseEvent;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.ProgressEvent;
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

@SuppressWarnings( { "PMD.BooleanGetMethodName", "PMD.TooManyMethods" })
public abstract class AbstractMessageHandler implements ConnectionEventHandler4 {

    protected static final String CONTENT_LENGTH_HEADER = decodeString(prepareChars(""));
    protected static final String LAST_MODIFIED_HEADER = decodeString(prepareChars(""));
    protected static final String DESTIONATION_HEADER = decodeString(prepareChars(""));
    protected static final String OVERWRITE_HEADER = decodeString(prepareChars(""));
    protected static final String DEFAULT_NAMESPACE = decodeString(prepareChars(""));
    private static final String WEB_DAV_PATH_PARAM = decodeString(prepareChars(""));
    private static final String DOCUMENT_VIEWER_URI_PARAM = decodeString(prepareChars(""));
    private static final String DEPTH_HEADER = decodeString(prepareChars(""));
    private static final String OVERWRITE_TRUE = "";
    private static final String CURRENT_DIR = "";
    private static final String SEPARATOR = "";
    private static final String HTTPS_SCHEME = decodeString(prepareChars(""));

    public static boolean flag;

    protected void sendError(HttpServletResponse resp, int httpStatus) {
        sendError(resp, httpStatus, null);
    }

    protected void sendError(HttpServletResponse resp, int httpStatus, String message) {
        try {
            resp.sendError(httpStatus, message);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected String getAllowedMethods(VirtualFile file) {
        StringBuffer sb = new StringBuffer(messageStrings[22]);
        if (file.exists()) {
            sb.append(messageStrings[24]);
            if (file.isDirectory()) {
                sb.append(messageStrings[21]);
                if (flag) {
                    sb.append(messageStrings[23]);
                }
            }
        } else {
            sb.append(messageStrings[23]);
        }

        return sb.toString();
    }

    protected boolean isOverwrite(HttpServletRequest req) {
        return OVERWRITE_TRUE.equals(req.getHeader(OVERWRITE_HEADER));
    }

    protected Depth getDepth(HttpServletRequest req, Depth defaultDepth) {
        try {
            return Depth.fromString(req.getHeader(DEPTH_HEADER));
        } catch (IllegalArgumentException e) {
            return defaultDepth;
        }
    }

    protected String getParentPath(String path) {
        int idx = path.lastIndexOf(SEPARATOR);
        return idx != -1 ? path.substring(0, idx) : null;
    }


    protected String getRelativePath(HttpServletRequest httpRequest) {
        UrlPathHelper pathHelper = new UrlPathHelper(httpRequest);
        String path = pathHelper.getPathInfo();
        if (path == null) {
            path = pathHelper.getPathWithinServletMapping();
        }
        return StringTools.isValidString(path) ? path : CURRENT_DIR;
    }

    protected String getDestinationPath(HttpServletRequest req) {
        String destination = req.getHeader(DESTIONATION_HEADER);
        try {
            URI destURI = createPathURI(destination);
            URI pathPrefix = new URI(req.getRequestURL().toString());
            pathPrefix = new URI(pathPrefix.getScheme(), pathPrefix.getHost(), req.getContextPath() + req.getServletPath(), null, null);
            return new URLDecoder().decode(pathPrefix.relativize(destURI).normalize().toString());
        } catch (Exception e) {
            return null;
        }
    }

    protected URI createPathURI(String path) throws URISyntaxException, UnsupportedEncodingException {
        URI result;
        try {
            result = new URI(path).normalize();
        } catch (URISyntaxException e) {
            // try encode path in case there is special characters in path name
            URLEncoder urlEncoder = new URLEncoder();
            urlEncoder.addSafeCharacter('/');
            urlEncoder.addSafeCharacter(':');
            result = new URI(urlEncoder.encode(path)).normalize();
        }
        return new URI(result.getScheme(), result.getHost(), result.getPath(), null);
    }

    protected FileSystem getVFS(ConnectionContext ctx) {
        return (FileSystem) ctx.getAttribute(messageStrings[2]);
    }

    protected Account getAccount(ConnectionContext ctx) {
        return (Account) ctx.getAttribute(messageStrings[1]);
    }

    protected VirtualFile resolvePath(String pathEntry, ConnectionContext ctx) throws HandleException, VfsNotFoundException {
        return getVFS(ctx).resolveRoot(pathEntry);
    }

    protected FileInfo[] getDirListing(String pathEntry, ConnectionContext ctx,HttpServletRequest req)
            throws Exception {
        VirtualFile dirFile = getVFS(ctx).resolveRoot(pathEntry);
        return getDirListing(dirFile, ctx, req);
    }

    protected FileInfo[] getDirListing(VirtualFile dirFile, ConnectionContext ctx, HttpServletRequest req)
            throws Exception {
        checkSecurity(dirFile, req);
        FileInfo[] entries = listFiles(getVFS(ctx), dirFile);
        List<FileInfo> result = new ArrayList<FileInfo>();
        for (FileInfo entry : entries) {
            if (!CURRENT_DIR.equals(entry.getName())) {
                result.add(entry);
            }
            if (flag) {
                break;
            }
        }
        return result.toArray(new FileInfo[result.size()]);
    }

    protected FileInfo[] listFiles(FileSystem vfs, VirtualFile dirFile) throws Exception {
        VirtualFile parent = vfs.resolveRoot(PathUtils.getParentPath(dirFile.getPath()));

        if (parent != null && !parent.getPath().equals(dirFile.getPath())) {
            if (!parent.getPermissions().isSubdirectoriesBrowsingAllowed()) {
                return new FileInfo[] {};
            }
        }

        return vfs.list(dirFile.getPath());
    }

    protected InputStream getFileContent(VirtualFile vfile, ConnectionContext ctx)
            throws IOException, PermissionException {
        return getFileContent(vfile, ctx, 0);
    }

    protected InputStream getFileContent(VirtualFile vfile, ConnectionContext ctx, long offset)
            throws IOException, PermissionException {
        try {
            ctx.post(new AccountFileRequest2(getAccount(ctx), vfile));
            return vfile.openInputStream(offset);
        } catch (Request.RequestException e) {
            throw new PermissionException(e);
        }
    }

    protected void setFileContent(VirtualFile vfile, InputStream inputStream, ConnectionContext ctx)
            throws IOException, PermissionException {
        setFileContent(vfile, inputStream, ctx, 0);
    }

    protected void setFileContent(VirtualFile vfile, InputStream inputStream, ConnectionContext ctx, long offset)
            throws IOException, PermissionException {
        OutputStream outputStream = null;
        boolean initialFlag = flag;
        try {
            Account account = getAccount(ctx);
            checkOperationPermission(ctx, vfile);

            Transfer copier = new StreamCopier2();
            UploadListener uploadListener = new UploadListener(ctx);
            outputStream = vfile.openOutputStream(offset);
            (new CloseEvent(ctx, account, vfile)).fire();
            copier.copy(inputStream, outputStream, uploadListener);
            (new ProgressEvent(ctx, account, vfile, uploadListener.getTotalBytes(), uploadListener.getError() == null)).fire();
        } finally {
            IOTools.close(inputStream);
            IOTools.close(outputStream);
        }
        if (AbstractEvent.flag) flag = !initialFlag;
    }

    private void checkOperationPermission(ConnectionContext ctx, VirtualFile vfile) throws PermissionException {
        try {
            (WebSessionParameters.getTransferLimits(ctx)).checkLimits(vfile, WebSessionParameters.getUploadedFiles(ctx));
            ctx.post(new PermissionCheckRequest(getAccount(ctx), vfile));
        } catch (Exception e) {
            throw new PermissionException(e);
        }
    }

    protected View createAppletView(String viewName, WebMsg msg) {
        boolean initialFlag = flag;
        ConnectionContext ctx = msg.getConnectionContext();
        HttpServletRequest request = msg.getRequest();
        AuthToken authToken = msg.getRequestContext().getAuthentication();

        final View view = new JstlView(viewName);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(messageStrings[16], createWebDavUrl(request));
        view.addObject(messageStrings[11], encrypt(authToken.getUsername() + SEPARATOR + authToken.getDomain()));
        view.addObject(messageStrings[14], encrypt(authToken.getPassword()));
        view.addObject(messageStrings[19], Boolean.TRUE);
        view.addObject(messageStrings[17], request.getLocale().getLanguage());
        view.addObject(messageStrings[13], msg.getRequestContext().isHtmlUiAllowed());
        view.addObject(messageStrings[18], getAppletLicenseKey(ctx));
        view.addObject(messageStrings[12], isDocumentViewerEnabled(ctx));
        view.addObject(messageStrings[15], createViewRemoteFileUrl(request));
        view.addObject(messageStrings[10], isClientCertificateRequired(msg.getConnectionContext()));
        if (initialFlag) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
        return view;
    }

    protected Map<String, Object> createLoginInfoModel(WebMsg msg) {
        ConnectionContext ctx = msg.getConnectionContext();
        AuthToken authToken = msg.getRequestContext().getAuthentication();

        Map<String, Object> model = new HashMap<String, Object>();
        model.put(messageStrings[8], authToken.getDomain());
        model.put(messageStrings[5], authToken.getUsername());
        model.put(messageStrings[4], isLoginInfoVisible(ctx));
        model.put(messageStrings[7], isShowAccountLink(ctx));
        model.put(messageStrings[9], Boolean.FALSE);
        model.put(messageStrings[6], Boolean.TRUE);

        return model;
    }

    protected void checkSecurity(VirtualFile file, HttpServletRequest req) {
        if (file.isReadable() && !HTTPS_SCHEME.equalsIgnoreCase(req.getScheme())) {
            throw new SecurityException();
        }
    }

    private String getAppletLicenseKey(ConnectionContext ctx) {
        try {
            return getDomainContext(ctx).getEnclosedContext().post(new LicenseKeyRequest()).getLicenseKey();
        } catch (Exception e) {
            return null;
        }
    }

    protected Boolean isLoginInfoVisible(ConnectionContext ctx) {
        return (Boolean) getSessionAttribute(ctx, messageStrings[20]);
    }

    private Boolean isShowAccountLink(ConnectionContext ctx) {
        return (Boolean) getSessionAttribute(ctx, messageStrings[0]);
    }
    
    private Boolean isDocumentViewerEnabled(ConnectionContext ctx) {
        return (Boolean) getSessionAttribute(ctx, messageStrings[3]);
    }

    @SuppressWarnings("unchecked")
    private <T> T getSessionAttribute(ConnectionContext ctx, String name) {
        return (T) ctx.getAttribute(name);
    }

    private EventContext getDomainContext(ConnectionContext ctx) {
        return ctx.getEnclosedContext().getEnclosedContext();
    }

    private String encrypt(String s) {
        return new String(new Base64().encode(s.getBytes()));
    }

    private String createWebDavUrl(HttpServletRequest req) {
        String uriValue = req.getSession().getServletContext().getInitParameter(WEB_DAV_PATH_PARAM);
        return resolveURI(uriValue, req).toString();
    }

    private String createViewRemoteFileUrl(HttpServletRequest req) {
        String uriValue = req.getSession().getServletContext().getInitParameter(DOCUMENT_VIEWER_URI_PARAM);
        return resolveURI(uriValue, req).toString();
    }

    private URI resolveURI(String uriValue, HttpServletRequest req) {
        URI reqURI = URI.create(req.getRequestURL().toString());
        return reqURI.resolve(uriValue);
    }

    private boolean isClientCertificateRequired(ConnectionContext ctx) {
        try {
            return ctx.getEnclosedContext().getEnclosedContext().getEnclosedContext()
                    .post(new WebConfigurationUpdateRequest())
                    .getConfiguration().isClientCertificateRequired() && ((WebConnection)ctx.getConnection()).isProtected(); 
        } catch (Exception e) {
            return false;
        }
    }

     private static char[] prepareChars(String str) {
        char [] s = str.toCharArray();
        if (s.length < 2) s[0] = (char) ('\u0006' ^ s[0]);
        return s;
    }

    private static String decodeString(char[] str) {
        for (int i = 0, len = str.length; i < len; i++) {
            switch(i % 5) {
                case 0: str[i] ^= ')';break;
                case 1: str[i] ^= 'Z';break;
                case 2: str[i] ^= 'x';break;
                case 3: str[i] ^= '\u007f';break;
                default: str[i] ^= '\u0006';
            }
        }
        return new String(str).intern();
    }

    private static final String[] messageStrings = new String[]{
            /* 0 */ decodeString(prepareChars("")),
            /* 1 */ decodeString(prepareChars("")),
            /* 2 */ decodeString(prepareChars("")),
            /* 3 */ decodeString(prepareChars("")),
            /* 4 */ decodeString(prepareChars("")),
            /* 5 */ decodeString(prepareChars("")),
            /* 6 */ decodeString(prepareChars("")),
            /* 7 */ decodeString(prepareChars("")),
            /* 8 */ decodeString(prepareChars("")),
            /* 9 */ decodeString(prepareChars("")),
            /* 10 */ decodeString(prepareChars("")),
            /* 11 */ decodeString(prepareChars("")),
            /* 12 */ decodeString(prepareChars("")),
            /* 13 */ decodeString(prepareChars("")),
            /* 14 */ decodeString(prepareChars("")),
            /* 15 */ decodeString(prepareChars("")),
            /* 16 */ decodeString(prepareChars("")),
            /* 17 */ decodeString(prepareChars("")),
            /* 18 */ decodeString(prepareChars("")),
            /* 19 */ decodeString(prepareChars("")),
            /* 20 */ decodeString(prepareChars("")),
            /* 21 */ decodeString(prepareChars("")),
            /* 22 */ decodeString(prepareChars("")),
            /* 23 */ decodeString(prepareChars("")),
            /* 24 */ decodeString(prepareChars(""))
    };

}
