package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.mft.EmailSettings;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.transport.web.common.EmailFileAllowedRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebFileInfo;
import com.elrorio.inet.mft.transport.web.common.WebFileInfo.FileDateComparator;
import com.elrorio.inet.mft.transport.web.common.WebFileInfo.FileSizeComparator;
import com.elrorio.inet.mft.transport.web.common.WebFileInfo.FilenameComparator;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.AutoLogoutToken;
import com.elrorio.inet.mft.transport.web.tokens.SortOrderToken;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.BeforeListEvent;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.CollectionTools;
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

public abstract class AbstractMessageHandler implements MessageHandler {

    protected AbstractMessageHandler() {}

    protected static final String CURRENT_DIR = "";
    protected final Logger logger = Logger.getLogger(strings[1]);

    protected boolean isHttpScheme(RequestContext context) {
        return HTTP_SCHEME.equalsIgnoreCase(context.getRequest().getScheme());
    }

    protected boolean isHttpsScheme(RequestContext context) {
        return HTTPS_SCHEME.equalsIgnoreCase(context.getRequest().getScheme());
    }

    protected void checkSecurity(VirtualFile file, HttpServletRequest request) {
        if (file.isSecureOnly()) {
            if (!request.isSecure()) {
                throw new SecurityException();
            }
        }
    }

    protected JstlView createListView(List<WebFileInfo> files, WebMsg msg) {
        int exit = AbstractMessageHandler.loopGuard;
        HttpServletRequest request = msg.getRequest();
        Connection2 connection = msg.getConnection();
        
        SortOrderToken sortOrderToken = getSortOrderToken(request);
        sortFiles(files, sortOrderToken);

        JstlView view = new JstlView(strings[9]);
        view.addObject(msg.getResult());
        view.addModel(createLoginInfoModel(msg));
        view.addObject(strings[16], sortOrderToken);
        view.addObject(strings[7], getAutoLogoutToken(request));
        view.addObject(strings[8], getConnectionTimeout(connection));
        view.addObject(strings[10], isEmailFileDenied(connection));
        view.addObject(strings[12], isEmailServiceEnabled(connection));
        view.addObject(strings[19], msg.getRequestContext().isAppletUiAllowed());
        view.addObject(strings[14], isShowButtonsShortcuts(connection));
        view.addObject(strings[15], isShowTransferType(connection));
        view.addObject(strings[5], isShowSearch(connection));
        view.addObject(strings[18], isDocumentViewerEnabled(connection));
        view.addObject(strings[11], isUseFlashUploadComponent(connection));
        view.addObject(strings[13], getWorkingDir(connection).getPath());
        view.addObject(strings[17], files);
        view.addObject(strings[6], getUploadForms(connection));

        if(exit != 0) {
            AbstractEvent.flowFlag = !AbstractEvent.flowFlag;
        }
        return view;
    }

    protected View createListView(WebMsg msg) {
        int exit = AbstractMessageHandler.loopGuard;
        Connection2 connection = msg.getConnection();
        ResponseResult result = msg.getResult();
        
        List<FileInfo> files = new ArrayList<FileInfo>();
        VirtualFileSystem vfs;
        try {
            vfs = getVFS(connection);
            VirtualFile dir = vfs.getWorkingDirectory();

            checkListOperationPermission(connection, dir);
            checkSecurity(dir, msg.getRequest());

            files = getDirListing(vfs, dir);
        } catch (PermissionException e) {
            result.setErrorKey(ERROR_ACCESS_DENIED);
        } catch (Throwable e) {
            result.setErrorKey(ERROR_IO);
        }

        List<WebFileInfo> webFiles = new ArrayList<WebFileInfo>(files.size());
        for (FileInfo info : files) {
            webFiles.add(new WebFileInfo(info));
            if (exit != 0) {
                break;
            }
        }
        return createListView(webFiles, msg);
    }

    protected Map<String, Object> createLoginInfoModel(WebMsg msg) {
        return createLoginInfoModel(msg, isShowAccountLink(msg.getConnection()), false);
    }

    protected Map<String, Object> createLoginInfoModel(WebMsg msg, boolean showAccount, boolean showLogin) {
        Connection2 connection = msg.getConnection();
        AuthToken authToken = getAuthToken(msg.getRequest());
        Map<String, Object> model = new HashMap<String, Object>();
        model.put(strings[26], authToken.getDomain());
        model.put(strings[28], authToken.getUsername());
        model.put(strings[24], isLoginInfoVisible(connection));
        model.put(strings[25], showAccount);
        model.put(strings[27], showLogin);
        return model;
    }

