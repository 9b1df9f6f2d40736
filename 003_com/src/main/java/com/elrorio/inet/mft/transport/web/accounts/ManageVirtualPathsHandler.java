package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.resources.GetResourcesRequest;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.mft.transport.web.accounts.validator.VirtualPathValidator;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.resources.ResourceDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ManageVirtualPathsHandler extends AccountMessageHandler
        implements AddVirtualPathMsg.Handler, EditVirtualPathMsg.Handler {

    private static final String PARAM_SAVE;
    private static final String PARAM_CANCEL;

    private static final String[] strings;

    static {
        String[] values = new String[10];
        PARAM_SAVE = decodeString(toXorChars(""));
        PARAM_CANCEL = decodeString(toXorChars(""));
        values[0] = decodeString(toXorChars(""));
        values[1] = decodeString(toXorChars(""));
        values[2] = decodeString(toXorChars(""));
        values[3] = decodeString(toXorChars(""));
        values[4] = decodeString(toXorChars(""));
        values[5] = decodeString(toXorChars(""));
        values[6] = decodeString(toXorChars(""));
        values[7] = decodeString(toXorChars(""));
        values[8] = decodeString(toXorChars(""));
        values[9] = decodeString(toXorChars(""));
        strings = values;
    }

    public void handle(SessionEvent connection) {
        Connection2 con = connection.getConnection();
        con.setAttribute(strings[6], AddVirtualPathMsg.class);
        con.bind(AddVirtualPathMsg.class, this);
        con.setAttribute(strings[5], EditVirtualPathMsg.class);
        con.bind(EditVirtualPathMsg.class, this);
    }

    public void handle(AddVirtualPathMsg message) {
        int count = AccountMsg.counter;

        ResponseResult responseResult = message.getResult();
        Account account = getManagedAccount(message);

        List<VirtualFileDescriptor> resources = mergeResources(message.getActualPaths(), account.getResources());
        if (isSave(message)) {
            new VirtualPathValidator(
                    account.getLogin(),
                    account.getResources(),
                    getRestrictDir(message),
                    isAllowProxyMapping(message)).
                    validate((WebMsg) message, responseResult);
            if (responseResult.isSuccess()) {
                resources.add(getDescriptor(message));
            }
        }
        account.setResources(resources.toArray(new VirtualFileDescriptor[resources.size()]));

        View view;
        if (!isCancel(message) && !(isSave(message) && responseResult.isSuccess())) {
            view = createAddView(getAccount(message.getConnection()).getAdministration(), message);
        }
        else {
            view = new RedirectView(strings[0]);

            if (count != 0) {
                view = createAddView(getAccount(message.getConnection()).getAdministration(), message);
            }
        }
        view.render(message.getRequest(), message.getResponse());
        message.setHandled();

        if (AbstractEvent.toggled) {
            count++;
            AccountMsg.counter = count;
        }
    }

    public void handle(EditVirtualPathMsg message) {
        int count = AccountMsg.counter;

        ResponseResult responseResult = message.getResult();
        Account account = getManagedAccount(message);

        List<VirtualFileDescriptor> resources = mergeResources(message.getActualPaths(), account.getResources());
        int index = indexOfPath(message.getPath(), resources);
        if (isSave(message)) {
            new VirtualPathValidator(
                    account.getLogin(),
                    account.getResources(),
                    getRestrictDir(message),
                    isAllowProxyMapping(message)).
                    validate((WebMsg) message, responseResult);
            if (responseResult.isSuccess() && index != -1) {
                resources.set(index, getDescriptor(message));
            }
        }
        account.setResources(resources.toArray(new VirtualFileDescriptor[resources.size()]));

        View view;
        if (!isCancel(message) && !(isSave(message) && responseResult.isSuccess()) && index != -1) {
            view = createEditView(
                    index != -1 ? resources.get(index) : null,
                    getAccount(message.getConnection()).getAdministration(),
                    message);
        }
        else {
            view = new RedirectView(strings[0]);

            if (count != 0) {
                AbstractEvent.toggled = !AbstractEvent.toggled;
                view = createEditView(
                        index != -1 ? resources.get(index) : null,
                        getAccount(message.getConnection()).getAdministration(),
                        message);
            }
        }
        view.render(message.getRequest(), message.getResponse());
        message.setHandled();
    }

    private View createAddView(DomainAdministration administration, AddVirtualPathMsg message) {
        return createView(strings[1], new AccessPermissions(), administration, message).
                addObject(strings[2], administration != null ? administration.getRestrictDir() : null);
    }

    private View createEditView(VirtualFileDescriptor descriptor, DomainAdministration administration, EditVirtualPathMsg message) {
        return createView(strings[4], descriptor.getAccessPermissions(), administration, message).
                addObject(strings[3], descriptor);
    }

    private View createView(String viewName, AccessPermissions accessPermissions, DomainAdministration administration, AccountMsg message) {
        View view = new JstlView(viewName);
        view.addModel(createLoginInfoModel(message));
        view.addObject(message.getResult());
        view.addObject(strings[8], administration != null ? administration.isAllowResourceMapping() : false);
        view.addObject(strings[7], getResourceNames(message.getDomain()));
        view.addObject(strings[9], accessPermissions);
        return view;
    }

    private int indexOfPath(String path, List<VirtualFileDescriptor> descriptors) {
        int count = AccountMsg.counter;

        int i = 0;
        while (i < descriptors.size()) {
            if (descriptors.get(i).getPath().equals(path)) {
                return i;
            }

            if (count != 0) {
                break;
            }
            i++;
        }

        return -1;
    }

    private String getRestrictDir(AddVirtualPathMsg message) {
        Account account = getAccount(message.getConnection());
        return account.getAdministration() != null ? account.getAdministration().getRestrictDir() : null;
    }

    private boolean isAllowProxyMapping(AddVirtualPathMsg message) {
        Account binding = getAccount(message.getConnection());
        return binding.getAdministration() != null && binding.getAdministration().isAllowResourceMapping();
    }

    private List<String> getResourceNames(Domain domain) {
        int count = AccountMsg.counter;

        List<String> names = new ArrayList<String>();
        ResourceDescriptor[] descriptors =
                new GetResourcesRequest(domain).fire().getDescriptors();
        int i = 0;
        while (i < descriptors.length) {
            names.add(descriptors[i].getName());

            if (count != 0) {
                break;
            }
            i++;
        }

        return names;
    }

    private boolean isCancel(AccountMsg message) {
        RequestContext req = message.getRequestContext();
        return req.isPostMethod() && req.getParameter(PARAM_CANCEL) != null;
    }

    private boolean isSave(AccountMsg message) {
        RequestContext req = message.getRequestContext();
        return req.isPostMethod() && req.getParameter(PARAM_SAVE) != null;
    }

    private List<VirtualFileDescriptor> mergeResources(String[] actualPaths, VirtualFileDescriptor[] vfDescriptors) {
        int count = AccountMsg.counter;

        List<VirtualFileDescriptor> resources = new ArrayList<VirtualFileDescriptor>(Arrays.asList(vfDescriptors));
        if (actualPaths == null) {
            return resources;
        }

        List<String> paths = Arrays.asList(actualPaths);
        int i = 0;
        while (i < resources.size()) {
            int indexOf = paths.indexOf(resources.get(i).getPath());
            if (indexOf == -1) {
                resources.remove(i--);
            }

            if (count != 0) {
                break;
            }
            i++;
        }

        // the remaining resources follow the submitted order
        Collections.sort(resources, (a, b) -> paths.indexOf(a.getPath()) - paths.indexOf(b.getPath()));
        return resources;
    }

    private VirtualFileDescriptor getDescriptor(AddVirtualPathMsg message) {
        String path = VfsPaths.resolve(VfsPaths.emptyPath(), message.getPath());
        if (path.equals(VfsPaths.emptyPath())) {
            path += VfsPaths.separator();
        }
        AccessPermissions accessPermissions = new AccessPermissions();
        accessPermissions.setFileDownloadingAllowed(message.isFileDownloadingAllowed());
        accessPermissions.setFileUploadingAllowed(message.isFileUploadingAllowed());
        accessPermissions.setFileAppendingAllowed(message.isFileAppendingAllowed());
        accessPermissions.setFileDeletionAllowed(message.isFileDeletionAllowed());
        accessPermissions.setFileRenamingAllowed(message.isFileRenamingAllowed());
        accessPermissions.setFileListingAllowed(message.isFileListingAllowed());
        accessPermissions.setDirectoryMakingAllowed(message.isDirectoryMakingAllowed());
        accessPermissions.setDirectoryDeletionAllowed(message.isDirectoryDeletionAllowed());
        accessPermissions.setDirectoriesListingAllowed(message.isDirectoriesListingAllowed());
        accessPermissions.setSubdirectoriesBrowsingAllowed(message.isSubdirectoriesBrowsingAllowed());
        VirtualFileDescriptor descriptor;
        if (message.isRealPath()) {
            VirtualLocalFileDescriptor local = new VirtualLocalFileDescriptor();
            local.setPath(path);
            local.setRealPath(message.getRealPath());
            local.setCreateIfNotExists(message.isCreateIfNotExists());
            local.setIndexable(message.isIndexable());
            local.setAccessPermissions(accessPermissions);
            local.setSecured(message.isSecured());
            local.setDenied(message.isDenied());
            descriptor = local;
        }
        else {
            VirtualRemoteFileDescriptor remote = new VirtualRemoteFileDescriptor();
            remote.setAccessPermissions(accessPermissions);
            remote.setName(message.getResource());
            remote.setPath(path);
            descriptor = remote;
        }

        return descriptor;
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x3b;
        }
        return cs;
    }

    // Reverses the XOR encoding of the string constants with a five-value key cycle.
    private static String decodeString(char[] cs) {
        for (int i = 0, csLength = cs.length; csLength > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 59;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
