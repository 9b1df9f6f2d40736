package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.EventHandler2;
import com.elrorio.inet.mft.ServiceEvent;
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
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.ListPermissionCheck;
import com.elrorio.inet.vfs.PathResolver;
import com.elrorio.inet.vfs.VfsFile;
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

public abstract class AbstractMessageHandler implements EventHandler2 {

    // When set, the loops and sort cases below take their alternate paths
    public static boolean breakLoops;

    protected static final String HTTP_SCHEME = reveal(toMaskedChars(""));
    protected static final String HTTPS_SCHEME = reveal(toMaskedChars(""));

    protected final Logger logger = Logger.getLogger(encodedStrings[0x1a]);
    protected static final String CURRENT_DIR = "";

    protected static final String LOGIN_INFO_VISIBLE = reveal(toMaskedChars(""));
    protected static final String ERROR_ACCESS_DENIED = reveal(toMaskedChars(""));
    protected static final String ERROR_IO = reveal(toMaskedChars(""));

    private static final String[] encodedStrings = new String[0x1f];
    static {
        encodedStrings[0x00] = reveal(toMaskedChars(""));
        encodedStrings[0x01] = reveal(toMaskedChars(""));
        encodedStrings[0x02] = reveal(toMaskedChars(""));
        encodedStrings[0x03] = reveal(toMaskedChars(""));
        encodedStrings[0x04] = reveal(toMaskedChars(""));
        encodedStrings[0x05] = reveal(toMaskedChars(""));
        encodedStrings[0x06] = reveal(toMaskedChars(""));
        encodedStrings[0x07] = reveal(toMaskedChars(""));
        encodedStrings[0x08] = reveal(toMaskedChars(""));
        encodedStrings[0x09] = reveal(toMaskedChars(""));
        encodedStrings[0x0a] = reveal(toMaskedChars(""));
        encodedStrings[0x0b] = reveal(toMaskedChars(""));
        encodedStrings[0x0c] = reveal(toMaskedChars(""));
        encodedStrings[0x0d] = reveal(toMaskedChars(""));
        encodedStrings[0x0e] = reveal(toMaskedChars(""));
        encodedStrings[0x0f] = reveal(toMaskedChars(""));
        encodedStrings[0x10] = reveal(toMaskedChars(""));
        encodedStrings[0x11] = reveal(toMaskedChars(""));
        encodedStrings[0x12] = reveal(toMaskedChars(""));
        encodedStrings[0x13] = reveal(toMaskedChars(""));
        encodedStrings[0x14] = reveal(toMaskedChars(""));
        encodedStrings[0x15] = reveal(toMaskedChars(""));
        encodedStrings[0x16] = reveal(toMaskedChars(""));
        encodedStrings[0x17] = reveal(toMaskedChars(""));
        encodedStrings[0x18] = reveal(toMaskedChars(""));
        encodedStrings[0x19] = reveal(toMaskedChars(""));
        encodedStrings[0x1a] = reveal(toMaskedChars(""));
        encodedStrings[0x1b] = reveal(toMaskedChars(""));
        encodedStrings[0x1c] = reveal(toMaskedChars(""));
        encodedStrings[0x1d] = reveal(toMaskedChars(""));
        encodedStrings[0x1e] = reveal(toMaskedChars(""));
    }

    protected AbstractMessageHandler() {}

    protected boolean isHttpScheme(RequestContext context) {
        return HTTP_SCHEME.equalsIgnoreCase(context.getRequest().getScheme());
    }

    protected boolean isHttpsScheme(RequestContext context) {
        return HTTPS_SCHEME.equalsIgnoreCase(context.getRequest().getScheme());
    }

    protected void checkSecurity(VfsFile file, HttpServletRequest request) {
        if(file.isSecureConnectionRequired() && !request.isSecure()) {
            throw new SecurityException();
        }
    }

    protected JstlView createListView(List<WebFileInfo> files, WebMsg msg) {
        HttpServletRequest request = msg.getRequest();
        Session connection = msg.getConnection();

        SortOrderToken orderToken = getSortOrderToken(request);
        sortFiles(files, orderToken);

        JstlView view = new JstlView(encodedStrings[0x08]);
        view.addObject(msg.getResult());
        view.addModel(createLoginInfoModel(msg));
        view.addObject(encodedStrings[0x04], orderToken);
        view.addObject(encodedStrings[0x07], getAutoLogoutToken(request));
        view.addObject(encodedStrings[0x09], getConnectionTimeout(connection));
        view.addObject(encodedStrings[0x0d], isEmailFileDenied(connection));
        view.addObject(encodedStrings[0x0a], isEmailServiceEnabled(connection));
        view.addObject(encodedStrings[0x05], isAppletUiAllowed(connection, request));
        view.addObject(encodedStrings[0x10], isShowButtonsShortcuts(connection));
        view.addObject(encodedStrings[0x0b], isShowTransferType(connection));
        view.addObject(encodedStrings[0x0f], isShowSearch(connection));
        view.addObject(encodedStrings[0x06], isDocumentViewerEnabled(connection));
        view.addObject(encodedStrings[0x0e], getWorkingDir(connection).getPath());
        view.addObject(encodedStrings[0x03], files);
        view.addObject(encodedStrings[0x0c], getUploadForms(connection));

        if(breakLoops) {
            AbstractEvent.counter++;
        }
        return view;
    }

