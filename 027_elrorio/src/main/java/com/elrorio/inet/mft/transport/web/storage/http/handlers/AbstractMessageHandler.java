package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ClientSession;
import com.elrorio.inet.SessionEventHandler;
import com.elrorio.inet.mft.EmailFileTransferRequest;
import com.elrorio.inet.mft.EmailFileTransferSettingsRequest;
import com.elrorio.inet.mft.TagCloudRequest;
import com.elrorio.inet.mft.subsystems.dropzone.web.UploadFormsRequest;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebFileInfo;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.AutoLogoutToken;
import com.elrorio.inet.mft.transport.web.tokens.SortOrderToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.PathTools;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public abstract class AbstractMessageHandler implements SessionEventHandler {

    private static final String[] strings;
    protected static final String CURRENT_DIR = "";

    protected static final String ERROR_IO;
    protected static final String ERROR_ACCESS_DENIED;

    // Global switch; when non-zero it alters sorting, listing loops and error reporting.
    public static int controlFlag;

    protected final Logger logger = Logger.getLogger(strings[33]);

    protected AbstractMessageHandler() {
    }

    protected void checkSecurity(VirtualFile targetDir, HttpServletRequest request) {
        if (targetDir.isSecureConnectionRequired() && !request.isSecure()) {
            throw new SecurityException();
        }
    }

    protected JstlView createListView(List<WebFileInfo> files, WebMsg request) {
        int flag = controlFlag;
        HttpServletRequest httpRequest = request.getRequest();
        ClientSession session = request.getClientSession();
        SortOrderToken sortToken = getSortOrderToken(httpRequest);
        sortFiles(files, sortToken);

        JstlView listView = new JstlView(strings[20]);
        listView.addObject(request.getResult());
        listView.addModel(createLoginInfoModel(request));
        listView.addObject(strings[16], sortToken);
        listView.addObject(strings[18], getAutoLogoutToken(httpRequest));
        listView.addObject(strings[6], getConnectionTimeout(session));
        listView.addObject(strings[5], isEmailFileTransferAllowed(request));
        listView.addObject(strings[19], isEmailFileTransferEnabled(request));
        listView.addObject(strings[21], request.getRequestContext().isAppletUiAllowed());
        listView.addObject(strings[17], isShowButtonsShortcuts(session));
        listView.addObject(strings[8], isShowTransferType(session));
        listView.addObject(strings[7], isShowSearchForm(session));
        listView.addObject(strings[12], isTaggingAllowed(session));
        listView.addObject(strings[13], isDocumentViewerEnabled(session));
        listView.addObject(strings[11], isUseFlashUploadComponent(session));
        listView.addObject(strings[14], getWorkingDir(session).getPath());
        listView.addObject(strings[10], files);
        listView.addObject(strings[9], getTagCloudItems(session, request.getRequestContext()));
        listView.addObject(strings[15], getUploadForms(request.getRequestContext()));
        if (flag != 0) {
            AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
        }
        return listView;
    }

    protected View createListView(WebMsg request) {
        int flag = controlFlag;
        ClientSession session = request.getClientSession();
        ResponseResult result = request.getResult();
        List<FileInfo> files = new ArrayList<>();

        try {
            VirtualFileSystem accessRights = getVFS(session);
            VirtualFile target = accessRights.getCurrentDirectory();

            checkSecurity(target, request.getRequest());

            files = getDirListing(accessRights, target);
        } catch (PermissionException ex) {
            result.setErrorKey(ERROR_ACCESS_DENIED);
        } catch (Throwable ex) {
            result.setErrorKey(ERROR_IO);
        }

        List webFiles = new ArrayList(files.size());
        for (FileInfo file : files) {
            webFiles.add(new WebFileInfo(file));
            if (flag != 0) {
                break;
            }
        }

        return createListView(webFiles, request);
    }

    protected Map<String, Object> createLoginInfoModel(WebMsg request) {
        return createLoginInfoModel(request, isShowAccountLink(request.getClientSession()), false);
    }

    protected Map<String, Object> createLoginInfoModel(WebMsg request, boolean isAccountLinkVisible, boolean isSecuredLogin) {
        int flag = controlFlag;
        ClientSession session = request.getClientSession();
        AuthToken authToken = getAuthToken(request.getRequest());
        Map<String, Object> model = new HashMap<String, Object>();

        model.put(strings[31], authToken.getDomain());
        model.put(strings[29], authToken.getUsername());
        model.put(strings[27], isLoginInfoVisible(session));
        model.put(strings[30], isAccountLinkVisible);
        model.put(strings[28], isSecuredLogin);
        if (AbstractEvent.toggleFlag) {
            flag++;
            controlFlag = flag;
        }
        return model;
    }

    protected VirtualFileSystem getVFS(ClientSession clientSession) {
        return (VirtualFileSystem) clientSession.getAttribute(strings[0]);
    }

    protected Account getAccount(ClientSession clientSession) {
        return (Account) clientSession.getAttribute(strings[22]);
    }

    private void sortFiles(List<WebFileInfo> files, SortOrderToken sortOrderToken) {
        int flag = controlFlag;
        // With a non-zero flag each sort falls through to the following ones.
        switch (sortOrderToken.getColumn()) {
            case 1:
                Collections.sort(files, new WebFileInfo.FilenameComparator());
                if (flag == 0) {
                    break;
                }
            case 2:
                Collections.sort(files, new WebFileInfo.FileSizeComparator());
                if (flag == 0) {
                    break;
                }
            case 3:
                Collections.sort(files, new WebFileInfo.FileDateComparator());
        }
        if (!sortOrderToken.isAscending()) {
            int index = 0;
            for (int i = 0, n = files.size(); (i < n) && files.get(i).isDirectory();) {
                i++;
                index = i;
                if (flag != 0) {
                    break;
                }
            }
            Collections.reverse(files.subList(0, index));
            Collections.reverse(files.subList(index, files.size()));
        }
    }

    protected AuthToken getAuthToken(HttpServletRequest request) {
        return (AuthToken) request.getSession().getAttribute(AuthToken.class.getName());
    }

    protected List<FileInfo> getDirListing(VirtualFileSystem filesystemService, VirtualFile targetDir) throws Exception {
        int flag = controlFlag;
        List<FileInfo> validFiles = CollectionTools.newLinkedList();
        FileInfo[] files = listFiles(filesystemService, targetDir);
        for (FileInfo file : files) {
            if (!CURRENT_DIR.equals(file.getName())) {
                validFiles.add(file);
            }
            if (flag != 0) {
                break;
            }
        }
        return validFiles;
    }

    protected FileInfo[] listFiles(VirtualFileSystem filesystemService, VirtualFile targetDir) throws Exception {
        VirtualFile parentDir = filesystemService.getFile(PathTools.getParentPath(targetDir.getPath()));
        if ((parentDir == null) || (parentDir.getPath().equals(targetDir.getPath())) || parentDir.getSettings().isSubdirectoriesBrowsingAllowed()) {
            return filesystemService.listFiles(targetDir.getPath());
        }
        return new FileInfo[0];
    }

    protected boolean isEmailFileTransferAllowed(WebMsg request) {
        try {
            WebTools.getWebAppContext(request.getRequest()).getApplicationContext().post(new EmailFileTransferRequest());
            return true;
        } catch (Request.RequestException ex) {
        }

        return false;
    }


    private boolean isEmailFileTransferEnabled(WebMsg request) {
        try {
            boolean isEnabled = WebTools.getWebAppContext(request.getRequest()).
                    getApplicationContext().post(new EmailFileTransferSettingsRequest()).getSettings().isEnabled();
            boolean isEmailTransferSupported = (Boolean) request.getClientSession().getAttribute(strings[24]);
            return ((Account) request.getClientSession().getAttribute(strings[22])).isEmailFileTransferAllowed()
                    && isEmailTransferSupported && isEnabled;

        } catch (Exception ex) {
            logger.log(Level.WARNING, strings[23], ex);
        }

        return false;
    }

    private VirtualFile getWorkingDir(ClientSession clientSession) {
        return getVFS(clientSession).getCurrentDirectory();
    }

    private Map<String, Integer> getTagCloudItems(ClientSession clientSession, RequestContext request) {
        try {
            String domain = request.getAuthentication().getDomain();
            String accountId = getAccount(clientSession).getLogin();

            return request.postApplicationRequest(new TagCloudRequest(domain, accountId)).getItems();
        } catch (Request.RequestException ex) {
        }
        return Collections.emptyMap();
    }

    private AutoLogoutToken getAutoLogoutToken(HttpServletRequest request) {
        return (AutoLogoutToken) request.getSession().getAttribute(AutoLogoutToken.class.getName());
    }

    private SortOrderToken getSortOrderToken(HttpServletRequest request) {
        return (SortOrderToken) request.getSession().getAttribute(SortOrderToken.class.getName());
    }

    private Boolean isLoginInfoVisible(ClientSession clientSession) {
        return getSessionAttribute(clientSession, strings[1]);
    }

    private Boolean isShowAccountLink(ClientSession clientSession) {
        return getSessionAttribute(clientSession, strings[32]);
    }

    private Boolean isShowButtonsShortcuts(ClientSession clientSession) {
        return getSessionAttribute(clientSession, strings[4]);
    }

    private Boolean isShowTransferType(ClientSession clientSession) {
        return getSessionAttribute(clientSession, strings[34]);
    }

    private Boolean isShowSearchForm(ClientSession clientSession) {
        return getSessionAttribute(clientSession, strings[2]);
    }

    private Boolean isTaggingAllowed(ClientSession clientSession) {
        return isShowSearchForm(clientSession);
    }

    private Boolean isDocumentViewerEnabled(ClientSession clientSession) {
        return getSessionAttribute(clientSession, strings[3]);
    }

    private Boolean isUseFlashUploadComponent(ClientSession clientSession) {
        return getSessionAttribute(clientSession, strings[25]);
    }

    private Long getConnectionTimeout(ClientSession clientSession) {
        return getSessionAttribute(clientSession, strings[26]);
    }

    private List<Form> getUploadForms(RequestContext request) {
        String domain = request.getAuthentication().getDomain();
        String accountName = getAccount(request.getSession()).getLogin();

        try {
            return WebTools.getWebAppContext(request.getRequest()).
                    getApplicationContext().post(new UploadFormsRequest(domain, accountName)).getForms();
        } catch (Request.RequestException ex) {
        }
        return Collections.emptyList();
    }

    private <T> T getSessionAttribute(ClientSession clientSession, String attributeName) {
        return (T) clientSession.getAttribute(attributeName);
    }

    static {
        String[] values = new String[35];
        ERROR_IO = decryptString(xorChars(""));
        ERROR_ACCESS_DENIED = decryptString(xorChars(""));
        values[0] = decryptString(xorChars(""));
        values[1] = decryptString(xorChars(""));
        values[2] = decryptString(xorChars(""));
        values[3] = decryptString(xorChars(""));
        values[4] = decryptString(xorChars(""));
        values[5] = decryptString(xorChars(""));
        values[6] = decryptString(xorChars(""));
        values[7] = decryptString(xorChars(""));
        values[8] = decryptString(xorChars(""));
        values[9] = decryptString(xorChars(""));
        values[10] = decryptString(xorChars(""));
        values[11] = decryptString(xorChars(""));
        values[12] = decryptString(xorChars(""));
        values[13] = decryptString(xorChars(""));
        values[14] = decryptString(xorChars(""));
        values[15] = decryptString(xorChars(""));
        values[16] = decryptString(xorChars(""));
        values[17] = decryptString(xorChars(""));
        values[18] = decryptString(xorChars(""));
        values[19] = decryptString(xorChars(""));
        values[20] = decryptString(xorChars(""));
        values[21] = decryptString(xorChars(""));
        values[22] = decryptString(xorChars(""));
        values[23] = decryptString(xorChars(""));
        values[24] = decryptString(xorChars(""));
        values[25] = decryptString(xorChars(""));
        values[26] = decryptString(xorChars(""));
        values[27] = decryptString(xorChars(""));
        values[28] = decryptString(xorChars(""));
        values[29] = decryptString(xorChars(""));
        values[30] = decryptString(xorChars(""));
        values[31] = decryptString(xorChars(""));
        values[32] = decryptString(xorChars(""));
        values[33] = decryptString(xorChars(""));
        values[34] = decryptString(xorChars(""));
        strings = values;
    }

    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x32;
        }

        return chars;
    }

    // Decodes the obfuscated string constants with a repeating five-value XOR key.
    private static String decryptString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 50;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
