package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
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
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.resources.ResourceDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ManageVirtualPathsHandler extends AccountMessageHandler implements AddVirtualPathMsg.Handler,
        EditVirtualPathMsg.Handler {
    private static final String PARAM_CANCEL = decodeString(toXorChars(""));
    private static final String PARAM_SAVE = decodeString(toXorChars(""));
    private static final String[] strings = new String[] {decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

    public void handle(RequestEvent requestEvent) {
        Session session = requestEvent.getRequest();

        session.setOption(strings[1], AddVirtualPathMsg.class);
        session.bind(AddVirtualPathMsg.class, this);
        session.setOption(strings[0], EditVirtualPathMsg.class);
        session.bind(EditVirtualPathMsg.class, this);
    }

    public void handle(AddVirtualPathMsg message) {
        boolean bap = AccountMsg.breakAfterFirst;
        ResponseResult result = message.getResult();
        Account account = getManagedAccount(message);
        List resources = mergeResources(message.getActualPaths(), account.getResources());

        if (isSave(message)) {
            VirtualPathValidator validator = new VirtualPathValidator(account.getLogin(), account.getResources(),
                    getRestrictDir(message), isAllowProxyMapping(message));

            validator.validate((WebMsg) message, result);
            if (result.isSuccess())
                resources.add(getDescriptor(message));
        }

        account.setResources((VirtualFileDescriptor[]) resources.toArray(new VirtualFileDescriptor[resources.size()]));

        View view;

        if (isCancel(message) || (isSave(message) && result.isSuccess())) {
            view = new RedirectView(strings[7]);
            if (bap) {
                Account owner = getAccount(message.getSession());

                view = createAddView(owner.getAdministration(), message);
            }
        } else {
            Account owner = getAccount(message.getSession());

            view = createAddView(owner.getAdministration(), message);
        }

        view.render(message.getRequest(), message.getResponse());
        message.setHandled();
        if (AbstractEvent.counter != 0)
            AccountMsg.breakAfterFirst = !bap;
    }

    public void handle(EditVirtualPathMsg message) {
        boolean bap = AccountMsg.breakAfterFirst;
        ResponseResult result = message.getResult();
        Account account = getManagedAccount(message);
        List resources = mergeResources(message.getActualPaths(), account.getResources());
        int index = indexOfPath(message.getPath(), resources);

        if (isSave(message)) {
            VirtualPathValidator validator = new VirtualPathValidator(account.getLogin(), account.getResources(),
                    getRestrictDir(message), isAllowProxyMapping(message));

            validator.validate((WebMsg) message, result);
            if (result.isSuccess() && index != -1) {
                resources.set(index, getDescriptor(message));
            }
        }

        account.setResources((VirtualFileDescriptor[]) resources.toArray(new VirtualFileDescriptor[resources.size()]));

        View view;

        if (isCancel(message) || (isSave(message) && result.isSuccess()) || index == -1) {
            view = new RedirectView(strings[7]);
            if (bap) {
                AbstractEvent.counter++;
                Account owner = getAccount(message.getSession());

                view = createEditView(index != -1 ? ((VirtualFileDescriptor) resources.get(index)) : null, owner.getAdministration(), message);
            }
        } else {
            Account owner = getAccount(message.getSession());

            view = createEditView(index != -1 ? ((VirtualFileDescriptor) resources.get(index)) : null, owner.getAdministration(), message);
        }

        view.render(message.getRequest(), message.getResponse());
        message.setHandled();
    }

    private View createAddView(DomainAdministration administration, AddVirtualPathMsg message) {
        View view = createView(strings[9], new AccessPermissions(), administration, message);

        return view.addObject(strings[8], administration != null ? administration.getRestrictDir() : null);
    }

    private View createEditView(VirtualFileDescriptor descriptor, DomainAdministration administration,
                                EditVirtualPathMsg message) {
        View view = createView(strings[6], descriptor.getAccessPermissions(), administration, message);

        return view.addObject(strings[5], descriptor);
    }

    private View createView(String viewName, AccessPermissions permissions, DomainAdministration administration,
                            AccountMsg message) {
        View view = new JstlView(viewName);

        view.addModel(createLoginInfoModel(message));
        view.addObject(message.getResult());
        view.addObject(strings[3], administration != null ? administration.isAllowResourceMapping() : false);
        view.addObject(strings[4], getResources(message.getDomain()));
        view.addObject(strings[2], permissions);
        return view;
    }

    private int indexOfPath(String path, List resources) {
        boolean bap = AccountMsg.breakAfterFirst;

        for (int i = 0; i < resources.size(); i++) {
            if (((VirtualFileDescriptor) resources.get(i)).getPath().equals(path)) {
                return i;
            }
            if (bap)
                break;
        }
        return -1;
    }

    private String getRestrictDir(AddVirtualPathMsg message) {
        Account account = getAccount(message.getSession());

        return account.getAdministration() != null
                ? account.getAdministration().getRestrictDir()
                : null;
    }

    private boolean isAllowProxyMapping(AddVirtualPathMsg message) {
        Account account = getAccount(message.getSession());

        return account.getAdministration() != null
                ? account.getAdministration().isAllowResourceMapping()
                : false;
    }

    private ResourceDescriptor[] getResources(Domain domain) {
        GetResourcesRequest request = new GetResourcesRequest(domain);

        return request.fire().getDescriptors();
    }

    private boolean isCancel(AccountMsg message) {
        RequestContext context = message.getRequestContext();

        return context.isPostMethod()
                && (context.getParameter(PARAM_CANCEL) != null);
    }

    private boolean isSave(AccountMsg message) {
        RequestContext context = message.getRequestContext();

        return context.isPostMethod()
                && (context.getParameter(PARAM_SAVE) != null);

    }

    // drops resources whose path was not submitted and orders the rest by the submitted paths
    private List mergeResources(String[] allPaths, VirtualFileDescriptor[] resources) {
        boolean bap = AccountMsg.breakAfterFirst;
        List result = new ArrayList(Arrays.asList(resources));

        if (allPaths == null) {
            return result;
        }
        List paths = Arrays.asList(allPaths);

        for (int i = 0; i < result.size(); i++) {
            VirtualFileDescriptor vfd = (VirtualFileDescriptor) result.get(i);
            int contained = paths.indexOf(vfd.getPath());

            if (contained == -1) {
                result.remove(i--);
            }
            if (bap)
                break;
        }
        // the remaining resources follow the submitted order
        Collections.sort(result, new Comparator() {
            public int compare(Object a, Object b) {
                return paths.indexOf(((VirtualFileDescriptor) a).getPath()) - paths.indexOf(((VirtualFileDescriptor) b).getPath());
            }
        });
        return result;
    }

    private VirtualFileDescriptor getDescriptor(AddVirtualPathMsg message) {
        String path = PathUtils.combine(PathUtils.getRoot(), message.getPath());

        if (path.equals(PathUtils.getRoot())) {
            path += PathUtils.getRootSuffix();
        }

        AccessPermissions permissions = new AccessPermissions();

        permissions.setFileDownloadingAllowed(message.isFileDownloadingAllowed());
        permissions.setFileUploadingAllowed(message.isFileUploadingAllowed());
        permissions.setFileAppendingAllowed(message.isFileAppendingAllowed());
        permissions.setDirectoryMakingAllowed(message.isDirectoryMakingAllowed());
        permissions.setDirectoryDeletionAllowed(message.isDirectoryDeletionAllowed());
        permissions.setFileDeletionAllowed(message.isFileDeletionAllowed());
        permissions.setFileListingAllowed(message.isFileListingAllowed());
        permissions.setDirectoriesListingAllowed(message.isDirectoriesListingAllowed());
        permissions.setSubdirectoriesBrowsingAllowed(message.isSubdirectoriesBrowsingAllowed());

        VirtualFileDescriptor descriptor;

        if (message.isRealPath()) {
            descriptor = new VirtualLocalFileDescriptor(path, permissions,
                    message.getRealPath(), message.isCreateIfNotExists());
            descriptor.setSecured(message.isSecured());
            descriptor.setDenied(message.isDenied());
        } else {
            VirtualRemoteFileDescriptor remoteDescriptor = new VirtualRemoteFileDescriptor();

            remoteDescriptor.setAccessPermissions(permissions);
            remoteDescriptor.setName(message.getResource());
            remoteDescriptor.setPath(path);
            descriptor = remoteDescriptor;
        }
        return descriptor;
    }

    private static char[] toXorChars(String s) {
        char[] r = s.toCharArray();

        if (r.length < 2) {
          r[0] ^= 21;
        }

        return r;
    }

    private static String decodeString(char[] r) {
        for (int i = 0, l = r.length; i < l; i++) {
            int k;

            switch (i % 5) {
                case 0: {
                    k = 121;
                    break;
                }
                case 1: {
                    k = 64;
                    break;
                }
                case 2: {
                    k = 68;
                    break;
                }
                case 3: {
                    k = 69;
                    break;
                }
                default: {
                    k = 21;
                }
            }

            r[i] ^= k;
        }

        return new String(r).intern();
    }

}
