/*
 * Edits the list of virtual paths of an account managed from the web admin pages. When a session
 * is created, the add and edit path messages are registered and bound to this handler. Each
 * request first reconciles the account's stored resources with the paths the form submitted. On a
 * save it then validates the input and adds or replaces a descriptor built from the form, writes
 * the list back to the account, and either redirects to the user editor or renders the add or edit
 * page again. Cancel and save are recognised only on POST requests.
 */
package com.elrorio.inet.mft.transport.web.accounts;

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
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.PathSystem;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.resources.ResourceDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ManageVirtualPathsHandler extends AccountMessageHandler implements AddVirtualPathMsg.Handler, EditVirtualPathMsg.Handler {

    private static final String PARAM_CANCEL = "cancel";
    private static final String PARAM_SAVE   = "save";


    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.setOption("AddPath", AddVirtualPathMsg.class);
        session.bind(AddVirtualPathMsg.class, this);

        session.setOption("EditPath", EditVirtualPathMsg.class);
        session.bind(EditVirtualPathMsg.class, this);
    }

    public void handle(AddVirtualPathMsg msg) {
        ResponseResult result = msg.getResult();
        Account account = getManagedAccount(msg);

        // Works on a copy, so the add below can grow it; the account changes only when the list is
        // written back.
        List currentResources = mergeResources(msg.getActualPaths(), account.getResources());

        if (isSave(msg)) {
            // Validation looks at the account's stored resources, not the merged list, together
            // with the session user's restrict directory and mapping right; when it leaves the
            // result unsuccessful the add is skipped.
            new VirtualPathValidator(account.getLogin(), account.getResources(), getRestrictDir(msg), isAllowProxyMapping(msg)).validate((WebMsg) msg, result);

            if (result.isSuccess()) {
                VirtualFileDescriptor descriptor = getDescriptor(msg);
                currentResources.add(descriptor);
            }
        }

        // The merged list is written back on every request, so a path dropped from the form or a
        // new order takes effect even on a GET, a cancel or a failed save.
        account.setResources((VirtualFileDescriptor[]) currentResources.toArray(new VirtualFileDescriptor[currentResources.size()]));

        View view;
        // A successful save or a cancel leaves the page; otherwise, as on a first GET or a failed
        // save, the add form is shown again with the messages held in result.
        if (isCancel(msg) || (isSave(msg) && result.isSuccess())) {
            view = new RedirectView("/accounts/EditUser");
        } else {
            Session session = msg.getSession();
            Account sessionUser = getAccount(session);
            view = createAddView(sessionUser.getAdministration(), msg);
        }

        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(EditVirtualPathMsg msg) {
        ResponseResult result = msg.getResult();
        Account account = getManagedAccount(msg);

        List currentResources = mergeResources(msg.getActualPaths(), account.getResources());
        // Found before the save so the edited descriptor keeps its place; -1 when the path is not
        // in the merged list, which sends the user back to the user editor.
        int index = indexOfPath(msg.getPath(), currentResources);
        if (isSave(msg)) {
            // EditVirtualPathMsg is passed to methods that take AddVirtualPathMsg, so it is a
            // subtype of it and shares its form fields.
            new VirtualPathValidator(account.getLogin(), account.getResources(), getRestrictDir(msg), isAllowProxyMapping(msg)).validate((WebMsg) msg, result);

            if (result.isSuccess()) {
                if (index != -1) {
                    VirtualFileDescriptor descriptor = getDescriptor(msg);
                    // Replacing at the same index keeps the order the form submitted.
                    currentResources.set(index, descriptor);
                }
            }
        }

        account.setResources((VirtualFileDescriptor[]) currentResources.toArray(new VirtualFileDescriptor[currentResources.size()]));

        View view;
        if (isCancel(msg) || (isSave(msg) && result.isSuccess()) || index == -1) {
            view = new RedirectView("/accounts/EditUser");
        } else {
            Session session = msg.getSession();
            Account sessionUser = getAccount(session);
            VirtualFileDescriptor descriptor = null;

            if (index != -1) {
                descriptor = (VirtualFileDescriptor) currentResources.get(index);
            }

            view = createEditView(descriptor, sessionUser.getAdministration(), msg);
        }

        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private View createAddView(DomainAdministration administration, AddVirtualPathMsg msg) {
        // The add page starts from empty permissions and gets the session user's restrict
        // directory, or null without administration rights.
        return createView("account/admin/addPath", new AccessPermissions(), administration, msg).
            addObject("restrictDir", administration != null ? administration.getRestrictDir() : null);
    }

    private View createEditView(VirtualFileDescriptor descriptor, DomainAdministration administration, EditVirtualPathMsg msg) {
        // The edit page starts from the permissions of the descriptor being edited.
        return createView("account/admin/editPath", descriptor.getAccessPermissions(), administration, msg).
            addObject("descriptor", descriptor);
    }

    private View createView(String viewName, AccessPermissions permissions, DomainAdministration administration, AccountMsg msg) {
        View view = new JstlView(viewName);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        // Without domain administration, proxy mapping is offered as disabled.
        view.addObject("allowProxyMapping", administration != null ? administration.isAllowResourceMapping() : Boolean.FALSE);
        view.addObject("resources", getResources(msg.getDomain()));
        view.addObject("permissions", permissions);

        return view;
    }

    /**
     * Linear search by exact string match on the virtual path; the first match wins.
     */
    private int indexOfPath(String path, List paths) {
        for (int i = 0; i < paths.size(); i++) {
            VirtualFileDescriptor descriptor = (VirtualFileDescriptor) paths.get(i);
            if (descriptor.getPath().equals(path)) {
                return i;
            }
        }

        return -1;
    }

    private String getRestrictDir(AddVirtualPathMsg msg) {
        Account account = getAccount(msg.getSession());
        return account.getAdministration() != null ? account.getAdministration().getRestrictDir() : null;
    }

    private boolean isAllowProxyMapping(AddVirtualPathMsg msg) {
        Account account = getAccount(msg.getSession());
        return account.getAdministration() != null && account.getAdministration().isAllowResourceMapping();

    }

    private ResourceDescriptor[] getResources(Domain domain) {
        // Fetches the domain's resource descriptors for the page's resource choices.
        return new GetResourcesRequest(domain).fire().getDescriptors();
        
    }

    private boolean isCancel(AccountMsg msg) {
        RequestContext requestContext = msg.getRequestContext();
        return requestContext.isPostMethod() && requestContext.getParameter(PARAM_CANCEL) != null;
    }

    private boolean isSave(AccountMsg msg) {
        RequestContext requestContext = msg.getRequestContext();
        return requestContext.isPostMethod() && requestContext.getParameter(PARAM_SAVE) != null;
    }

    // Drops resources whose paths were not submitted and reorders the rest to follow the submitted order.
    private List mergeResources(String[] paths, VirtualFileDescriptor[] resources) {
        // Arrays.asList is fixed-size, so the resources are copied into an ArrayList that supports
        // the remove here and the add in the handlers. A null submission keeps every stored
        // resource in stored order. For example, stored /a, /b, /c with submitted /c, /a gives /c,
        // /a.
        List existingPaths = new ArrayList(Arrays.asList(resources));

        if (paths == null) {
            return existingPaths;
        }

        final List actualPaths = Arrays.asList(paths);
        for (int i = 0; i < existingPaths.size(); i++) {
            VirtualFileDescriptor descriptor = (VirtualFileDescriptor) existingPaths.get(i);
            int actualIndex = actualPaths.indexOf(descriptor.getPath());
            if (actualIndex == -1) {
                // Stepping i back makes the element that shifted into slot i get checked too.
                existingPaths.remove(i--);
            }
        }

        // The remaining resources follow the submitted order.
        Collections.sort(existingPaths, new Comparator() {
            public int compare(Object a, Object b) {
                // Both indexes are at least zero after the removal loop, so the difference orders
                // by submitted position.
                return actualPaths.indexOf(((VirtualFileDescriptor) a).getPath()) - actualPaths.indexOf(((VirtualFileDescriptor) b).getPath());
            }
        });

        return existingPaths;
    }

    private VirtualFileDescriptor getDescriptor(AddVirtualPathMsg msg) {
        // The form path is resolved against the virtual root; if it resolves to the root itself, a
        // separator is appended.
        String virtualPath = PathSystem.resolve(PathSystem.getRoot(), msg.getPath());
        if (virtualPath.equals(PathSystem.getRoot())) {
            virtualPath += PathSystem.getSeparator();
        }

        AccessPermissions permissions = new AccessPermissions();
        permissions.setFileDownloadingAllowed(msg.isFileDownloadingAllowed());
        permissions.setFileUploadingAllowed(msg.isFileUploadingAllowed());
        permissions.setFileAppendingAllowed(msg.isFileAppendingAllowed());
        permissions.setDirectoryMakingAllowed(msg.isDirectoryMakingAllowed());
        permissions.setDirectoryDeletionAllowed(msg.isDirectoryDeletionAllowed());
        permissions.setFileDeletionAllowed(msg.isFileDeletionAllowed());
        permissions.setFileListingAllowed(msg.isFileListingAllowed());
        permissions.setDirectoriesListingAllowed(msg.isDirectoriesListingAllowed());
        permissions.setSubdirectoriesBrowsingAllowed(msg.isSubdirectoriesBrowsingAllowed());

        // A real path gives a local descriptor, created on demand if the form asks, with its
        // secured and denied flags; otherwise the descriptor points to the chosen named resource
        // and those two flags are not set.
        if (msg.isRealPath()) {
            VirtualFileDescriptor descriptor = new VirtualLocalFileDescriptor(virtualPath, permissions, msg.getRealPath(), msg.isCreateIfNotExists());
            descriptor.setSecured(msg.isSecured());
            descriptor.setDenied(msg.isDenied());
            return descriptor;
        }

        VirtualRemoteFileDescriptor virtualRemoteFileDescriptor = new VirtualRemoteFileDescriptor();
        virtualRemoteFileDescriptor.setAccessPermissions(permissions);
        virtualRemoteFileDescriptor.setName(msg.getResource());
        virtualRemoteFileDescriptor.setPath(virtualPath);

        return virtualRemoteFileDescriptor;
    }
}
