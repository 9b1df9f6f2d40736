package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.mft.EmailService;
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
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileAccessEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.AccountFileSystem;
import com.elrorio.util.FileInfo;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public abstract class AbstractMessageHandler
        implements MessageHandler {

    protected static final String CURRENT_DIR = "";
    protected static final String LOGIN_INFO_VISIBLE =
            toString(toChars(""));

    protected static final String HTTPS_SCHEME = toString(toChars(""));
    protected static final String HTTP_SCHEME = toString(toChars(""));

    protected static final String ERROR_ACCESS_DENIED =
            toString(toChars(""));

    protected static final String ERROR_IO = toString(toChars(""));

    public static boolean breakFlag;

    private static final String[] strings;

    static {
        String[] values = new String[24];
        values[0] = toString(toChars(""));
        values[1] = toString(toChars(""));
        values[2] = toString(toChars(""));
        values[3] = toString(toChars(""));
        values[4] = toString(toChars(""));
        values[5] = toString(toChars(""));
        values[6] = toString(toChars(""));
        values[7] = toString(toChars(""));
        values[8] = toString(toChars(""));
        values[9] = toString(toChars(""));
        values[10] = toString(toChars(""));
        values[11] = toString(toChars(""));
        values[12] = toString(toChars(""));
        values[13] = toString(toChars(""));
        values[14] = toString(toChars(""));
        values[15] = toString(toChars(""));
        values[16] = toString(toChars(""));
        values[17] = toString(toChars(""));
        values[18] = toString(toChars(""));
        values[19] = toString(toChars(""));
        values[20] = toString(toChars(""));
        values[21] = toString(toChars(""));
        values[22] = toString(toChars(""));
        values[23] = toString(toChars(""));
        strings = values;
    }

    protected final Logger logger =  Logger.getLogger(strings[18]);

    protected AbstractMessageHandler() {
    }

    protected boolean isHttpScheme(RequestContext rc) {
        return HTTP_SCHEME.equalsIgnoreCase(rc.getRequest().getScheme());
    }

    protected boolean isHttpsScheme(RequestContext rc) {
        return HTTPS_SCHEME.equalsIgnoreCase(rc.getRequest().getScheme());
    }

    protected void checkSecurity(VirtualFile folder, HttpServletRequest request) {
        if (folder.isHttpsOnly() && !HTTPS_SCHEME.equalsIgnoreCase(request.getScheme())) {
            throw new SecurityException();
        }
    }

    protected View createListView(String viewName, WebMsg msg) {
        Session s = msg.getSession();
        HttpServletRequest request = msg.getRequest();
        ResponseResult response = msg.getResult();

        SortOrderToken sortOrder = getSortOrderToken(request);


        String vfsRelativeDir = CURRENT_DIR;
        FileInfo[] fileInfoArray = new FileInfo[0];

        try {
            AccountFileSystem vfs = getVFS(s);
            VirtualFile folder = vfs.getCurrentDirectory();
            vfsRelativeDir = folder.getPath();
            checkListOperationPermission(s, folder);
            checkSecurity(folder, request);
            fileInfoArray = getDirListing(vfs, folder);
        } catch (PermissionException e) {
            response.setErrorKey(ERROR_ACCESS_DENIED);
        } catch (Throwable th) {
            response.setErrorKey(ERROR_IO);
        }

        List fileList = new ArrayList();
        for (int i = 0; i < fileInfoArray.length; ++i) {
            fileList.add(new WebFileInfo(fileInfoArray[i]));
        }
        sortFiles(fileList, sortOrder);

        View view = new JstlView(viewName);
        view.addObject(response);
        view.addModel(createLoginInfoModel(msg));

        view.addObject(strings[15], sortOrder);
        view.addObject(strings[13], getAutoLogoutToken(request));
        view.addObject(strings[8], getConnectionTimeout(s));
        view.addObject(strings[12],
                        isEmailFileDenied(s));
        view.addObject(strings[7],
                        isEmailServiceEnabled(s));
        view.addObject(strings[14], isAppletUiAllowed(s, request));
        view.addObject(strings[11],
                        getShowButtonsShortcuts(s));
        view.addObject(strings[10],
                        getShowTransferType(s));
        view.addObject(strings[9], vfsRelativeDir);

        view.addObject(strings[6], fileList);
        return view;
    }

    protected Map createLoginInfoModel(WebMsg msg) {
        Session session = msg.getSession();
        HttpServletRequest request = msg.getRequest();

        AuthToken authToken = getAuthToken(request);

        Map model = new HashMap();

        model.put(strings[5],
                authToken.getDomain());
        model.put(strings[3],
                authToken.getUsername());
        model.put(strings[2],
                isLoginInfoVisible(session));
        model.put(strings[4],
                isShowAccountLink(session));
        model.put(strings[1], Boolean.FALSE);

        return model;
    }

    protected AccountFileSystem getVFS(Session session) {
        return (AccountFileSystem) session
                .getOption(strings[22]);
    }

    protected Account getAccount(Session session) {
        return (Account) session.getOption(strings[16]);
    }

    private void sortFiles(List files, SortOrderToken sortOrder) {
        switch (sortOrder.getColumn()) {
            case 1:
                Collections.sort(files, new WebFileInfo.FilenameComparator());
                break;

            case 2:
                Collections.sort(files, new WebFileInfo.FileSizeComparator());
                break;

            case 3:
                Collections.sort(files, new WebFileInfo.FileDateComparator());
                break;

            default:
        }

        if (!sortOrder.isAscending()) {
            // directories stay in front; each group is reversed on its own
            int lastDirIndex = 0;
            for (int i = 0, size = files.size(); i < size; ++i) {
                WebFileInfo webFileInfo = (WebFileInfo) files.get(i);
                if (!webFileInfo.isDirectory()) {
                    break;
                }
                lastDirIndex = i + 1;
            }
            Collections.reverse(files.subList(0, lastDirIndex));
            Collections.reverse(files.subList(lastDirIndex, files.size()));
        }
    }

    protected void checkListOperationPermission(Session session, VirtualFile folder)
            throws PermissionException {

        FileAccessEvent action =
                new FileAccessEvent(session, getAccount(session), folder);
        action.fire();
    }

    protected AuthToken getAuthToken(HttpServletRequest request) {
        return (AuthToken) request.getSession().getAttribute(
                AuthToken.class.getName());
    }

    protected void setAuthToken(HttpServletRequest request, AuthToken authToken) {
        request.getSession().setAttribute(
                AuthToken.class.getName(), authToken);
    }

    protected FileInfo[] getDirListing(AccountFileSystem vfs, VirtualFile dir)
            throws Exception {

        List files = new ArrayList();
        FileInfo[] fis = vfs.listFiles(dir);

        for (int i = 0; i < fis.length; ++i) {
            FileInfo fi = fis[i];
            if (!CURRENT_DIR.equals(fi.getName())) {
                files.add(fi);
            }
        }
        return (FileInfo[]) files
                .toArray(new FileInfo[files.size()]);
    }

    protected Boolean isLoginInfoVisible(Session session) {
        return (Boolean) session.getOption(strings[21]);
    }

    private Boolean isShowAccountLink(Session session) {
        return (Boolean) session.getOption(strings[20]);
    }

    protected boolean isEmailFileDenied(Session session) {

        EventContext domainContext = getDomainContext(session);

        return new EmailFileAllowedRequest(domainContext.getEnclosedContext())
                .fire().isDenied() || !isEmailServiceEnabled(session);
    }

    private boolean isEmailServiceEnabled(Session session) {
        try {

            EventContext domainContext = getDomainContext(session);
            Account account = (Account) session.getOption(strings[16]);

            return
                    account.isEmailFileTransferAllowed()
                    &&
                            new EmailService(domainContext).getSettings()
                                    .isEnabled();

        } catch (Exception e) {
            logger.log(Level.WARNING, strings[17], e);
        }
        return false;
    }

    private Boolean isAppletUiAllowed(Session session, HttpServletRequest request) {

        EventContext domainContext = getDomainContext(session);

        return new GetAllowedWebUiRequest(domainContext, request.getScheme())
                .fire().isAppletUiAllowed();
    }

    private Boolean getShowButtonsShortcuts(Session session) {
        return (Boolean) session.getOption(strings[23]);
    }

    private Boolean getShowTransferType(Session session) {
        return (Boolean) session.getOption(strings[0]);
    }

    private Long getConnectionTimeout(Session session) {
        return (Long) session.getOption(strings[19]);
    }

    private AutoLogoutToken getAutoLogoutToken(HttpServletRequest request) {
        return (AutoLogoutToken) request.getSession()
                .getAttribute(AutoLogoutToken.class.getName());
    }

    private SortOrderToken getSortOrderToken(HttpServletRequest request) {
        return (SortOrderToken) request.getSession().getAttribute(
                SortOrderToken.class.getName());
    }


    private EventContext getDomainContext(Session session) {
        return session.getEnclosedContext().getEnclosedContext();
    }


    private static char[] toChars(String value) {

        char[] chars = value.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'Z');
        }

        return chars;
    }

    private static String toString(char[] value) {
        for (int i = 0, length = value.length; i < length; ++i) {
            value[i] ^= i % 5 == 0 ? 86 : i % 5 == 1 ? 75 : i % 5 == 2 ? 37 : i % 5 == 3 ? 46 : 90;
        }
        return new String(value).intern();
    }
}
