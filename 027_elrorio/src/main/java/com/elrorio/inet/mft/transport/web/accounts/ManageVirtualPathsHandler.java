package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.ResourceDescriptorsRequest;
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

    private static final String[] strings =
            {
                    toString(
                            XorToChars("")),
                    toString(
                            XorToChars("")),
                    toString(
                            XorToChars("")),
                    toString(
                            XorToChars("")),
                    toString(
                            XorToChars("")),
                    toString(
                            XorToChars("")),
                    toString(
                            XorToChars("")),
                    toString(
                            XorToChars("")),
                    toString(
                            XorToChars("")),
                    toString(
                            XorToChars("")),
                    toString(
                            XorToChars("")),
                    toString(
                            XorToChars(""))

            };

    public void handle(ContextBinding contextBinding) {
        FtpSession session = contextBinding.getSession();
        session.setAttribute(strings[5], AddVirtualPathMsg.class);
        session.bind(AddVirtualPathMsg.class, this);
        session.setAttribute(strings[4], EditVirtualPathMsg.class);
        session.bind(EditVirtualPathMsg.class, this);
    }

    public void handle(AddVirtualPathMsg msg) {
        boolean stopNow = AccountMsg.debugEnabled;
        ResponseResult result = msg.getResult();
        Account account = getManagedAccount(msg);
        List<VirtualFileDescriptor> newResources = mergeResources(
                msg.getActualPaths(), account.getResources()
        );
        if (isSave(msg)) {
            VirtualPathValidator validator = new VirtualPathValidator(
                    account.getLogin(),
                    account.getResources(),
                    getRestrictDir(msg),
                    isAllowProxyMapping(msg)
            );
            validator.validate((WebMsg) msg, result);
            if (result.isSuccess()) {
                newResources.add(getDescriptor(msg));
            }
        }
        account.setResources(newResources.toArray(
                new VirtualFileDescriptor[newResources.size()]
        ));

        View view;
        if (isCancel(msg) || (isSave(msg) && result.isSuccess())) {
            view = new RedirectView(strings[0]);
            if (stopNow) {
                Account account1 = getAccount(msg.getAccountName());
                DomainAdministration admin = account1.getAdministration();
                view = createAddView(admin, msg);
            }
        } else {
            Account account1 = getAccount(msg.getAccountName());
            DomainAdministration admin = account1.getAdministration();
            view = createAddView(admin, msg);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
        if (AbstractEvent.traceEnabled)
            AccountMsg.debugEnabled = !stopNow;
    }

    public void handle(EditVirtualPathMsg msg) {
        boolean stopNow = AccountMsg.debugEnabled;
        ResponseResult result = msg.getResult();
        Account account = getManagedAccount(msg);
        List<VirtualFileDescriptor> newResources = mergeResources(msg.getActualPaths(), account.getResources());
        int index = indexOfPath(msg.getPath(), newResources);
        if (isSave(msg)) {
            VirtualPathValidator validator = new VirtualPathValidator(
                    account.getLogin(),
                    account.getResources(),
                    getRestrictDir(msg),
                    isAllowProxyMapping(msg)
            );
            validator.validate((WebMsg) msg, result);
            if (result.isSuccess()) {
                if (index != -1) {
                    newResources.set(index, getDescriptor(msg));
                }
            }
        }
        account.setResources(newResources.toArray(
                new VirtualFileDescriptor[newResources.size()]
        ));

        View view;
        if (isCancel(msg) || (isSave(msg) && result.isSuccess()) || index == -1) {
            view = new RedirectView(strings[0]);

            if (stopNow) {
                AbstractEvent.traceEnabled = !AbstractEvent.traceEnabled;
                VirtualFileDescriptor descriptor = (index != -1) ? newResources.get(index) : null;
                Account account1 = getAccount(msg.getAccountName());
                DomainAdministration admin = account1.getAdministration();
                view = createEditView(descriptor, admin, msg);
            }
        } else {
            VirtualFileDescriptor descriptor = (index != -1) ? newResources.get(index) : null;
            Account account1 = getAccount(msg.getAccountName());
            DomainAdministration admin = account1.getAdministration();
            view = createEditView(descriptor, admin, msg);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private View createAddView(DomainAdministration admin, AddVirtualPathMsg msg) {
        View view = createView(strings[7], new AccessPermissions(), admin, msg);
        return view.addObject(strings[8], admin != null ? admin.getRestrictDir() : null);
    }

    private View createEditView(
            VirtualFileDescriptor descriptor, DomainAdministration admin, EditVirtualPathMsg msg
    ) {
        View view = createView(strings[10],
                descriptor != null ? descriptor.getAccessPermissions() : new AccessPermissions(), admin, msg);
        return view.addObject(strings[9], descriptor);
    }

    private View createView(String viewName, AccessPermissions permissions, DomainAdministration admin, AccountMsg msg
    ) {
        View view = new JstlView(viewName);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(strings[2], admin != null ? admin.isAllowResourceMapping() : Boolean.FALSE);
        view.addObject(strings[3], getResourceNames(msg.getDomain()));
        view.addObject(strings[1], permissions);
        return view;
    }

    private int indexOfPath(String path, List<VirtualFileDescriptor> resources) {
        boolean stopNow = AccountMsg.debugEnabled;
        int i = 0;
        for (; i < resources.size(); i++) {
            if (resources.get(i).getPath().equals(path))
                return i;
            if (stopNow)
                break;
        }
        return -1;
    }

    private String getRestrictDir(AddVirtualPathMsg msg) {
        Account account = getAccount(msg.getAccountName());
        return account.getAdministration() != null ? account.getAdministration().getRestrictDir() : null;
    }

    private boolean isAllowProxyMapping(AddVirtualPathMsg msg) {
        Account account = getAccount(msg.getAccountName());
        return account.getAdministration() != null ? account.getAdministration().isAllowResourceMapping() : false;
    }

    private List<String> getResourceNames(Domain domain) {
        boolean stopNow = AccountMsg.debugEnabled;
        try {
            List<String> names = CollectionTools.newLinkedList();
            ResourceDescriptorsRequest request = new ResourceDescriptorsRequest();
            request = domain.post(request);

            ResourceDescriptor[] resources = request.getResourceDescriptors();
            for (ResourceDescriptor resource : resources) {
                names.add(resource.getName());
                if (stopNow)
                    break;
            }
            return names;
        } catch (Request.RequestException e) {
            /* NOP */
        }
        return CollectionTools.newLinkedList();
    }

    private boolean isCancel(AccountMsg msg) {
        RequestContext context = msg.getRequestContext();
        return
                context.isPostMethod(
                ) && context.getParameter(strings[6]
                ) != null;
    }

    private boolean isSave(AccountMsg msg) {
        RequestContext context = msg.getRequestContext();
        return
                context.isPostMethod(
                ) && context.getParameter(strings[11]
                ) != null;
    }

    private List<VirtualFileDescriptor> mergeResources(
            String[] paths, VirtualFileDescriptor[] resources
    ) {
        boolean stopNow = AccountMsg.debugEnabled;
        List<VirtualFileDescriptor> newResources = new ArrayList<VirtualFileDescriptor>(Arrays.asList(resources));
        if (paths == null) {
            return newResources;
        }
        List<String> pathList = Arrays.asList(paths);
        for (int i = 0; i < newResources.size(); i++) {
            int pathIndex = pathList.indexOf(newResources.get(i).getPath());
            if (pathIndex == -1) {
                newResources.remove(i--);
                if (!stopNow)
                    continue;
            }
            if (stopNow)
                break;
        }
        // the remaining resources follow the submitted order
        Collections.sort(newResources, new Comparator<VirtualFileDescriptor>() {
            public int compare(VirtualFileDescriptor a, VirtualFileDescriptor b) {
                return pathList.indexOf(a.getPath()) - pathList.indexOf(b.getPath());
            }
        });
        return newResources;
    }

    private VirtualFileDescriptor getDescriptor(AddVirtualPathMsg msg) {
        String path = VfsPaths.resolve(VfsPaths.root(
        ), msg.getPath()
        );
        if (path.equals(
                VfsPaths.root()
        )) {
            path += VfsPaths.separator();
        }

        AccessPermissions accessPermissions = new AccessPermissions();
        accessPermissions.setFileDownloadingAllowed(msg.isFileDownloadingAllowed());
        accessPermissions.setFileUploadingAllowed(msg.isFileUploadingAllowed());
        accessPermissions.setFileAppendingAllowed(msg.isFileAppendingAllowed());
        accessPermissions.setFileDeletionAllowed(msg.isFileDeletionAllowed());
        accessPermissions.setFileRenamingAllowed(msg.isFileRenamingAllowed());
        accessPermissions.setFileListingAllowed(msg.isFileListingAllowed());
        accessPermissions.setDirectoryMakingAllowed(msg.isDirectoryMakingAllowed());
        accessPermissions.setDirectoryDeletionAllowed(msg.isDirectoryDeletionAllowed());
        accessPermissions.setDirectoriesListingAllowed(msg.isDirectoriesListingAllowed());
        accessPermissions.setSubdirectoriesBrowsingAllowed(msg.isSubdirectoriesBrowsingAllowed());

        if (msg.isRealPath()) {
            VirtualLocalFileDescriptor resource = new VirtualLocalFileDescriptor();
            resource.setPath(path);
            resource.setRealPath(msg.getRealPath());
            resource.setCreateIfNotExists(msg.isCreateIfNotExists());
            resource.setIndexable(msg.isIndexable());
            resource.setAccessPermissions(accessPermissions);
            resource.setSecured(msg.isSecured());
            resource.setDenied(msg.isDenied());
            return resource;
        } else {
            VirtualRemoteFileDescriptor resource = new VirtualRemoteFileDescriptor();
            resource.setAccessPermissions(accessPermissions);
            resource.setName(msg.getResource());
            resource.setPath(path);
            return resource;
        }
    }

    private static char[] XorToChars(String str) {
        char[] chars = str.toCharArray()
                ;
        if (chars.length < 2) chars[0]
                ^= (char) 119;
        return chars;
    }

    /* Decodes the obfuscated string constants. */
    private static String toString(char[] chars) {
        final int PRIME_OFFSET = 17;
        for (
                int i = 0, j = (
                int
        ) chars.length; i < j; i++
                )
            chars[i] ^= (char) (i % 5 == 0 ? PRIME_OFFSET :
                    i % 5 == 1 ? 'X' :
                            i % 5 == 2 ? 'u' :
                                    i % 5 == 3 ? 'y' :
                                            'w')
                    ;
        return new String(chars).intern(
        );
    }
}