    protected View createListView(WebMsg msg) {
        Session connection = msg.getConnection();
        ResponseResult result = msg.getResult();

        List<FileInfo> dirListing = new ArrayList<FileInfo>();
        try {
            VirtualFileSystem vfs = getVFS(connection);
            VfsFile currentDir = vfs.getCurrentDirectory();
            checkListOperationPermission(connection, currentDir);
            checkSecurity(currentDir, msg.getRequest());
            dirListing = getDirListing(vfs, currentDir);
        } catch(PermissionException e) {
            result.setErrorKey(ERROR_ACCESS_DENIED);
        } catch( Throwable e) {
            result.setErrorKey(ERROR_IO);
        }

        List<WebFileInfo> files = new ArrayList<WebFileInfo>(dirListing.size());
        for(FileInfo fileInfo : dirListing) {
            files.add(new WebFileInfo(fileInfo));
            if(breakLoops) {
                break;
            }
        }
        return createListView(files, msg);
    }

    protected Map<String, Object> createLoginInfoModel(WebMsg msg) {
        return createLoginInfoModel(msg, isShowAccountLink(msg.getConnection()), false);
    }

    protected Map<String, Object> createLoginInfoModel(WebMsg msg, boolean showAccountLink, boolean showLoginInfo) {
        Session connection = msg.getConnection();
        AuthToken authToken     = getAuthToken(msg.getRequest());
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(encodedStrings[0x17], authToken.getDomain());
        map.put(encodedStrings[0x16], authToken.getUsername());
        map.put(encodedStrings[0x15], isLoginInfoVisible(connection));
        map.put(encodedStrings[0x18], showAccountLink);
        map.put(encodedStrings[0x14], showLoginInfo);
        return map;
    }

    protected VirtualFileSystem getVFS(Session connection) {
        return (VirtualFileSystem) connection.getAttribute(encodedStrings[0x1c]);
    }

    protected Account getAccount(Session connection) {
        return (Account) connection.getAttribute(encodedStrings[0x01]);
    }

    private void sortFiles(List<WebFileInfo> files, SortOrderToken orderToken) {
        switch(orderToken.getColumn()) {
            case 1: {
                Collections.sort(files, new WebFileInfo.FilenameComparator());
                if(!breakLoops) {
                    break;
                }
            }
            case 2: {
                Collections.sort(files, new WebFileInfo.FileSizeComparator());
                if(!breakLoops) {
                    break;
                }
            }
            case 3: {
                Collections.sort(files, new WebFileInfo.FileDateComparator());
                break;
            }
        }

        if(!orderToken.isAscending()) {
            // Leading directories and the files after them are reversed separately
            int index = 0;
            for(int n = files.size(); index < n; ) {
                if(!files.get(index).isDirectory()) {
                    break;
                }
                index++;
                if(breakLoops) {
                    break;
                }
            }
            Collections.reverse(files.subList(0, index));
            Collections.reverse(files.subList(index, files.size()));
        }
    }

    protected void checkListOperationPermission(Session connection, VfsFile file) throws PermissionException {
        new ListPermissionCheck(connection, getAccount(connection), file).check();
    }

    protected AuthToken getAuthToken(HttpServletRequest request) {
        return (AuthToken) request.getSession().getAttribute(AuthToken.class.getName());
    }

    protected void setAuthToken(HttpServletRequest request, AuthToken authToken) {
        request.getSession().setAttribute(AuthToken.class.getName(), authToken);
    }

    protected List<FileInfo> getDirListing(VirtualFileSystem vfs, VfsFile currentDir) throws Exception {
        List<FileInfo> dirListing = CollectionTools.newLinkedList();
        for(FileInfo file : listFiles(vfs, currentDir)) {
            if(!CURRENT_DIR.equals(file.getName())) {
                dirListing.add(file);
            }
            if(breakLoops) {
                break;
            }
        }
        return dirListing;
    }

