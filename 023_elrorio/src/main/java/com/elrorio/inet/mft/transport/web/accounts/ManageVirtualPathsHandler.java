package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ItemEvent2;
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
import com.elrorio.inet.vfs.PathResolver;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.resources.ResourceDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ManageVirtualPathsHandler extends AccountMessageHandler
    implements AddVirtualPathMsg.Handler, EditVirtualPathMsg.Handler
{

    private static final String PARAM_CANCEL;

    private static final String PARAM_SAVE;

    private static final String resourceStrings[] = {
        decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor(""))
    };

    static 
    {
        PARAM_CANCEL = decodeString(toCharArrayXor(""));
        PARAM_SAVE = decodeString(toCharArrayXor(""));
    }

    public void handle(ItemEvent2 itemevent2)
    {
        Session connection = itemevent2.getItem();
        connection.setAttribute(resourceStrings[1], AddVirtualPathMsg.class);
        connection.bind(AddVirtualPathMsg.class, this);
        connection.setAttribute(resourceStrings[0], EditVirtualPathMsg.class);
        connection.bind(EditVirtualPathMsg.class, this);
    }

    public void handle(AddVirtualPathMsg addvirtualpathmsg)
    {
        ResponseResult responseresult = addvirtualpathmsg.getResult();
        Account account = getManagedAccount(addvirtualpathmsg);
        List list = mergeResources(addvirtualpathmsg.getActualPaths(), account.getResources());
        if(isSave(addvirtualpathmsg))
        {
            (new VirtualPathValidator(account.getLogin(), account.getResources(), getRestrictDir(addvirtualpathmsg), isAllowProxyMapping(addvirtualpathmsg))).validate((WebMsg)addvirtualpathmsg, responseresult);
            if(responseresult.isSuccess())
                list.add(getDescriptor(addvirtualpathmsg));
        }
        account.setResources((VirtualFileDescriptor[])list.toArray(new VirtualFileDescriptor[list.size()]));
        View view;
        if(isCancel(addvirtualpathmsg) || isSave(addvirtualpathmsg) && responseresult.isSuccess())
        {
            view = new RedirectView(resourceStrings[2]);
            if(AccountMsg.abortFlag)
                view = createAddView(getAccount(addvirtualpathmsg.getConnection()).getAdministration(), addvirtualpathmsg);
        } else
        {
            view = createAddView(getAccount(addvirtualpathmsg.getConnection()).getAdministration(), addvirtualpathmsg);
        }
        view.render(addvirtualpathmsg.getRequest(), addvirtualpathmsg.getResponse());
        addvirtualpathmsg.setHandled();
    }

    public void handle(EditVirtualPathMsg editvirtualpathmsg)
    {
        boolean flag = AccountMsg.abortFlag;
        ResponseResult responseresult = editvirtualpathmsg.getResult();
        Account account = getManagedAccount(editvirtualpathmsg);
        List list = mergeResources(editvirtualpathmsg.getActualPaths(), account.getResources());
        int i = indexOfPath(editvirtualpathmsg.getPath(), list);
        if(isSave(editvirtualpathmsg))
        {
            (new VirtualPathValidator(account.getLogin(), account.getResources(), getRestrictDir(editvirtualpathmsg), isAllowProxyMapping(editvirtualpathmsg))).validate((WebMsg)editvirtualpathmsg, responseresult);
            if(responseresult.isSuccess() && i != -1)
                list.set(i, getDescriptor(editvirtualpathmsg));
        }
        account.setResources((VirtualFileDescriptor[])list.toArray(new VirtualFileDescriptor[list.size()]));
        View view;
        if(isCancel(editvirtualpathmsg) || isSave(editvirtualpathmsg) && responseresult.isSuccess() || i == -1)
        {
            view = new RedirectView(resourceStrings[2]);
            if(flag)
            {
                AbstractEvent.counter++;
                view = createEditView(i != -1 ? (VirtualFileDescriptor)list.get(i) : null, getAccount(editvirtualpathmsg.getConnection()).getAdministration(), editvirtualpathmsg);
            }
        } else
        {
            view = createEditView(i != -1 ? (VirtualFileDescriptor)list.get(i) : null, getAccount(editvirtualpathmsg.getConnection()).getAdministration(), editvirtualpathmsg);
        }
        view.render(editvirtualpathmsg.getRequest(), editvirtualpathmsg.getResponse());
        editvirtualpathmsg.setHandled();
    }

    private View createAddView(DomainAdministration domainadministration, AddVirtualPathMsg addvirtualpathmsg)
    {
        return createView(resourceStrings[5], new AccessPermissions(), domainadministration, addvirtualpathmsg).addObject(resourceStrings[6], domainadministration != null ? domainadministration.getRestrictDir() : null);
    }

    private View createEditView(VirtualFileDescriptor virtualfiledescriptor, DomainAdministration domainadministration, EditVirtualPathMsg editvirtualpathmsg)
    {
        // The descriptor is null when the edited path is not among the account's resources
        AccessPermissions accesspermissions = virtualfiledescriptor != null ? virtualfiledescriptor.getAccessPermissions() : new AccessPermissions();
        return createView(resourceStrings[3], accesspermissions, domainadministration, editvirtualpathmsg).addObject(resourceStrings[4], virtualfiledescriptor);
    }

    private View createView(String s, AccessPermissions accesspermissions, DomainAdministration domainadministration, AccountMsg accountmsg)
    {
        JstlView jstlview = new JstlView(s);
        jstlview.addModel(createLoginInfoModel(accountmsg));
        jstlview.addObject(accountmsg.getResult());
        jstlview.addObject(resourceStrings[7], Boolean.valueOf(domainadministration != null ? domainadministration.isAllowResourceMapping() : Boolean.FALSE.booleanValue()));
        jstlview.addObject(resourceStrings[8], getResourceNames(accountmsg.getDomain()));
        jstlview.addObject(resourceStrings[9], accesspermissions);
        return jstlview;
    }

    private int indexOfPath(String s, List list)
    {
        boolean flag = AccountMsg.abortFlag;
        int i = 0;
        while(i < list.size())
        {
            if(((VirtualFileDescriptor)list.get(i)).getPath().equals(s))
                return i;
            i++;
            if(flag)
                break;
        }
        return -1;
    }

    private String getRestrictDir(AddVirtualPathMsg addvirtualpathmsg)
    {
        Account account = getAccount(addvirtualpathmsg.getConnection());
        return account.getAdministration() != null ? account.getAdministration().getRestrictDir() : null;
    }

    private boolean isAllowProxyMapping(AddVirtualPathMsg addvirtualpathmsg)
    {
        Account account = getAccount(addvirtualpathmsg.getConnection());
        return account.getAdministration() != null && account.getAdministration().isAllowResourceMapping();
    }

    private List<String> getResourceNames(Domain domain)
    {
        boolean flag = AccountMsg.abortFlag;
        List list2 = new ArrayList();
        ResourceDescriptor aresourcedescriptor[] = (new GetResourcesRequest(domain)).fire().getDescriptors();
        int j = aresourcedescriptor.length;
        int i = 0;
        do
        {
label0:
            {
                if(i < j)
                {
                    ResourceDescriptor resourcedescriptor = aresourcedescriptor[i];
                    list2.add(resourcedescriptor.getName());
                    if(!flag)
                        break label0;
                }
                return list2;
            }
            i++;
        } while(true);
    }

    private boolean isCancel(AccountMsg accountmsg)
    {
        RequestContext requestcontext = accountmsg.getRequestContext();
        return requestcontext.isPostMethod() && requestcontext.getParameter(PARAM_CANCEL) != null;
    }

    private boolean isSave(AccountMsg accountmsg)
    {
        RequestContext requestcontext = accountmsg.getRequestContext();
        return requestcontext.isPostMethod() && requestcontext.getParameter(PARAM_SAVE) != null;
    }

    // Orders the descriptors after the given paths and drops those whose path is not listed
    private List<VirtualFileDescriptor> mergeResources(String as[], VirtualFileDescriptor avirtualfiledescriptor[])
    {
        boolean flag = AccountMsg.abortFlag;
        ArrayList arraylist = new ArrayList(Arrays.asList(avirtualfiledescriptor));
        if(as == null)
            return arraylist;
        List list = Arrays.asList(as);
        int i = 0;
        do
        {
label0:
            {
                if(i < arraylist.size())
                {
                    int j = list.indexOf(((VirtualFileDescriptor)arraylist.get(i)).getPath());
                    if(j == -1)
                    {
                        i--;
                        arraylist.remove(i + 1);
                        if(!flag)
                            break label0;
                    }
                } else
                {
                    // the remaining resources follow the given paths
                    Collections.sort(arraylist, new Comparator() {
                        public int compare(Object a, Object b) {
                            return list.indexOf(((VirtualFileDescriptor)a).getPath()) - list.indexOf(((VirtualFileDescriptor)b).getPath());
                        }
                    });
                    return arraylist;
                }
            }
            i++;
        } while(!flag);
        return arraylist;
    }

    private VirtualFileDescriptor getDescriptor(AddVirtualPathMsg addvirtualpathmsg)
    {
        String s = PathResolver.resolve(PathResolver.getRoot(), addvirtualpathmsg.getPath());
        if(s.equals(PathResolver.getRoot()))
            s = s + PathResolver.getRootSuffix();
        AccessPermissions accesspermissions = new AccessPermissions();
        accesspermissions.setFileDownloadingAllowed(addvirtualpathmsg.isFileDownloadingAllowed());
        accesspermissions.setFileUploadingAllowed(addvirtualpathmsg.isFileUploadingAllowed());
        accesspermissions.setFileAppendingAllowed(addvirtualpathmsg.isFileAppendingAllowed());
        accesspermissions.setDirectoryMakingAllowed(addvirtualpathmsg.isDirectoryMakingAllowed());
        accesspermissions.setDirectoryDeletionAllowed(addvirtualpathmsg.isDirectoryDeletionAllowed());
        accesspermissions.setFileDeletionAllowed(addvirtualpathmsg.isFileDeletionAllowed());
        accesspermissions.setFileListingAllowed(addvirtualpathmsg.isFileListingAllowed());
        accesspermissions.setDirectoriesListingAllowed(addvirtualpathmsg.isDirectoriesListingAllowed());
        accesspermissions.setSubdirectoriesBrowsingAllowed(addvirtualpathmsg.isSubdirectoriesBrowsingAllowed());
        if(addvirtualpathmsg.isRealPath())
        {
            VirtualLocalFileDescriptor virtuallocalfiledescriptor = new VirtualLocalFileDescriptor();
            virtuallocalfiledescriptor.setPath(s);
            virtuallocalfiledescriptor.setRealPath(addvirtualpathmsg.getRealPath());
            virtuallocalfiledescriptor.setCreateIfNotExists(addvirtualpathmsg.isCreateIfNotExists());
            virtuallocalfiledescriptor.setIndexable(addvirtualpathmsg.isIndexable());
            virtuallocalfiledescriptor.setAccessPermissions(accesspermissions);
            virtuallocalfiledescriptor.setSecured(addvirtualpathmsg.isSecured());
            virtuallocalfiledescriptor.setDenied(addvirtualpathmsg.isDenied());
            return virtuallocalfiledescriptor;
        } else
        {
            VirtualRemoteFileDescriptor virtualremotefiledescriptor = new VirtualRemoteFileDescriptor();
            virtualremotefiledescriptor.setAccessPermissions(accesspermissions);
            virtualremotefiledescriptor.setName(addvirtualpathmsg.getResource());
            virtualremotefiledescriptor.setPath(s);
            return virtualremotefiledescriptor;
        }
    }

    private static char[] toCharArrayXor(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] = (char) ((int) ac[0] ^ 0x64);
        return ac;
    }

    // XOR-decodes the characters with a five-key cycle
    private static String decodeString(char ac[])
    {
        int i = ac.length;
        for(int j = 0; i > j; j++)
            ac[j] = (char) (ac[j] ^ (char) (j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 100 : 16 : 76 : 62 : 66));

        return (new String(ac)).intern();
    }

}