    protected VirtualFileSystem getVFS(Connection2 connection) {
        return getSessionAttribute(connection, strings[30]);
    }

    protected Account getAccount(Connection2 connection) {
        return getSessionAttribute(connection, strings[31]);
    }

    private void sortFiles(List<WebFileInfo> files, SortOrderToken sortOrderToken) {
        int exit = AbstractMessageHandler.loopGuard;
        switch (sortOrderToken.getColumn()) {
            case 1:
                Collections.sort(files, new FilenameComparator());
                if (exit == 0) {
                    break;
                }
            case 2:
                Collections.sort(files, new FileSizeComparator());
                if (exit == 0) {
                    break;
                }
            case 3:
                Collections.sort(files, new FileDateComparator());
        }

        if (!sortOrderToken.isAscending()) {
            // directories stay ahead of files; each group is reversed on its own
            int k = 0;
            for (int i = 0, len = files.size(); i < len && files.get(i).isDirectory(); ) {
                i++;
                k = i;
                if (exit != 0) {
                    break;
                }
            }

            Collections.reverse(files.subList(0, k));
            Collections.reverse(files.subList(k, files.size()));
        }
    }

    protected void checkListOperationPermission(Connection2 connection, VirtualFile dir) throws PermissionException {
        new BeforeListEvent(connection, getAccount(connection), dir).checkPermission();
    }

    protected AuthToken getAuthToken(HttpServletRequest request) {
        return (AuthToken) request.getSession().getAttribute(AuthToken.class.getName());
    }

    protected void setAuthToken(HttpServletRequest request, AuthToken authToken) {
        request.getSession().setAttribute(AuthToken.class.getName(), authToken);
    }

    protected List<FileInfo> getDirListing(VirtualFileSystem vfs, VirtualFile dir) throws Exception {
        int exit = AbstractMessageHandler.loopGuard;
        List<FileInfo> infos = CollectionTools.newLinkedList();
        
        FileInfo[] files = listFiles(vfs, dir);
        for (FileInfo info : files) {
            if (!CURRENT_DIR.equals(info.getName())) {
                infos.add(info);
            }
            if (exit != 0) {
                break;
            }
        }

        return infos;
    }

    protected FileInfo[] listFiles(VirtualFileSystem vfs, VirtualFile dir) throws Exception {
        VirtualFile parent = vfs.findFile(VfsPaths.parent(dir.getPath()));
        FileInfo[] files;

        if (parent == null || parent.getPath().equals(dir.getPath()) || parent.getPermissions().isSubdirectoriesBrowsingAllowed()) {
            files = vfs.listFiles(dir.getPath());
        } else {
            files = new FileInfo[0];
        }
        return files;
       
    }

    protected boolean isEmailFileDenied(Connection2 connection) {
        return new EmailFileAllowedRequest(getDomainContext(connection).getEnclosedContext()).fire().isDenied() || !isEmailServiceEnabled(connection);
    }

    private VirtualFile getWorkingDir(Connection2 connection) {
        return getVFS(connection).getWorkingDirectory();
    }

