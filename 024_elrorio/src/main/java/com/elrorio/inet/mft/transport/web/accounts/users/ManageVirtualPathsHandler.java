package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.NoContentView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ManageVirtualPathsHandler extends AccountMessageHandler implements AddVirtualPathMsg.Handler, EditVirtualPathMsg.Handler,
        DeleteVirtualPathMsg.Handler, OrderVirtualPathsMsg.Handler {
    private static final String[] decodedStrings = {decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars(""))};

    public void handle(ItemEvent2 event) {
        ConnectionContext context = event.getItem();
        context.setAttribute(decodedStrings[4], AddVirtualPathMsg.class);
        context.bind(AddVirtualPathMsg.class, this);
        context.setAttribute(decodedStrings[1], EditVirtualPathMsg.class);
        context.bind(EditVirtualPathMsg.class, this);
        context.setAttribute(decodedStrings[3], DeleteVirtualPathMsg.class);
        context.bind(DeleteVirtualPathMsg.class, this);
        context.setAttribute(decodedStrings[2], OrderVirtualPathsMsg.class);
        context.bind(OrderVirtualPathsMsg.class, this);
    }

    public void handle(AddVirtualPathMsg msg) {
        ResponseResult result = msg.getResult();
        if (isSave(msg)) {
            ViewHelper helper = getHelper(msg);
            if (msg.isValid(new VirtualPathValidator<AddVirtualPathMsg>(helper))) {
                addPath(helper.getManagedAccount(), newDescriptor(msg), helper);
            }
        }
        View view;
        if (isCancel(msg) || isSave(msg) && result.isSuccess()) {
            view = createEditUserView(msg);
            if (ViewHelper.singleIteration != 0) {
                view = createAddView(msg);
            }
        } else {
            view = createAddView(msg);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(EditVirtualPathMsg msg) {
        ResponseResult result = msg.getResult();
        if (isSave(msg)) {
            ViewHelper helper = getHelper(msg);
            if (msg.isValid(new VirtualPathValidator<EditVirtualPathMsg>(helper))) {
                Account account = helper.getManagedAccount();
                VirtualFileDescriptor descriptor = newDescriptor(msg);
                editPath(account, msg.getPathId(), descriptor, helper);
            }
        }
        View view;
        if (isCancel(msg) || isSave(msg) && result.isSuccess()) {
            view = createEditUserView(msg);
            if (ViewHelper.singleIteration != 0) {
                view = createEditView(msg);
            }
        } else {
            view = createEditView(msg);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(DeleteVirtualPathMsg msg) {
        ResponseResult result = msg.getResult();
        ViewHelper helper = getHelper(msg);
        if (msg.isValid(new VirtualPathValidator<DeleteVirtualPathMsg>(helper))) {
            deletePath(helper.getManagedAccount(), msg.getPathIds(), helper);
        }
        View view = result.isSuccess() ? new NoContentView() : createEditUserView(msg);
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(OrderVirtualPathsMsg msg) {
        ResponseResult result = msg.getResult();
        ViewHelper helper = getHelper(msg);
        if (msg.isValid(new VirtualPathValidator<OrderVirtualPathsMsg>(helper))) {
            orderPaths(helper.getManagedAccount(), msg.getPathIdsOrder(), helper);
        }
        View view = result.isSuccess() ? new NoContentView() : createEditUserView(msg);
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void addPath(Account account, VirtualFileDescriptor descriptor, ViewHelper helper) {
        List<VirtualFileDescriptor> list = new ArrayList<VirtualFileDescriptor>(Arrays.asList(account.getResources()));
        list.add(descriptor);
        setupResources(account, list);
    }

    private void editPath(Account account, String pathId, VirtualFileDescriptor descriptor, ViewHelper helper) {
        List<VirtualFileDescriptor> list = new ArrayList<VirtualFileDescriptor>(Arrays.asList(account.getResources()));
        int index = list.indexOf(helper.findResource(account, pathId));
        if (index != -1) {
            list.set(index, descriptor);
        }
        setupResources(account, list);
    }

    private void deletePath(Account account, String[] pathIds, ViewHelper helper) {
        int singleIteration = ViewHelper.singleIteration;
        Collection<VirtualFileDescriptor> list = new ArrayList<VirtualFileDescriptor>(Arrays.asList(account.getResources()));
        for (String pathId : pathIds) {
            list.remove(helper.findResource(account, pathId));
            if (singleIteration != 0) {
                break;
            }
        }
        setupResources(account, list);
    }

    private void orderPaths(Account account, String[] pathIds, ViewHelper helper) {
        int singleIteration = ViewHelper.singleIteration;
        List<VirtualFileDescriptor> list = new ArrayList<VirtualFileDescriptor>(Arrays.asList(account.getResources()));
        for (int i = 0; i < pathIds.length; ++i) {
            int index = list.indexOf(helper.findResource(account, pathIds[i]));
            if (index != i) {
                Collections.swap(list, i, index);
            }
            if (singleIteration != 0) {
                break;
            }
        }
        setupResources(account, list);
    }

    private void setupResources(Account account, Collection<VirtualFileDescriptor> resources) {
        account.setResources(resources.toArray(new VirtualFileDescriptor[resources.size()]));
    }

    private ViewHelper getHelper(BaseUserMsg msg) {
        ViewHelper helper = new ViewHelper(msg.getRequestContext(), this.getAccount(msg.getLogin()));
        helper.setUserId(msg.getUserId());
        return helper;
    }

    private View createEditUserView(BaseUserMsg msg) {
        return new RedirectView(decodedStrings[8]).addObject(decodedStrings[9], msg.getUserId());
    }

    private View createAddView(BaseUserMsg msg) {
        return this.createFormView(decodedStrings[10], msg);
    }

    private View createEditView(BaseUserMsg msg) {
        return this.createFormView(decodedStrings[0], msg);
    }

    private View createFormView(String viewName, BaseUserMsg msg) {
        View view = new JstlView(viewName);
        view.addModel(this.createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(decodedStrings[6], this.getHelper(msg));
        return view;
    }

    private boolean isCancel(BaseUserMsg msg) {
        return this.isFormSubmission(decodedStrings[7], msg);
    }

    private boolean isSave(BaseUserMsg msg) {
        return this.isFormSubmission(decodedStrings[5], msg);
    }

    private VirtualFileDescriptor newDescriptor(AddVirtualPathMsg msg) {
        String path = PathUtils.resolvePath(PathUtils.emptyPath(), msg.getPath());
        if (path.equals(PathUtils.emptyPath())) {
            path = path + PathUtils.getSeparatorString();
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
        if (msg.isRemoteFile()) {
            VirtualRemoteFileDescriptor remoteFileDescriptor = new VirtualRemoteFileDescriptor();
            remoteFileDescriptor.setPath(path);
            remoteFileDescriptor.setName(msg.getResource());
            remoteFileDescriptor.setAccessPermissions(permissions);
            remoteFileDescriptor.setIndexable(false);
            remoteFileDescriptor.setSecured(msg.isSecured());
            remoteFileDescriptor.setDenied(msg.isDenied());
            return remoteFileDescriptor;
        }
        VirtualLocalFileDescriptor localFileDescriptor = new VirtualLocalFileDescriptor();
        localFileDescriptor.setPath(path);
        localFileDescriptor.setRealPath(msg.getRealPath());
        localFileDescriptor.setAccessPermissions(permissions);
        localFileDescriptor.setCreateIfNotExists(msg.isCreateIfNotExists());
        localFileDescriptor.setIndexable(msg.isIndexable());
        localFileDescriptor.setSecured(msg.isSecured());
        localFileDescriptor.setDenied(msg.isDenied());
        return localFileDescriptor;
    }

    // Converts an encoded string to chars; single-char strings get an extra XOR.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    // Decodes the chars with a repeating five-value XOR key.
    private static String decodeXorString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
