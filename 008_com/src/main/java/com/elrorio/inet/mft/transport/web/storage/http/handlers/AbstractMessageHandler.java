package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.OperationRegistry;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.NetEventHandler;
import com.elrorio.inet.managedtransfer.EnclosedContextCheckRequest;
import com.elrorio.inet.managedtransfer.EmailSettingsRequest;
import com.elrorio.inet.managedtransfer.PasswordExpiryRequest;
import com.elrorio.inet.managedtransfer.ParameterRequest;
import com.elrorio.inet.mft.subsystems.dropzone.web.DropZoneFormsRequest;
import com.elrorio.inet.mft.subsystems.tagging.web.TagCloud;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.transport.web.accounts.AccountOptionsVO;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.storage.http.ViewHelper;
import com.elrorio.inet.mft.transport.web.storage.http.VirtualFileVO;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.AutoLogoutToken;
import com.elrorio.inet.mft.transport.web.tokens.SortOrderToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.UnaryFunction;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public abstract class AbstractMessageHandler implements NetEventHandler {

    protected final RemoteFileSystem operationService;

    protected final Logger logger;

    protected AbstractMessageHandler(RemoteFileSystem operationService) {
        Assert.notNull(operationService);
        this.operationService = operationService;

        logger = Logger.getLogger(lookupStrings[29]);
    }

    protected JstlView createListView(List<VirtualFileVO> fileList, WebMsg msg) {
        HttpServletRequest httpRequest = msg.getRequest();
        ConnectionContext context = msg.getOwner();
        SortOrderToken sortOrderToken = getSortOrderToken(httpRequest);

        TagCloud tagCloud = getTagCloud(context, msg.getRequestContext());

        ViewHelper webHelper = getHelper(msg);
        webHelper.setFileListing(fileList, sortOrderToken);

        JstlView view = new JstlView(lookupStrings[4]);

        view.addObject(msg.getResult());
        view.addModel(createLoginInfoModel(msg));

        view.addObject(lookupStrings[18], webHelper);

        view.addObject(lookupStrings[10], sortOrderToken);
        view.addObject(lookupStrings[9], getAutoLogoutToken(httpRequest));
        view.addObject(lookupStrings[3], getConnectionTimeout(context));
        view.addObject(lookupStrings[7], isEmailFileTransferAllowed(msg));
        view.addObject(lookupStrings[8], isEmailFileTransferEnabled(msg));
        view.addObject(lookupStrings[13], msg.getRequestContext().isAppletUiAllowed());
        view.addObject(lookupStrings[15], isShowButtonsShortcuts(context));
        view.addObject(lookupStrings[12], isShowTransferType(context));
        view.addObject(lookupStrings[6], isShowSearchForm(context));
        view.addObject(lookupStrings[14], isTaggingAllowed(context));
        view.addObject(lookupStrings[5], isDocumentViewerEnabled(context));

        view.addObject(lookupStrings[11], tagCloud.iterator());
        view.addObject(lookupStrings[17], tagCloud.getTotalDocuments());
        view.addObject(lookupStrings[16], getUploadForms(msg.getRequestContext()));

        return view;
    }

    protected ViewHelper getHelper(WebMsg msg) {
        return new ViewHelper(msg.getRequestContext(),
                getOperationContext(msg.getOwner()));
    }

    protected View createListView(WebMsg msg) {
        ConnectionContext context = msg.getOwner();
        ResponseResult result = msg.getResult();

        List<FileInfo> files = CollectionTools.newLinkedList();

        try {
            TransferSession operationContext = getOperationContext(context);
            VirtualFile currentDir = operationContext.status.getCurrentDirectory();
            files.addAll(operationService.listRecursive(operationContext, currentDir));
        } catch (VfsException e) {
            result.setErrorKey(lookupStrings[22]);
        } catch (Throwable e) {
            result.setErrorKey(lookupStrings[23]);
        }
        return createListView(Algorithms.copy(TransformIterator.iterator(files, new FileListingConverter())), msg);
    }

    protected Map<String, Object> createLoginInfoModel(WebMsg msg) {
        Map<String, Object> model = new HashMap<String, Object>();
        model.put(lookupStrings[1], getAccountOptions(msg));
        model.put(lookupStrings[0], Boolean.TRUE);
        return model;
    }

    protected AccountOptionsVO getAccountOptions(WebMsg msg) {
        AuthToken authToken = msg.getRequestContext().getAuthentication();

        AccountOptionsVO userOptions = new AccountOptionsVO();
        userOptions.setDomain(authToken.getDomain());
        userOptions.setUsername(authToken.getUsername());
        userOptions.setShowLoginInfo(isLoginInfoVisible(msg.getOwner()));
        userOptions.setShowPasswordExpiresNotice(isShowPasswordExpiresNotice(msg));
        userOptions.setShowDashboardLink(isShowAccountLink(msg.getOwner()));
        userOptions.setShowStorageLink(false);

        return userOptions;
    }

    protected TransferSession getOperationContext(ConnectionContext context) {
        return (TransferSession) OperationRegistry.OPERATION_CONTEXT.get(context);
    }

    protected boolean isEmailFileTransferAllowed(WebMsg msg) {
        try {
            // a rejected request means the feature is not available
            WebTools.getWebAppContext(msg.getRequest()).getApplicationContext().post(new EnclosedContextCheckRequest());
            return true;
        } catch (Request.RequestException e) {
            return false;
        }
    }

    private boolean isEmailFileTransferEnabled(WebMsg msg) {

        try {
            boolean enableEmailFileTransfer = WebTools.getWebAppContext(msg.getRequest()).getApplicationContext()
                    .post(new EmailSettingsRequest()).getConfiguration().isEnableAdHocTransfer();

            boolean enableEmailFileTransferOption = ((Boolean) msg.getOwner().getAttribute(lookupStrings[20])).booleanValue();

            TransferSession operationContext = getOperationContext(msg.getOwner());
            boolean enableEmailFileTransferForUser = operationContext.account.isEmailFileTransferAllowed();

            return enableEmailFileTransferForUser && enableEmailFileTransferOption && enableEmailFileTransfer;
        } catch (Exception e) {
            logger.log(Level.WARNING, lookupStrings[21], e);
        }

        return false;
    }

    private boolean isShowPasswordExpiresNotice(WebMsg msg) {
        RequestContext requestContext = msg.getRequestContext();
        if (isPasswordReminderDisabled(requestContext)) {
            return false;
        }
        try {
            TransferSession operationContext = getOperationContext(msg.getOwner());
            return requestContext.postDomainRequest(new PasswordExpiryRequest(operationContext.account)).isPasswordExpiring();
        } catch (Request.RequestException e) {
            logger.log(Level.WARNING, lookupStrings[31], e);
        }
        return false;
    }

    private boolean isPasswordReminderDisabled(RequestContext requestContext) {
        return Boolean.FALSE.equals(requestContext.getHttpSessionAttribute(lookupStrings[28]));
    }

    private TagCloud getTagCloud(ConnectionContext context, RequestContext requestContext) {
        TagCloud tagCloud = new TagCloud();

        try {
            String domainId = requestContext.getAuthentication().getDomain();
            String login = getOperationContext(context).account.getLogin();

            Iterator iterator = requestContext.postApplicationRequest(new ParameterRequest(domainId, login))
                    .getParameters().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry e = (Map.Entry) iterator.next();
                tagCloud.add((String) e.getKey(), (Integer) e.getValue());
            }
        } catch (Request.RequestException e) {
            logger.log(Level.CONFIG, lookupStrings[25], e);
        }

        return tagCloud;
    }

    private AutoLogoutToken getAutoLogoutToken(HttpServletRequest request) {
        return (AutoLogoutToken) request.getSession().getAttribute(AutoLogoutToken.class.getName());
    }

    private SortOrderToken getSortOrderToken(HttpServletRequest httpRequest) {
        return (SortOrderToken) httpRequest.getSession().getAttribute(SortOrderToken.class.getName());
    }

    private Boolean isLoginInfoVisible(ConnectionContext context) {
        return (Boolean) getSessionAttribute(context, lookupStrings[30]);
    }

    private Boolean isShowAccountLink(ConnectionContext context) {
        return (Boolean) getSessionAttribute(context, lookupStrings[27]);
    }

    private Boolean isShowButtonsShortcuts(ConnectionContext context) {
        return (Boolean) getSessionAttribute(context, lookupStrings[24]);
    }

    private Boolean isShowTransferType(ConnectionContext context) {
        return (Boolean) getSessionAttribute(context, lookupStrings[2]);
    }

    private Boolean isShowSearchForm(ConnectionContext context) {
        return (Boolean) getSessionAttribute(context, lookupStrings[26]);
    }

    private Boolean isTaggingAllowed(ConnectionContext context) {
        return isShowSearchForm(context);
    }

    private Boolean isDocumentViewerEnabled(ConnectionContext context) {
        return (Boolean) getSessionAttribute(context, lookupStrings[19]);
    }

    private Long getConnectionTimeout(ConnectionContext context) {
        return (Long) getSessionAttribute(context, lookupStrings[32]);
    }

    private List<Form> getUploadForms(RequestContext requestContext) {
        String domain = requestContext.getAuthentication().getDomain();
        TransferSession session = getOperationContext(requestContext.getSession());

        String login = session.account.getLogin();
        try {
            return WebTools.getWebAppContext(requestContext.getRequest()).getApplicationContext()
                    .post(new DropZoneFormsRequest(domain, login)).getForms();
        } catch (Request.RequestException e) {
            return Collections.emptyList();
        }
    }

    @SuppressWarnings({"unchecked"})
    private <T> T getSessionAttribute(ConnectionContext context, String name) {
        return (T) context.getAttribute(name);
    }

    /**
     * First step of decoding an obfuscated string constant.
     */
    private static char[] toObfuscatedChars(String v) {
        char[] c = v.toCharArray();
        if (c.length < 2) {
            // single-char constants carry an extra mask
            c[0] = (char) (c[0] ^ 0x5A);
        }
        return c;
    }

    private static String decodeChars(char[] c) {
        for (int i = 0, s = c.length; i < s; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x23;
                    break;
                case 1:
                    mask = 0x0d;
                    break;
                case 2:
                    mask = 0x7d;
                    break;
                case 3:
                    mask = 0x1c;
                    break;
                default:
                    mask = 0x5a;
                    break;
            }
            c[i] = (char) (c[i] ^ mask);
        }
        return new String(c).intern();
    }

    private static final String[] lookupStrings = new String[]{
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars(""))
    };

    private class FileListingConverter extends UnaryFunction<FileInfo, VirtualFileVO> {
        public FileListingConverter() {
        }

        @Override
        public VirtualFileVO evaluate(FileInfo file) {
            return VirtualFileVO.valueOf(file);
        }
    }
}