    private boolean isEmailServiceEnabled(Connection2 connection) {
        try {
            return ((Account) connection.getAttribute(strings[31])).isEmailFileTransferAllowed() && new EmailSettings(getDomainContext(connection)).getService().isEnabled();
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[32], e);
            return false;
        }
    }

    private AutoLogoutToken getAutoLogoutToken(HttpServletRequest request) {
        return (AutoLogoutToken) request.getSession().getAttribute(AutoLogoutToken.class.getName());
    }

    private SortOrderToken getSortOrderToken(HttpServletRequest request) {
        return (SortOrderToken) request.getSession().getAttribute(SortOrderToken.class.getName());
    }

    private Boolean isLoginInfoVisible(Connection2 connection) {
        return (Boolean) getSessionAttribute(connection, strings[2]);
    }

    private Boolean isShowAccountLink(Connection2 connection) {
        return (Boolean) getSessionAttribute(connection, strings[3]);
    }

    private Boolean isShowButtonsShortcuts(Connection2 connection) {
        return (Boolean) getSessionAttribute(connection, strings[22]);
    }

    private Boolean isShowTransferType(Connection2 connection) {
        return (Boolean) getSessionAttribute(connection, strings[0]);
    }

    private Boolean isShowSearch(Connection2 connection) {
        return (Boolean) getSessionAttribute(connection, strings[29]);
    }

    private Boolean isDocumentViewerEnabled(Connection2 connection) {
        return (Boolean) getSessionAttribute(connection, strings[23]);
    }

    private Boolean isUseFlashUploadComponent(Connection2 connection) {
        return (Boolean) getSessionAttribute(connection, strings[20]);
    }

    private Long getConnectionTimeout(Connection2 connection) {
        return (Long) getSessionAttribute(connection, strings[21]);
    }

    private List<Form> getUploadForms(Connection2 connection) {
        int exit = AbstractMessageHandler.loopGuard;
        List<Form> forms = getSessionAttribute(connection, strings[4]);
        List<Form> filteredForms = new LinkedList<Form>(forms);
        String groupName = getAccount(connection).getGroupName();
        for (Iterator<Form> it = filteredForms.iterator(); it.hasNext(); ) {
            Form form = it.next();
            if (!form.isEnabled() || form.getGroup() != null && !form.getGroup().equals(groupName)) {
                it.remove();
            }
            if (exit != 0) {
                break;
            }
        }
        return filteredForms;
    }

    @SuppressWarnings("unchecked")
    private <T> T getSessionAttribute(Connection2 connection, String key) {
        return (T) connection.getAttribute(key);
    }

    private EventContext getDomainContext(Connection2 connection) {
        return connection.getEnclosedContext().getEnclosedContext();
    }

    protected static final String HTTP_SCHEME;
    protected static final String LOGIN_INFO_VISIBLE;
    protected static final String HTTPS_SCHEME;
    protected static final String ERROR_ACCESS_DENIED;
    protected static final String ERROR_IO;

    public static int loopGuard = 0;

    private static final String[] strings;

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 45;
        }
        return chars;
    }

    private static String decodeString(char[] buffer) {
        for (int i = 0, len = buffer.length; i < len; ++i) {
            buffer[i] ^= i % 5 == 0 ? 62 : i % 5 == 1 ? 78 : i % 5 == 2 ? 55 : i % 5 == 3 ? 47 : 45;
        }
        return new String(buffer).intern();
    }

    static {
        String[] strs = new String[33];
        HTTP_SCHEME = decodeString(toXorChars(""));
        LOGIN_INFO_VISIBLE = decodeString(toXorChars(""));
        HTTPS_SCHEME = decodeString(toXorChars(""));
        ERROR_ACCESS_DENIED = decodeString(toXorChars(""));
        ERROR_IO = decodeString(toXorChars(""));
        strs[0] = decodeString(toXorChars(""));
        strs[1] = decodeString(toXorChars(""));
        strs[2] = decodeString(toXorChars(""));
        strs[3] = decodeString(toXorChars(""));
        strs[4] = decodeString(toXorChars(""));
        strs[5] = decodeString(toXorChars(""));
        strs[6] = decodeString(toXorChars(""));
        strs[7] = decodeString(toXorChars(""));
        strs[8] = decodeString(toXorChars(""));
        strs[9] = decodeString(toXorChars(""));
        strs[10] = decodeString(toXorChars(""));
        strs[11] = decodeString(toXorChars(""));
        strs[12] = decodeString(toXorChars(""));
        strs[13] = decodeString(toXorChars(""));
        strs[14] = decodeString(toXorChars(""));
        strs[15] = decodeString(toXorChars(""));
        strs[16] = decodeString(toXorChars(""));
        strs[17] = decodeString(toXorChars(""));
        strs[18] = decodeString(toXorChars(""));
        strs[19] = decodeString(toXorChars(""));
        strs[20] = decodeString(toXorChars(""));
        strs[21] = decodeString(toXorChars(""));
        strs[22] = decodeString(toXorChars(""));
        strs[23] = decodeString(toXorChars(""));
        strs[24] = decodeString(toXorChars(""));
        strs[25] = decodeString(toXorChars(""));
        strs[26] = decodeString(toXorChars(""));
        strs[27] = decodeString(toXorChars(""));
        strs[28] = decodeString(toXorChars(""));
        strs[29] = decodeString(toXorChars(""));
        strs[30] = decodeString(toXorChars(""));
        strs[31] = decodeString(toXorChars(""));
        strs[32] = decodeString(toXorChars(""));
        strings = strs;
    }
}
