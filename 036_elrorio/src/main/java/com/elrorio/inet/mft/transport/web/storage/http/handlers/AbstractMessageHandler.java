package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ConnectionOwner;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.UsernameComparator;
import com.elrorio.inet.mft.PasswordExpirationRequest;
import com.elrorio.inet.mft.TagCountsRequest;
import com.elrorio.inet.mft.subsystems.tagging.web.TagCloud;
import com.elrorio.inet.mft.transport.SessionParameter;
import com.elrorio.inet.mft.transport.web.accounts.AccountOptionsVO;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.storage.http.FileListingViewHelper;
import com.elrorio.inet.mft.transport.web.storage.http.StorageViewHelper;
import com.elrorio.inet.mft.transport.web.storage.http.messages.WebHttpMsg;
import com.elrorio.inet.mft.transport.web.tokens.SortOrderToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.inet.vfs.ConfirmationHandler;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.Assert;
import com.elrorio.util.ListUtils;
import com.elrorio.util.EventException;
import com.elrorio.util.FileMetadata;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

public abstract class AbstractMessageHandler implements MessageHandler {

    protected final VirtualFileSystem operationService;
    protected final Logger logger;
    private static final String[] STRINGS;

    // Decodes the string table used by this class.
    static {
        String[] table = new String[15];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int nextKey = -1;
        decode: while (true) {
            int key = nextKey;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char c = work[at];
                        int mask;
                        switch (pos % 5) {
                            case 0:
                                mask = 114;
                                break;
                            case 1:
                                mask = 81;
                                break;
                            case 2:
                                mask = 89;
                                break;
                            case 3:
                                mask = 24;
                                break;
                            default:
                                mask = 106;
                                break;
                        }
                        work[at] = (char) (c ^ mask);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    String decoded = new String(buffer).intern();
                    int at = limit;
                    switch (key) {
                        case 0:
                            target[index] = decoded;
                            target = table;
                            index = 2;
                            encoded = "";
                            nextKey = 1;
                            continue decode;
                        case 1:
                            target[index] = decoded;
                            target = table;
                            index = 3;
                            encoded = "";
                            nextKey = 2;
                            continue decode;
                        case 2:
                            target[index] = decoded;
                            target = table;
                            index = 4;
                            encoded = "";
                            nextKey = 3;
                            continue decode;
                        case 3:
                            target[index] = decoded;
                            target = table;
                            index = 5;
                            encoded = "";
                            nextKey = 4;
                            continue decode;
                        case 4:
                            target[index] = decoded;
                            target = table;
                            index = 6;
                            encoded = "";
                            nextKey = 5;
                            continue decode;
                        case 5:
                            target[index] = decoded;
                            target = table;
                            index = 7;
                            encoded = "";
                            nextKey = 6;
                            continue decode;
                        case 6:
                            target[index] = decoded;
                            target = table;
                            index = 8;
                            encoded = "";
                            nextKey = 7;
                            continue decode;
                        case 7:
                            target[index] = decoded;
                            target = table;
                            index = 9;
                            encoded = "";
                            nextKey = 8;
                            continue decode;
                        case 8:
                            target[index] = decoded;
                            target = table;
                            index = 10;
                            encoded = "";
                            nextKey = 9;
                            continue decode;
                        case 9:
                            target[index] = decoded;
                            target = table;
                            index = 11;
                            encoded = "";
                            nextKey = 10;
                            continue decode;
                        case 10:
                            target[index] = decoded;
                            target = table;
                            index = 12;
                            encoded = "";
                            nextKey = 11;
                            continue decode;
                        case 11:
                            target[index] = decoded;
                            target = table;
                            index = 13;
                            encoded = "";
                            nextKey = 12;
                            continue decode;
                        case 12:
                            target[index] = decoded;
                            target = table;
                            index = 14;
                            encoded = "";
                            nextKey = 13;
                            continue decode;
                        case 13:
                            target[index] = decoded;
                            STRINGS = table;
                            break decode;
                        default:
                            target[index] = decoded;
                            target = table;
                            index = 1;
                            encoded = "";
                            nextKey = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
    }

    protected AbstractMessageHandler(VirtualFileSystem operationService) {
        Assert.notNull(operationService);
        this.operationService = operationService;
        logger = Logger.getLogger(STRINGS[11]);
    }

    protected JstlView createListView(List<FileMetadata> fileListing, VfsFile currentDir, WebHttpMsg message) {
        ConnectionOwner owner = message.getConnectionOwner();
        JstlView view = new JstlView(STRINGS[3]);
        view.addObject(message.getResult());
        view.addModel(createLoginInfoModel(message));
        view.addObject(STRINGS[7],
                getFileListingHelper(fileListing, currentDir, message));
        view.addObject(STRINGS[6], getStorageHelper(message));
        TagCloud tagCloud = getTagCloud(owner, message.getRequestContext());
        view.addObject(STRINGS[5], tagCloud.iterator());
        view.addObject(STRINGS[4], tagCloud.getTotalDocuments());
        return view;
    }

    protected StorageViewHelper getStorageHelper(WebMsg message) {
        RequestContext requestContext = message.getRequestContext();
        FileSystemSession operationContext = getOperationContext(requestContext.getSession());
        return new StorageViewHelper(requestContext, operationContext);
    }

    protected FileListingViewHelper getFileListingHelper(List<FileMetadata> fileListing, VfsFile currentDir, WebHttpMsg message) {
        FileListingViewHelper fileListingViewHelper = new FileListingViewHelper(message.getRequestContext());
        fileListingViewHelper.setSortOrder(getSortOrderToken(message));
        fileListingViewHelper.setCurrentDir(currentDir);
        fileListingViewHelper.setFileListing(fileListing);
        return fileListingViewHelper;
    }

    protected View createListView(WebHttpMsg message) {
        FileSystemSession context = getOperationContext(message.getConnectionOwner());
        VfsFile dir = context.navigation.getCurrentDir();
        List<FileMetadata> dirListing = ListUtils.newList();
        try {
            dirListing.addAll(operationService
                    .listFiles(context, dir));
        } catch (ConfirmationHandler e) {
            message.getResult().setErrorKey(STRINGS[12]);
        } catch (Throwable e) {
            message.getResult().setErrorKey(STRINGS[13]);
        }
        return createListView(dirListing, dir, message);
    }

    protected Map<String, Object> createLoginInfoModel(WebMsg message) {
        Map<String, Object> loginInfo = new HashMap<String, Object>();
        loginInfo.put(STRINGS[1], createAccountOptions(message));
        loginInfo.put(STRINGS[0], WebTools.isAuthenticated(message.getRequest()));
        return loginInfo;
    }

    protected AccountOptionsVO createAccountOptions(WebMsg message) {
        Principal principal = message.getRequestContext().getPrincipal();
        ConnectionOwner owner = message.getConnectionOwner();
        return new AccountOptionsVO(principal.domain, principal.username,
                showLoginInfo(owner), showDashboardLink(owner), false,
                showPasswordExpiresNotice(message));
    }

    protected FileSystemSession getOperationContext(ConnectionOwner sessionInfo) {
        return (FileSystemSession) UsernameComparator.OPERATION_CONTEXT.get(sessionInfo);
    }

    protected Boolean showLoginInfo(ConnectionOwner connectionOwner) {
        return getSessionAttribute(connectionOwner, STRINGS[9]);
    }

    protected Boolean showDashboardLink(ConnectionOwner connectionOwner) {
        return getSessionAttribute(connectionOwner, STRINGS[10]);
    }

    protected boolean showPasswordExpiresNotice(WebMsg message) {
        RequestContext requestContext = message.getRequestContext();
        if (isPasswordReminderDisabled(requestContext))
            return false;
        try {
            FileSystemSession context = getOperationContext(message.getConnectionOwner());
            return requestContext.postDomainRequest(new PasswordExpirationRequest(context.account)).isNoticeRequired();
        } catch (EventException e) {
            logger.log(Level.WARNING, STRINGS[2], e);
        }
        return false;
    }

    private boolean isPasswordReminderDisabled(RequestContext requestContext) {
        Object attribute = requestContext.getHttpSessionAttribute(STRINGS[14]);
        return Boolean.FALSE.equals(attribute);
    }

    private TagCloud getTagCloud(ConnectionOwner owner, RequestContext context) {
        TagCloud tagCloud = new TagCloud();
        try {
            String domain = context.getPrincipal().domain;
            String username = getOperationContext(owner).account.getLogin();
            for (Map.Entry<String, Integer> tagCount : context.postApplicationRequest(new TagCountsRequest(domain, username)).getTagCounts().entrySet()) {
                tagCloud.add(tagCount.getKey(), tagCount.getValue());
            }
        } catch (EventException e) {
            logger.log(Level.CONFIG, STRINGS[8], e);
        }
        return tagCloud;
    }

    private SortOrderToken getSortOrderToken(WebHttpMsg message) {
        SortOrderToken token = message.getSortOrder();
        HttpSession session = message.getRequest().getSession(false);
        if (session != null) {
            SortOrderToken tokenFromSession = (SortOrderToken) SessionParameter.FILE_LISTING_SORT_ORDER.of(session);
            if (tokenFromSession == null || !tokenFromSession.equals(token))
                SessionParameter.FILE_LISTING_SORT_ORDER.set(session, token);
        }
        return token;
    }

    private <T> T getSessionAttribute(ConnectionOwner owner, String attribute) {
        return (T) owner.getAttribute(attribute);
    }
}
