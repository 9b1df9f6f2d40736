package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.SenderSettings;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.transport.web.common.EmailFileAllowedRequest;
import com.elrorio.inet.mft.transport.web.common.GetAllowedWebUiRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebFileInfo;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.AutoLogoutToken;
import com.elrorio.inet.mft.transport.web.tokens.SortOrderToken;
import com.elrorio.inet.Handler;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.ListOperationEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.util.FileInfo;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public abstract class AbstractMessageHandler implements Handler {
    protected static final String CURRENT_DIR = "";
    protected static final String ERROR_IO = xorDecode(toXorChars(""));
    protected static final String HTTP_SCHEME = xorDecode(toXorChars(""));
    protected static final String HTTPS_SCHEME = xorDecode(toXorChars(""));
    protected static final String LOGIN_INFO_VISIBLE = xorDecode(toXorChars(""));
    protected static final String ERROR_ACCESS_DENIED = xorDecode(toXorChars(""));
    protected final Logger logger = Logger.getLogger(messageKeys[2]);
    public static int flag;

    private static final String[] messageKeys = {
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
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")) };

    protected AbstractMessageHandler() {
    }

    protected boolean isHttpScheme(RequestContext requestContext) {
        return HTTP_SCHEME.equalsIgnoreCase(requestContext.getRequest().getScheme());
    }

    protected boolean isHttpsScheme(RequestContext requestContext) {
        return HTTPS_SCHEME.equalsIgnoreCase(requestContext.getRequest().getScheme());
    }

    protected void checkSecurity(VirtualFile virtualFile, HttpServletRequest request) {
        if (virtualFile.isSecureAccessRequired() && !HTTPS_SCHEME.equalsIgnoreCase(request.getScheme())) {
            throw new SecurityException();
        }
    }

    protected View createListView(String viewName, WebMsg msg) {
        int flag = AbstractMessageHandler.flag;
        Session session = msg.getSession();
        HttpServletRequest request = msg.getRequest();
        ResponseResult response = msg.getResult();
        SortOrderToken sortOrder = getSortOrderToken(request);

        String currentDir = CURRENT_DIR;
        FileInfo[] visibleRootDirItems = new FileInfo[0];
        try {
            FileSystem hfs = getVFS(session);
            VirtualFile workingDirectory = hfs.getWorkingDirectory();
            currentDir = workingDirectory.getPath();
            checkListOperationPermission(session, workingDirectory);

            checkSecurity(workingDirectory, request);
            visibleRootDirItems = getDirListing(hfs, workingDirectory);
        } catch (PermissionException e) {
            response.setErrorKey(ERROR_ACCESS_DENIED);
        } catch (Throwable e) {
            response.setErrorKey(ERROR_IO);
        }

        List files = new ArrayList();
        for (int i = 0,len = visibleRootDirItems.length; i < len; i++) {
            FileInfo filesInfo = visibleRootDirItems[i];
            files.add(new WebFileInfo(filesInfo));
            if (flag != 0) {
                AbstractEvent.swapPending = !AbstractEvent.swapPending;
                break;
            }
        }
        sortFiles(files, sortOrder);

        View view = new JstlView(viewName);
        view.addObject(response);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(messageKeys[12], sortOrder);
        view.addObject(messageKeys[13], getAutoLogoutToken(request));
        view.addObject(messageKeys[23], getConnectionTimeout(session));
        view.addObject(messageKeys[20], isEmailFileDenied(session));
        view.addObject(messageKeys[15], isEmailServiceEnabled(session));
        view.addObject(messageKeys[17], isAppletUiAllowed(session, request));
        view.addObject(messageKeys[18], isShowButtonsShortcuts(session));
        view.addObject(messageKeys[21], isShowTransferType(session));
        view.addObject(messageKeys[22], isDocumentViewerEnabled(session));
        view.addObject(messageKeys[19], currentDir);
        view.addObject(messageKeys[14], files);
        view.addObject(messageKeys[16], getUploadForms(session));
        return view;
    }

    protected Map<String, Object> createLoginInfoModel(WebMsg msg) {
        Session session = msg.getSession();
        AuthToken authToken = getAuthToken(msg.getRequest());
        Map result = new HashMap();
        result.put(messageKeys[8], authToken.getDomain());
        result.put(messageKeys[7], authToken.getUsername());
        result.put(messageKeys[9], isLoginInfoVisible(session));
        result.put(messageKeys[6], isShowAccountLink(session));
        result.put(messageKeys[10], Boolean.FALSE);
        return result;
    }

    protected FileSystem getVFS(Session session) {
        FileSystem hfs = (FileSystem) session.getAttribute(messageKeys[3]);
        return hfs;
    }

    protected Account getAccount(Session session) {
        return (Account) session.getAttribute(messageKeys[5]);
    }

    private void sortFiles(List<WebFileInfo> files, SortOrderToken order) {
        int flag = AbstractMessageHandler.flag;
        sw:
        switch (order.getColumn()) {
            case 1:
                Collections.sort(files, new WebFileInfo.FilenameComparator());
                if (flag == 0) {
                    break sw;
                }
            case 2:
                Collections.sort(files, new WebFileInfo.FileSizeComparator());
                if (flag == 0)
                    break sw;
            case 3:
                Collections.sort(files, new WebFileInfo.FileDateComparator());
                break sw;
            default:
                break sw;
        }

        if (!order.isAscending()) {
            // Directories stay ahead of files; each group is reversed on its own.
            int firstFileIndex = 0;
            for (int i = 0, len = files.size(); i < len; i++) {
                if (!files.get(i).isDirectory()) {
                    firstFileIndex = i;
                    break;
                }
                if (flag != 0) {
                    firstFileIndex = i + 1;
                    break;
                }
            }
            Collections.reverse(files.subList(0, firstFileIndex));
            Collections.reverse(files.subList(firstFileIndex, files.size()));
        }
    }

    protected void checkListOperationPermission(Session session, VirtualFile directory) throws PermissionException {
        new ListOperationEvent(session, getAccount(session), directory).checkPermission();
    }

    protected AuthToken getAuthToken(HttpServletRequest request) {
        return (AuthToken) request.getSession().getAttribute(AuthToken.class.getName());
    }

    protected void setAuthToken(HttpServletRequest request, AuthToken authToken) {
        request.getSession().setAttribute(AuthToken.class.getName(), authToken);
    }

    protected FileInfo[] getDirListing(FileSystem fileSystem, VirtualFile dir) throws Exception {
        int flag = AbstractMessageHandler.flag;
        List allowedFI = new ArrayList();
        FileInfo[] files = fileSystem.list(dir);
        for (int i = 0,length = files.length; i < length; i++) {
            FileInfo fileInfo = files[i];
            if (!CURRENT_DIR.equals(fileInfo.getName())) {
                allowedFI.add(fileInfo);
            }
            if (flag != 0) {
                break;
            }
        }
        return (FileInfo[]) allowedFI.toArray(new FileInfo[allowedFI.size()]);
    }

    protected boolean isEmailFileDenied(Session session) {
        return new EmailFileAllowedRequest(getDomainContext(session).getEnclosedContext()).fire().isDenied() || !isEmailServiceEnabled(session);
    }

    private boolean isEmailServiceEnabled(Session session) {
        try {
            return ((Account) session.getAttribute(messageKeys[5])).isEmailFileTransferAllowed() && new SenderSettings(getDomainContext(session)).getSettings().isEnabled();
        } catch (Exception e) {
            logger.log(Level.WARNING, messageKeys[24], e);
            return false;
        }
    }

    private Boolean isAppletUiAllowed(Session session, HttpServletRequest request) {
        GetAllowedWebUiRequest req = new GetAllowedWebUiRequest(getDomainContext(session), request.getScheme());
        return req.fire().isAppletUiAllowed();
    }

    private AutoLogoutToken getAutoLogoutToken(HttpServletRequest request) {
        return (AutoLogoutToken) request.getSession().getAttribute(AutoLogoutToken.class.getName());
    }

    private SortOrderToken getSortOrderToken(HttpServletRequest request) {
        return (SortOrderToken) request.getSession().getAttribute(SortOrderToken.class.getName());
    }

    private Boolean isLoginInfoVisible(Session session) {
        return getSessionAttribute(session, messageKeys[1]);
    }

    private Boolean isShowAccountLink(Session session) {
        return getSessionAttribute(session, messageKeys[25]);
    }

    private Boolean isShowButtonsShortcuts(Session session) {
        return getSessionAttribute(session, messageKeys[27]);
    }

    private Boolean isShowTransferType(Session session) {
        return getSessionAttribute(session, messageKeys[4]);
    }

    private Boolean isDocumentViewerEnabled(Session session) {
        return getSessionAttribute(session, messageKeys[11]);
    }

    private Long getConnectionTimeout(Session session) {
        return getSessionAttribute(session, messageKeys[26]);
    }

    private List<Form> getUploadForms(Session session) {
        int flag = AbstractMessageHandler.flag;
        List<Form> forms = getSessionAttribute(session, messageKeys[0]);
        List<Form> forms_ = new LinkedList<Form>(forms);
        String accountGroup = getAccount(session).getGroupName();

        for (Iterator<Form> iterator = forms_.iterator(); iterator.hasNext(); ) {
            Form form = iterator.next();
            if (!form.isEnabled() || (form.getGroup() != null && !form.getGroup().equals(accountGroup))) {
                iterator.remove();
            }
            if (flag != 0) {
                break;
            }
        }
        return forms_;
    }

    private <T> T getSessionAttribute(Session session, String key) {
        return (T) session.getAttribute(key);
    }

    private EventContext getDomainContext(Session session) {
        return session.getEnclosedContext().getEnclosedContext();
    }

    private static char[] toXorChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x7c);
        return chars;
    }

    // Decodes a string with a repeating five-value XOR key.
    private static String xorDecode(char chars[]) {
        for (int i = 0,l=chars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