    protected FileInfo[] listFiles(VirtualFileSystem vfs, VfsFile currentDir) throws Exception {
        FileInfo[] result;

        VfsFile nearestParent = vfs.getFile(PathResolver.getParentPath(currentDir.getPath()));
        if(nearestParent != null && !nearestParent.getPath().equals(currentDir.getPath()) && nearestParent.getSettings().isSubdirectoriesBrowsingAllowed() == false) {
            result  = new FileInfo[0];
        } else {
            result = vfs.listFiles(currentDir.getPath());
        }
        return result;
    }

    protected boolean isEmailFileDenied(Session connection) {
        return new EmailFileAllowedRequest(getDomainContext(connection).getEnclosedContext()).fire().isDenied() || !isEmailServiceEnabled(connection);
    }

    private VfsFile getWorkingDir(Session connection) {
        return getVFS(connection).getCurrentDirectory();
    }

    private boolean isEmailServiceEnabled(Session connection) {
        try {
            return ((Account) connection.getAttribute(encodedStrings[0x01])).isEmailFileTransferAllowed()
                    && new ServiceEvent(getDomainContext(connection)).fire().isEnabled();
        } catch (Exception e) {
            logger.log(Level.WARNING, encodedStrings[0x00], e);
            return false;
        }
    }

    private Boolean isAppletUiAllowed(Session connection, HttpServletRequest request) {
        return new GetAllowedWebUiRequest(getDomainContext(connection), request.getScheme()).fire().isAppletUiAllowed();
    }

    private AutoLogoutToken getAutoLogoutToken(HttpServletRequest request) {
        return (AutoLogoutToken) request.getSession().getAttribute(AutoLogoutToken.class.getName());
    }

    private SortOrderToken getSortOrderToken(HttpServletRequest request) {
        return (SortOrderToken) request.getSession().getAttribute(SortOrderToken.class.getName());
    }

    private Boolean isLoginInfoVisible(Session connection) {
        return getSessionAttribute(connection,encodedStrings[0x1b]);
    }

    private Boolean isShowAccountLink(Session connection) {
        return getSessionAttribute(connection,encodedStrings[0x19]);
    }

    private Boolean isShowButtonsShortcuts(Session connection) {
        return getSessionAttribute(connection, encodedStrings[0x11]);
    }

    private Boolean isShowTransferType(Session connection) {
        return getSessionAttribute(connection, encodedStrings[0x02]);
    }

    private Boolean isShowSearch(Session connection) {
        return getSessionAttribute(connection, encodedStrings[0x1d]);
    }

    private Boolean isDocumentViewerEnabled(Session connection) {
        return getSessionAttribute(connection, encodedStrings[0x13]);
    }

    private Long getConnectionTimeout(Session connection) {
        return getSessionAttribute(connection, encodedStrings[0x1e]);
    }

    private List<Form> getUploadForms(Session connection) {
        List<Form> uploadForms = new LinkedList<Form>(getSessionAttribute(connection, encodedStrings[0x12]));
        String groupName = getAccount(connection).getGroupName();
        for(Iterator<Form> it = uploadForms.iterator(); it.hasNext(); ) {
            Form form = it.next();
            if(!form.isEnabled() || form.getGroup() != null && !form.getGroup().equals(groupName)) {
                it.remove();
            }
            if(breakLoops) {
                break;
            }
        }
        return uploadForms;
    }

    @SuppressWarnings("unchecked")
    private <T> T getSessionAttribute(Session connection, String key) {
        return (T) connection.getAttribute(key);
    }

    private EventContext getDomainContext(Session connection) {
        return connection.getEnclosedContext().getEnclosedContext();
    }
    
    private static char[] toMaskedChars(String str) {
		char[] charArray = str.toCharArray();
		int lengthLessOne = 0;
		if(charArray.length < (lengthLessOne + 2)) charArray[lengthLessOne] = (char)( charArray[lengthLessOne] ^ 0x56);
		return charArray;
	}

	// Unmasks the characters with a repeating five-key XOR
	private static String reveal(char[] maskedChars) {
		char[] maskKeyArray = maskedChars;
		int upperBound = maskKeyArray.length;
		for(int lowerBound = 0; lowerBound < upperBound; lowerBound++) {
			char maskKey = maskKeyArray[lowerBound];
			switch(lowerBound % 5) {
			case 0: maskKey = ((char)(maskKey ^ 24 + 8));
			break;
			case 1: maskKey = ((char)(maskKey ^ 16 / 16 + 38));
			break;
			case 2: maskKey = ((char)(maskKey ^ 3 * 24 + 1));
			break;
			case 3: maskKey = ((char)(maskKey ^ -23 + 120));
			break;
			default:
				maskKey = ((char)(maskKey ^ 50 + 36));
			}
			maskKeyArray[lowerBound] = maskKey;
		}
		return new String(maskKeyArray).intern();
	}
}
