package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.Session;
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
import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.resources.ResourceDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ManageVirtualPathsHandler extends AccountMessageHandler implements AddVirtualPathMsg.Handler, EditVirtualPathMsg.Handler {

    private static final String PARAM_CANCEL = decodeString(
            encodeChars("")
    );
    private static final String PARAM_SAVE = decodeString(
            encodeChars("")
    );

    private static final String[] strings = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
    };

    @Override
    public void handle(ConnectionEvent3 connectionEvent) {
        Session session = connectionEvent.getSession();
        session.setAttribute(strings[3], AddVirtualPathMsg.class);
        session.bind(AddVirtualPathMsg.class, this);

        session.setAttribute(strings[4], EditVirtualPathMsg.class);
        session.bind(EditVirtualPathMsg.class, this);
    }

    @Override
    public void handle(AddVirtualPathMsg messageEvent) {
        ResponseResult result = messageEvent.getResult();
        Account managedAccount = getManagedAccount(messageEvent);
        List actualPaths = mergeResources(messageEvent.getActualPaths(), managedAccount.getResources());
        if (isSave(messageEvent)) {
            VirtualPathValidator validator = new VirtualPathValidator(
                    managedAccount.getLogin(), managedAccount.getResources(), getRestrictDir(messageEvent), isAllowProxyMapping(messageEvent));
            validator.validate((WebMsg) messageEvent, result);
            if (result.isSuccess()) {
                actualPaths.add(getDescriptor(messageEvent));
            }
        }
        VirtualFileDescriptor[] descriptors = new VirtualFileDescriptor[actualPaths.size()];
        managedAccount.setResources((VirtualFileDescriptor[]) actualPaths.toArray(descriptors));

        View view;
        if (isCancel(messageEvent) || isSave(messageEvent) && result.isSuccess()) {
            view = new RedirectView(strings[0]);
        }
        else {
            DomainAdministration administration = getAccount(messageEvent.getSession()).getAdministration();
            view = createAddView(administration, messageEvent);
        }
        view.render(messageEvent.getRequest(), messageEvent.getResponse());
        messageEvent.setHandled();
    }

    @Override
    public void handle(EditVirtualPathMsg messageEvent) {
        ResponseResult result = messageEvent.getResult();
        Account managedAccount = getManagedAccount(messageEvent);
        List actualPaths = mergeResources(messageEvent.getActualPaths(), managedAccount.getResources());
        int selectedPath = indexOfPath(messageEvent.getPath(), actualPaths);
        if (isSave(messageEvent)) {
            VirtualPathValidator validator = new VirtualPathValidator(
                    managedAccount.getLogin(), managedAccount.getResources(), getRestrictDir(messageEvent), isAllowProxyMapping(messageEvent));
            validator.validate((WebMsg) messageEvent, result);
            if (result.isSuccess() && selectedPath != -1) {
                actualPaths.set(selectedPath, getDescriptor(messageEvent));
            }
        }
        VirtualFileDescriptor[] descriptors = new VirtualFileDescriptor[actualPaths.size()];
        managedAccount.setResources((VirtualFileDescriptor[]) actualPaths.toArray(descriptors));
        View view;
        if (isCancel(messageEvent) || isSave(messageEvent) && result.isSuccess() || selectedPath == -1) {
            view = new RedirectView(strings[0]);
        }
        else {
            VirtualFileDescriptor descriptor = selectedPath != -1 ? (VirtualFileDescriptor) actualPaths.get(selectedPath) : null;
            DomainAdministration administration = getAccount(messageEvent.getSession()).getAdministration();
            view = createEditView(descriptor, administration, messageEvent);
        }
        view.render(messageEvent.getRequest(), messageEvent.getResponse());
        messageEvent.setHandled();
    }

    private View createAddView(DomainAdministration administration, AddVirtualPathMsg messageEvent) {
        return createView(strings[1], new AccessPermissions(), administration, messageEvent)
                .addObject(strings[2], administration != null ? administration.getRestrictDir() : null);
    }

    private View createEditView(VirtualFileDescriptor descriptor, DomainAdministration administration, EditVirtualPathMsg messageEvent) {
        return createView(strings[6], descriptor.getAccessPermissions(), administration, messageEvent)
                .addObject(strings[5], descriptor);
    }

    private View createView(String templateName, AccessPermissions permissions, DomainAdministration administration, AccountMsg messageEvent) {
        View view = new JstlView(templateName);
        view.addModel(createLoginInfoModel(messageEvent));
        view.addObject(messageEvent.getResult());
        view.addObject(strings[8], administration != null ? administration.isAllowResourceMapping() : Boolean.FALSE);
        view.addObject(strings[9], getResources(messageEvent.getDomain()));
        view.addObject(strings[7], permissions);
        return view;
    }

    private int indexOfPath(String path, List paths) {
        for (int i = 0; i < paths.size(); i++) {
            VirtualFileDescriptor descriptor = (VirtualFileDescriptor) paths.get(i);
            if (descriptor.getPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    private String getRestrictDir(AddVirtualPathMsg messageEvent) {
        Account account = getAccount(messageEvent.getSession());
        return account.getAdministration() != null ? account.getAdministration().getRestrictDir() : null;
    }

    private boolean isAllowProxyMapping(AddVirtualPathMsg messageEvent) {
        Account account = getAccount(messageEvent.getSession());
        return account.getAdministration() != null && account.getAdministration().isAllowResourceMapping();
    }

    private ResourceDescriptor[] getResources(Domain domain) {
        return new GetResourcesRequest(domain).fire().getDescriptors();
    }

    private boolean isCancel(AccountMsg messageEvent) {
        RequestContext rc = messageEvent.getRequestContext();
        return rc.isPostMethod() && rc.getParameter(PARAM_CANCEL) != null;
    }

    private boolean isSave(AccountMsg messageEvent) {
        RequestContext rc = messageEvent.getRequestContext();
        return rc.isPostMethod() && rc.getParameter(PARAM_SAVE) != null;
    }

    private List mergeResources(String[] selectedPaths, VirtualFileDescriptor[] currentResources) {
        List resources = new ArrayList(Arrays.asList(currentResources));

        if (selectedPaths == null) {
            return resources;
        }

        List paths = Arrays.asList(selectedPaths);

        // drop resources whose path was not submitted and move the rest to the submitted positions
        for (int i = 0; i < resources.size(); i ++) {
            VirtualFileDescriptor resource = (VirtualFileDescriptor) resources.get(i);
            int index = paths.indexOf(resource.getPath());

            if (index == -1) {
                resources.remove(i --);
            }
        }

        Collections.sort(resources, new Comparator() {
            public int compare(Object a, Object b) {
                return paths.indexOf(((VirtualFileDescriptor) a).getPath()) - paths.indexOf(((VirtualFileDescriptor) b).getPath());
            }
        });

        return resources;
    }

    private VirtualFileDescriptor getDescriptor(AddVirtualPathMsg messageEvent) {
        String actualPath = VirtualPaths.resolve(VirtualPaths.emptyPath(), messageEvent.getPath());
        if (actualPath.equals(VirtualPaths.emptyPath())) {
            actualPath += VirtualPaths.separator();
        }
        AccessPermissions permissions = new AccessPermissions();
        permissions.setFileDownloadingAllowed(messageEvent.isFileDownloadingAllowed());
        permissions.setFileUploadingAllowed(messageEvent.isFileUploadingAllowed());
        permissions.setFileAppendingAllowed(messageEvent.isFileAppendingAllowed());
        permissions.setDirectoryMakingAllowed(messageEvent.isDirectoryMakingAllowed());
        permissions.setDirectoryDeletionAllowed(messageEvent.isDirectoryDeletionAllowed());
        permissions.setFileDeletionAllowed(messageEvent.isFileDeletionAllowed());
        permissions.setFileListingAllowed(messageEvent.isFileListingAllowed());
        permissions.setDirectoriesListingAllowed(messageEvent.isDirectoriesListingAllowed());
        permissions.setSubdirectoriesBrowsingAllowed(messageEvent.isSubdirectoriesBrowsingAllowed());
        if (messageEvent.isRealPath()) {
            VirtualFileDescriptor descriptor = new VirtualLocalFileDescriptor(actualPath, permissions,
                    messageEvent.getRealPath(), messageEvent.isCreateIfNotExists());
            descriptor.setSecured(messageEvent.isSecured());
            descriptor.setDenied(messageEvent.isDenied());
            return descriptor;
        }
        else {
            VirtualRemoteFileDescriptor descriptor = new VirtualRemoteFileDescriptor();
            descriptor.setAccessPermissions(permissions);
            descriptor.setName(messageEvent.getResource());
            descriptor.setPath(actualPath);
            return descriptor;
        }
    }
    private static char[] encodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ ' ');
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i ++) {
            switch (i % 5) {
                case 0: chars[i] = (char) (chars[i] ^ 0x0E);
                    break;
                case 1: chars[i] = (char) (chars[i] ^ 'P');
                    break;
                case 2: chars[i] = (char) (chars[i] ^ 'c');
                    break;
                case 3: chars[i] = (char) (chars[i] ^ 'f');
                    break;
                default: chars[i] = (char) (chars[i] ^ ' ');
            }
        }
        return new String(chars).intern();
    }

}
