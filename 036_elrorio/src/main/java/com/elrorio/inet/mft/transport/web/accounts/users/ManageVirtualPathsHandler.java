package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.ConnectionOwner;
import com.elrorio.inet.WebMessage;
import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.NoContentView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.vfs.FileSystemPaths;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ManageVirtualPathsHandler extends AccountMessageHandler
        implements AddVirtualPathMsg.Handler, EditVirtualPathMsg.Handler, DeleteVirtualPathMsg.Handler,
        OrderVirtualPathsMsg.Handler, SetPgpEncryptionMsg.Handler {

    // Encoded string constants, decoded once at class load.
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    @Override
    public void handle(WebMessage webMessage) {
        ConnectionOwner co = webMessage.getConnectionOwner();
        co.registerMessage(STRINGS[12], AddVirtualPathMsg.class);
        co.registerHandler(AddVirtualPathMsg.class, this);
        co.registerMessage(STRINGS[9], EditVirtualPathMsg.class);
        co.registerHandler(EditVirtualPathMsg.class, this);
        co.registerMessage(STRINGS[8], DeleteVirtualPathMsg.class);
        co.registerHandler(DeleteVirtualPathMsg.class, this);
        co.registerMessage(STRINGS[10], OrderVirtualPathsMsg.class);
        co.registerHandler(OrderVirtualPathsMsg.class, this);
        co.registerMessage(STRINGS[11], SetPgpEncryptionMsg.class);
        co.registerHandler(SetPgpEncryptionMsg.class, this);
    }

    @Override
    public void handle(AddVirtualPathMsg msg) {
        ResponseResult result = msg.getResult();
        if (isSave(msg)) {
            ViewHelper helper = getHelper(msg);
            msg.validate(new VirtualPathValidator(helper), result);
            if (result.isSuccess()) {
                addPath(msg, helper, result);
            }
        }
        View view;
        if (isCancel(msg) || (isSave(msg) && result.isSuccess())) {
            view = createEditUserView(msg);
            if (ViewHelper.controlFlag != 0) {
                initDlpEntries(msg);
                view = createAddFormView(msg);
            }
        } else {
            initDlpEntries(msg);
            view = createAddFormView(msg);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    @Override
    public void handle(EditVirtualPathMsg msg) {
        ResponseResult result = msg.getResult();
        if (isSave(msg)) {
            ViewHelper helper = getHelper(msg);
            msg.validate(new VirtualPathValidator(helper), result);
            if (result.isSuccess()) {
                editPath(msg, helper, result);
            }
        }
        View view;
        if (isCancel(msg) || (isSave(msg) && result.isSuccess())) {
            view = createEditUserView(msg);
            if (ViewHelper.controlFlag != 0) {
                initDlpEntries(msg);
                view = createEditFormView(msg);
            }
        } else {
            initDlpEntries(msg);
            view = createEditFormView(msg);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    @Override
    public void handle(DeleteVirtualPathMsg msg) {
        ResponseResult result = msg.getResult();
        ViewHelper helper = getHelper(msg);
        msg.validate(new VirtualPathValidator<DeleteVirtualPathMsg>(helper), result);
        if (result.isSuccess()) {
            deletePath(msg, helper, result);
        }
        createEditUserView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    @Override
    public void handle(OrderVirtualPathsMsg msg) {
        ResponseResult result = msg.getResult();
        ViewHelper helper = getHelper(msg);
        msg.validate(new VirtualPathValidator<OrderVirtualPathsMsg>(helper), result);
        if (result.isSuccess()) {
            orderPaths(msg, helper, result);
        }
        View view = result.isSuccess() ? new NoContentView() : createEditUserView(msg);
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    @Override
    public void handle(SetPgpEncryptionMsg msg) {
        ResponseResult result = msg.getResult();
        if (isSave(msg)) {
            ViewHelper helper = getHelper(msg);
            if (msg.isValid(new VirtualPathValidator<>(helper))) {
                helper.setKeyProvider(createKeyProvider(msg));
            }
        }
        View view;
        if (isSave(msg) && result.isSuccess()) {
            view = createPgpEncryptionSuccessView(msg);
            if (ViewHelper.controlFlag != 0) {
                view = createPgpEncryptionFormView(msg);
            }
        } else {
            view = createPgpEncryptionFormView(msg);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void addPath(AddVirtualPathMsg msg, ViewHelper helper, ResponseResult result) {
        Account account = helper.findUser(msg.getUserId());
        VirtualFileDescriptor[] paths = account.getResources();
        VirtualFileDescriptor[] newPaths = new VirtualFileDescriptor[paths.length + 1];
        System.arraycopy(paths, 0, newPaths, 0, paths.length);
        newPaths[newPaths.length - 1] = newDescriptor(msg);
        changeAccount(account, newPaths, helper, result);
    }

    private void editPath(EditVirtualPathMsg msg, ViewHelper helper, ResponseResult result) {
        int flag = ViewHelper.controlFlag;
        Account account = helper.findUser(msg.getUserId());
        VirtualFileDescriptor[] paths = account.getResources();
        VirtualFileDescriptor pathToEdit = helper.findResourceById(paths, msg.getPathId());
        VirtualFileDescriptor descriptor = newDescriptor(msg);
        for (int i = 0; i < paths.length; i++) {
            VirtualFileDescriptor pathDescriptor = paths[i];
            if (pathDescriptor.equals(pathToEdit)) {
                paths[i] = descriptor;
                if (flag == 0) {
                    break;
                }
            }
            if (flag != 0) {
                break;
            }
        }
        changeAccount(account, paths, helper, result);
    }

    private void deletePath(DeleteVirtualPathMsg msg, ViewHelper helper, ResponseResult result) {
        int flag = ViewHelper.controlFlag;
        Account account = helper.findUser(msg.getUserId());
        VirtualFileDescriptor[] paths = account.getResources();
        List<VirtualFileDescriptor> resources = new ArrayList(Arrays.asList(paths));
        for (String pathId : msg.getPathIds()) {
            VirtualFileDescriptor resource = helper.findResourceById(paths, pathId);
            resources.remove(resource);
            if (flag != 0) {
                return;
            }
        }
        changeAccount(account, resources, helper, result);
    }

    private void orderPaths(OrderVirtualPathsMsg msg, ViewHelper helper, ResponseResult result) {
        int flag = ViewHelper.controlFlag;
        Account account = helper.findUser(msg.getUserId());
        VirtualFileDescriptor[] paths = account.getResources();
        List<VirtualFileDescriptor> resources = new ArrayList(Arrays.asList(paths));
        String[] pathIds = msg.getPathIdsOrder();
        for (int i = 0; i < pathIds.length; i++) {
            VirtualFileDescriptor resource = helper.findResourceById(paths, pathIds[i]);
            int resourceIndex = resources.indexOf(resource);
            if (flag != 0) {
                return;
            }
            if (resourceIndex != i) {
                Collections.swap(resources, i, resourceIndex);
            }
        }
        changeAccount(account, resources, helper, result);
    }

    private void changeAccount(
            Account account, List<VirtualFileDescriptor> resources, ViewHelper helper, ResponseResult result) {
        changeAccount(account, resources.toArray(new VirtualFileDescriptor[resources.size()]), helper, result);
    }

    private void changeAccount(
            Account account, VirtualFileDescriptor[] resources, ViewHelper helper, ResponseResult result) {
        account.setResources(resources);
        helper.storeAccount(account);
        result.setSuccessKey(STRINGS[14]);
    }

    private KeyProvider createKeyProvider(SetPgpEncryptionMsg msg) {
        KeyProvider provider;
        if (msg.isUserKeySelected()) {
            provider = new PgpFileKeyProvider();
        } else if (msg.isSystemKeySelected()) {
            provider = new ServerKeyProvider(msg.getSystemKey());
        } else {
            provider = new FileKeyProvider();
        }
        return provider;
    }

    private ViewHelper getHelper(BaseUserMsg msg) {
        ViewHelper helper = new ViewHelper(msg.getRequestContext(), getAccount(msg.getConnectionOwner()));
        helper.setUserId(msg.getUserId());
        return helper;
    }

    private ViewHelper getHelper(BaseVirtualPathMsg msg) {
        ViewHelper helper = getHelper((BaseUserMsg) msg);
        helper.setResourceId(msg.getPathId());
        return helper;
    }

    private View createEditUserView(BaseUserMsg msg) {
        RedirectView view = new RedirectView(STRINGS[2]);
        view.addObject(STRINGS[3], msg.getUserId());
        return WebTools.deferResponseResult(view, msg.getResult());
    }

    private View createAddFormView(BaseUserMsg msg) {
        return createFormView(STRINGS[6], msg);
    }

    private View createEditFormView(BaseUserMsg msg) {
        return createFormView(STRINGS[1], msg);
    }

    private View createPgpEncryptionFormView(BaseUserMsg msg) {
        return createFormView(STRINGS[4], msg);
    }

    private View createPgpEncryptionSuccessView(BaseUserMsg msg) {
        return new JstlView(STRINGS[0]).addObject(msg.getResult());
    }

    private View createFormView(String viewName, BaseUserMsg msg) {
        View view = new JstlView(viewName);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(STRINGS[13], getHelper(msg));
        return view;
    }

    private boolean isCancel(BaseUserMsg msg) {
        return isFormSubmission(STRINGS[5], msg);
    }

    private boolean isSave(BaseUserMsg msg) {
        return isFormSubmission(STRINGS[7], msg);
    }

    private VirtualFileDescriptor newDescriptor(AddVirtualPathMsg msg) {
        String rootPath = FileSystemPaths.resolve(FileSystemPaths.getRoot(), msg.getPath());
        if (rootPath.equals(FileSystemPaths.getRoot())) {
            rootPath += FileSystemPaths.getRootSuffix();
        }
        AccessPermissions permissions = new AccessPermissions();
        permissions.setFileDownloadingAllowed(msg.isFileDownloadingAllowed());
        permissions.setFileUploadingAllowed(msg.isFileUploadingAllowed());
        permissions.setFileAppendingAllowed(msg.isFileAppendingAllowed());
        permissions.setFileDeletionAllowed(msg.isFileDeletionAllowed());
        permissions.setFileRenamingAllowed(msg.isFileRenamingAllowed());
        permissions.setFileListingAllowed(msg.isFileListingAllowed());
        permissions.setDirectoryMakingAllowed(msg.isDirectoryMakingAllowed());
        permissions.setDirectoryDeletionAllowed(msg.isDirectoryDeletionAllowed());
        permissions.setDirectoriesListingAllowed(msg.isDirectoriesListingAllowed());
        permissions.setSubdirectoriesBrowsingAllowed(msg.isSubDirectoriesBrowsingAllowed());
        VirtualFileDescriptor resource;
        if (msg.isRemoteFile()) {
            VirtualRemoteFileDescriptor remoteFile = new VirtualRemoteFileDescriptor();
            remoteFile.setPath(rootPath);
            remoteFile.setName(msg.getResource());
            remoteFile.setAccessPermissions(permissions);
            remoteFile.setIndexable(false);
            remoteFile.setSecured(msg.isSecured());
            remoteFile.setDenied(msg.isDenied());
            resource = remoteFile;
        } else {
            VirtualLocalFileDescriptor localFile = new VirtualLocalFileDescriptor();
            localFile.setPath(rootPath);
            localFile.setRealPath(msg.getRealPath());
            localFile.setAccessPermissions(permissions);
            localFile.setCreateIfNotExists(msg.isCreateIfNotExists());
            localFile.setIndexable(msg.isIndexable());
            localFile.setPgpEncryption(new PgpEncryption(getKeyProvider(msg), msg.isPgpEncryptUploads()));
            localFile.setDataLossPrevention(new DataLossPrevention(getDlpEntries(msg), msg.isDlpEnabled()));
            localFile.setSecured(msg.isSecured());
            localFile.setDenied(msg.isDenied());
            resource = localFile;
        }
        return resource;
    }

    private KeyProvider getKeyProvider(AddVirtualPathMsg msg) {
        KeyProvider keyProvider = getHelper(msg).getKeyProvider();
        return keyProvider != null ? keyProvider : new FileKeyProvider();
    }

    private List<DataLossPrevention.Entry> getDlpEntries(AddVirtualPathMsg msg) {
        List<DataLossPrevention.Entry> dlpEntries = getHelper(msg).getDlpEntries();
        return dlpEntries != null ? dlpEntries : new LinkedList();
    }

    private void initDlpEntries(AddVirtualPathMsg msg) {
        getHelper(msg).setDlpEntries(new LinkedList());
    }

    private void initDlpEntries(EditVirtualPathMsg msg) {
        ViewHelper helper = getHelper(msg);
        VirtualFileDescriptor fileDescriptor = helper.getManagedResource();
        if (fileDescriptor instanceof VirtualLocalFileDescriptor) {
            List<DataLossPrevention.Entry> entries = ((VirtualLocalFileDescriptor) fileDescriptor)
                    .getDataLossPrevention()
                    .getEntries();
            helper.setDlpEntries(new LinkedList(entries));
        }
    }

    // Reverses the XOR encoding of a string constant.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= keyAt(i);
        }
        return new String(chars).intern();
    }

    private static int keyAt(int index) {
        switch (index % 5) {
            case 0:
                return 45;
            case 1:
                return 25;
            case 2:
                return 35;
            case 3:
                return 47;
            default:
                return 104;
        }
    }
}
