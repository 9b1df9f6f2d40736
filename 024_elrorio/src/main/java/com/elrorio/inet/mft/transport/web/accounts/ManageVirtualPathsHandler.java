package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.transfer.Domain;
import com.elrorio.inet.transfer.ResourceListRequest;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.mft.transport.web.accounts.validator.VirtualPathValidator;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Request;
import com.elrorio.util.resources.ResourceDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ManageVirtualPathsHandler extends AccountMessageHandler implements AddVirtualPathMsg$Handler,
                                                                                EditVirtualPathMsg$Handler {

    //------------------------------------------------------------------------------------------------------------------
    // AccountMessageHandler implementation
    //------------------------------------------------------------------------------------------------------------------

    public void handle(SessionCreatedEvent context) {
        SessionContext session = (SessionContext) context.getSession();
        session.setAttribute(encodedStrings[7], AddVirtualPathMsg.class);
        session.bind(AddVirtualPathMsg.class, this);
        session.setAttribute(encodedStrings[6], EditVirtualPathMsg.class);
        session.bind(EditVirtualPathMsg.class, this);
    }

    //------------------------------------------------------------------------------------------------------------------
    // AddVirtualPathMsg$Handler and EditVirtualPathMsg$Handler implementation
    //------------------------------------------------------------------------------------------------------------------

    public void handle(AddVirtualPathMsg msg) {
        ResponseResult result = msg.getResult();
        Account managedAccount = getManagedAccount(msg);

        List<VirtualFileDescriptor> resources = mergeResources(msg.getActualPaths(), managedAccount.getResources());
        if (isSave(msg)) {
            VirtualPathValidator VirtualPathValidator = new VirtualPathValidator(managedAccount, getRestrictDir(msg), isAllowProxyMapping(msg));
            msg.validate(VirtualPathValidator);
            if (result.isSuccess()) {
                resources.add(getDescriptor(msg));
            }
        }

        managedAccount.setResources(resources.toArray(new VirtualFileDescriptor[resources.size()]));
        View view;

        if (isCancel(msg) || isSave(msg) && result.isSuccess()) {
            view = new RedirectView(encodedStrings[9]);
            if (AccountMsg.checkFlag) view = createAddView(getAccount(msg.getLogin()).getAdministration(), msg);
        } else {
            view = createAddView(getAccount(msg.getLogin()).getAdministration(), msg);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(EditVirtualPathMsg msg) {
        boolean checkFlag = AccountMsg.checkFlag;
        ResponseResult result = msg.getResult();
        Account managedAccount = getManagedAccount(msg);
        List<VirtualFileDescriptor> resources = mergeResources(msg.getActualPaths(), managedAccount.getResources());

        int pathId = indexOfPath(msg.getPath(), resources);
        if (isSave(msg)) {
            VirtualPathValidator VirtualPathValidator = new VirtualPathValidator(managedAccount, getRestrictDir(msg), isAllowProxyMapping(msg));
            msg.validate(VirtualPathValidator);
            if (result.isSuccess() && pathId != -1) {
                resources.set(pathId, getDescriptor(msg));
            }
        }

        managedAccount.setResources(resources.toArray(new VirtualFileDescriptor[resources.size()]));
        View view;

        if (isCancel(msg) || isSave(msg) && result.isSuccess() || pathId == -1) {
            view = new RedirectView(encodedStrings[9]);
            if (checkFlag) view = createEditView(pathId != -1 ? resources.get(pathId) : null, getAccount(msg.getLogin()).getAdministration(), msg);
        } else {
            view = createEditView(pathId != -1 ? resources.get(pathId) : null, getAccount(msg.getLogin()).getAdministration(), msg);
        }

        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
        if (AbstractEvent.stateFlag != 0) AccountMsg.checkFlag = !checkFlag;
    }

    //------------------------------------------------------------------------------------------------------------------
    // Private
    //------------------------------------------------------------------------------------------------------------------

    private View createAddView(DomainAdministration administration, AddVirtualPathMsg msg) {
        View view = createView(encodedStrings[11], new AccessPermissions(), administration, msg);
        return view.addObject(encodedStrings[10], administration != null ? administration.getRestrictDir() : null);
    }

    private View createEditView(VirtualFileDescriptor file, DomainAdministration administration, EditVirtualPathMsg msg) {
        View view = createView(encodedStrings[3], file.getAccessPermissions(), administration, msg);
        return view.addObject(encodedStrings[4], file);
    }

    private View createView(String string, AccessPermissions permissions, DomainAdministration administration, AccountMsg msg) {
        View view = new JstlView(string);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(encodedStrings[2], administration != null ? administration.isAllowResourceMapping() : Boolean.FALSE);
        view.addObject(encodedStrings[0], getResourceNames(msg.getDomain()));
        view.addObject(encodedStrings[1], permissions);
        return view;
    }

    private int indexOfPath(String path, List<VirtualFileDescriptor> resources) {
        boolean checkFlag = AccountMsg.checkFlag;
        int i = 0;
        while (i < resources.size()) {
            if (resources.get(i ).getPath().equals(path)) return i;
            i += 1;
            if (checkFlag) break;
        }
        return -1;
    }

    private String getRestrictDir(AddVirtualPathMsg msg) {
        Account account = getAccount(msg.getLogin());
        return account.getAdministration() != null? account.getAdministration().getRestrictDir() : null;
    }

    private boolean isAllowProxyMapping(AddVirtualPathMsg msg) {
        Account account = getAccount(msg.getLogin());
        return account.getAdministration() != null && account.getAdministration().isAllowResourceMapping();
    }

    private List<String> getResourceNames(Domain domain) {
        try {
            boolean checkFlag = AccountMsg.checkFlag;
            List<String> resourcesNames = CollectionTools.newLinkedList();
            ResourceDescriptor[] descriptors = domain.post(new ResourceListRequest()).getResources();
            ResourceDescriptor[] items = descriptors;
            int length = descriptors.length;

            for(int i = 0; i < length; ++i) {
                ResourceDescriptor descriptor = items[i];
                resourcesNames.add(descriptor.getName());
                if (checkFlag) {
                    break;
                }
            }

            return resourcesNames;
        } catch (Request.RequestException e) {
            return CollectionTools.newLinkedList();
        }
    }

    private boolean isCancel(AccountMsg msg) {
        RequestContext request = msg.getRequestContext();
        return request.isPostMethod() && request.getParameter(encodedStrings[5]) != null;
    }

    private boolean isSave(AccountMsg msg) {
        RequestContext request = msg.getRequestContext();
        return request.isPostMethod() && request.getParameter(encodedStrings[8]) != null;
    }

    private List<VirtualFileDescriptor> mergeResources(String[] actualPaths, VirtualFileDescriptor[] paths) {
        boolean checkFlag = AccountMsg.checkFlag;
        List<VirtualFileDescriptor> actualResources = new ArrayList<VirtualFileDescriptor>(Arrays.asList(paths));
        if (actualPaths == null) {
            return actualResources;
        }
        List<String> ordered = Arrays.asList(actualPaths);
        int i = 0;

        while (i < actualResources.size()) {
            int indexOf = ordered.indexOf(actualResources.get(i).getPath());
            if (indexOf == -1) {
                actualResources.remove(i--);
                if (checkFlag && indexOf != i) Collections.swap(actualResources, i, indexOf);
            }
            i += 1;
            if (checkFlag) break;
        }
        // the remaining resources follow the submitted order
        Collections.sort(actualResources, new Comparator<VirtualFileDescriptor>() {
            public int compare(VirtualFileDescriptor a, VirtualFileDescriptor b) {
                return ordered.indexOf(a.getPath()) - ordered.indexOf(b.getPath());
            }
        });
        return actualResources;
    }

    private VirtualFileDescriptor getDescriptor(AddVirtualPathMsg msg) {
        String path = VfsPaths.resolve(VfsPaths.root(), msg.getPath());

        if (path.equals(VfsPaths.root())) {
            path += VfsPaths.rootSuffix();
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
        permissions.setSubdirectoriesBrowsingAllowed(msg.isSubdirectoriesBrowsingAllowed());

        if (msg.isRealPath()) {
            VirtualLocalFileDescriptor descriptor = new VirtualLocalFileDescriptor();
            descriptor.setPath(path);
            descriptor.setRealPath(msg.getRealPath());
            descriptor.setCreateIfNotExists(msg.isCreateIfNotExists());
            descriptor.setIndexable(msg.isIndexable());
            descriptor.setAccessPermissions(permissions);
            descriptor.setSecured(msg.isSecured());
            descriptor.setDenied(msg.isDenied());
            return descriptor;
        } else {
            VirtualRemoteFileDescriptor descriptor = new VirtualRemoteFileDescriptor();
            descriptor.setAccessPermissions(permissions);
            descriptor.setName(msg.getResource());
            descriptor.setPath(path);
            return descriptor;
        }
    }

    private final static String[] encodedStrings = {
            decodeToString(maskToChars("")),
            decodeToString(maskToChars("")),
            decodeToString(maskToChars("")),
            decodeToString(maskToChars("")),
            decodeToString(maskToChars("")),
            decodeToString(maskToChars("")),
            decodeToString(maskToChars("")),
            decodeToString(maskToChars("")),
            decodeToString(maskToChars("")),
            decodeToString(maskToChars("")),
            decodeToString(maskToChars("")),
            decodeToString(maskToChars(""))
    };

    private static char[] maskToChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {chars[0] ^= 0x46;}
        return chars;
    }

    private static String decodeToString(char[] input) {
        char[] decoded = input;
        for (int i = 0, j = input.length; j > i; i++) {
            decoded[i] = (char) (decoded[i] ^ (i % 5 == 0 ? 2 : (i % 5 == 1 ? 4 : (i % 5 == 2 ? 25 : (i % 5 == 3 ? 33 : 70)))));
        }
        return new String(decoded).intern();
    }
}
