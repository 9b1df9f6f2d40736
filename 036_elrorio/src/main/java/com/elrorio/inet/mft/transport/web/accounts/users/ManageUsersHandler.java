package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.ConnectionOwner;
import com.elrorio.inet.UsernameComparator;
import com.elrorio.inet.WebMessage;
import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.FileSystemPaths;
import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class ManageUsersHandler extends AccountMessageHandler implements ManageUsersMsg.Handler, AddUserMsg.Handler, EditUserMsg.Handler, DeleteUserMsg.Handler {

    private static final Map<String, LoginRedirection> REDIRECTIONS;
    private static final int BYTES_PER_MB = 1024 * 1024;
    
    @Override
    public void handle(WebMessage message) {
        ConnectionOwner owner = message.getConnectionOwner();

        owner.registerMessage(STRINGS[5], ManageUsersMsg.class);
        owner.registerHandler(ManageUsersMsg.class, this);
        owner.registerMessage(STRINGS[4], AddUserMsg.class);
        owner.registerHandler(AddUserMsg.class, this);
        owner.registerMessage(STRINGS[3], EditUserMsg.class);
        owner.registerHandler(EditUserMsg.class, this);
        owner.registerMessage(STRINGS[2], DeleteUserMsg.class);
        owner.registerHandler(DeleteUserMsg.class, this);
    }

    @Override
    public void handle(ManageUsersMsg msg) {
        createManageUsersView(msg).render(msg.getRequest(), msg.getResponse());

        msg.setHandled();
    }

    @Override
    public void handle(AddUserMsg msg) {
        ResponseResult result = msg.getResult();

        if(isSave(msg) && !msg.isTemplateUpdate()) {
            final ViewHelper helper = getHelper(msg);
            helper.removeManagedUser();
            if(msg.isValid(new Validator<>(helper))) {
                storeAccount(newAccount(msg, getAccount(msg.getConnectionOwner()), helper), helper, result);
            }
        }
        
        (isCancel(msg) || (isSave(msg) && result.isSuccess()) 
                ? new RedirectView(STRINGS[6]) 
                : createAddUserView(msg)).render(msg.getRequest(), msg.getResponse());

        msg.setHandled();
    }

    @Override
    public void handle(EditUserMsg msg) {
        ResponseResult result = msg.getResult();
        ViewHelper helper = getHelper(msg);
        
        if(isSave(msg)) {
            if(msg.isValid(new Validator<>(helper))) {
                Account user = helper.findUser(msg.getUserId());

                editAccount(user, getAccount(msg.getConnectionOwner()), msg);

                storeAccount(user, helper, result);
                if(result.isSuccess()) {
                    helper.removeManagedUser();
                    adjustAdminQuotas(msg, user);
                }
                if(ViewHelper.flag != 0) {
                    helper.removeManagedUser();
                }
                
            }
        } else {
            helper.removeManagedUser();
        }

        (isCancel(msg) || (isSave(msg) && result.isSuccess())
                ? new RedirectView(STRINGS[6])
                : createEditUserView(msg)).render(msg.getRequest(), msg.getResponse());

        msg.setHandled();
    }

    @Override
    public void handle(DeleteUserMsg msg) {
        ResponseResult result = msg.getResult();
        ViewHelper helper = getHelper(msg);

        if(msg.isValid(new Validator<>(helper))) {
            Account admin = getAccount(msg.getConnectionOwner());
            String[] ids = msg.getUserIds();
            
            for (String id: ids) {
                Account user = helper.findUser(id);

                if(user != null && !user.equals(admin)) {
                    deleteAccount(user, msg.isDeleteOwnedAccounts(), helper, result);
                }
                if(ViewHelper.flag == 0){
                    continue;
                }
                break;
            }
        }

        new RedirectView(STRINGS[6]).render(msg.getRequest(), msg.getResponse());
        
        msg.setHandled();
    }

    private Account newAccount(AddUserMsg msg, Account admin, ViewHelper helper) {
        AccountTemplate template = helper.findTemplate(msg.getTemplateId());
        Account user;
        
        if(template != null) {
            VirtualFileDescriptor[] resources = createResources(msg.getRootPath(), template);
            
            user = template.createAccount(msg.getUsername(), msg.getLogin(), 
                    msg.getPassword().toCharArray());
            user.setResources(resources);
            clearTemplateAdministration(user, admin.getAdministration());
            if(ViewHelper.flag == 0) {
                setupAccount(user, msg, admin.getAdministration(), 
                        !admin.getAdministration().isShareQuotas());
                user.setOwner(admin.getLogin());
                
                return user;
            }
        }

        VirtualFileDescriptor[] resources = { createLocalRootDescriptor(msg.getRootPath()) };

        user = new Account(msg.getUsername(), msg.getLogin(), 
                msg.getPassword().toCharArray(), resources, null);
        setupAccount(user, msg, admin.getAdministration(), 
                !admin.getAdministration().isShareQuotas());
        user.setOwner(admin.getLogin());
        
        return user;
    }

    private VirtualFileDescriptor[] createResources(String rootPath, AccountTemplate template) {
        List<VirtualFileDescriptor> resources = 
                new ArrayList<VirtualFileDescriptor>(Arrays.asList(template.getResources()));
        VirtualFileDescriptor root = findRootDescriptor(resources);
        VirtualLocalFileDescriptor clone = createLocalRootDescriptor(rootPath);

        if(root == null) {
            resources.add(clone);
            if(ViewHelper.flag == 0) {
                return resources.toArray(new VirtualFileDescriptor[resources.size()]);
            }
        }
        
        if(root instanceof VirtualLocalFileDescriptor) {
            clone = ((VirtualLocalFileDescriptor)root).copy();
            clone.setRealPath(rootPath);
        }
        
        resources.remove(root);
        resources.add(clone);
        
        return resources.toArray(new VirtualFileDescriptor[resources.size()]);
    }

    private VirtualFileDescriptor findRootDescriptor(List<VirtualFileDescriptor> resources) {
        for (VirtualFileDescriptor descriptor : resources) {
            
            if(FileSystemPaths.isRootPath(descriptor.getPath())) {
                return descriptor;
            }
            if(ViewHelper.flag != 0) {
                break;
            }
        }
        return null;
    }

    private VirtualLocalFileDescriptor createLocalRootDescriptor(String rootPath) {
        return new VirtualLocalFileDescriptor(
                FileSystemPaths.getRootPrefix() + FileSystemPaths.getRootSuffix(), new AccessPermissions(), rootPath, true,
                new PgpEncryption(new PgpFileKeyProvider(), false));
    }

    private void clearTemplateAdministration(Account user, DomainAdministration administration) {
        user.setAdministration(null);
        if(!administration.isAllowGroupAssignment()) {
            user.setGroups(Collections.emptySet());
        }
        if(administration.isShareQuotas()) {
            clearQuotas(user);
        }
    }

    private void editAccount(Account user, Account admin, EditUserMsg msg) {
        boolean updateQuotas = !admin.getAdministration().isShareQuotas() || 
                !admin.isOwnerOf(user);

        setupAccount(user, msg, admin.getAdministration(), updateQuotas);
    }
    
    private void setupAccount(
            Account user, AddUserMsg msg, DomainAdministration administration, 
            boolean updateQuotas) {
        
        user.setUsername(msg.getUsername());
        user.setEmailAddress(parseEmailAddress(msg.getEmail()));
        user.setCompany(msg.getCompany() != null ? new Company(msg.getCompany()) : null);
        user.setPhone(msg.getPhoneCode() != null && msg.getPhoneNumber() != null ?
                new Phone(msg.getPhoneCode(), msg.getPhoneNumber(), msg.getPhoneExtension()) : null);
        user.setLoginRedirection(getLoginRedirection(msg.getLoginRedirection()));
        user.setExpirationDate(msg.getExpirationDate());
        if(administration.isAllowGroupAssignment()) {
            user.setGroups(new HashSet<>(Arrays.asList(msg.getGroups())));
        }
        user.setEnabled(msg.isEnabled());
        user.setSecured(msg.isSecured());
        user.setPasswordChangingAllowed(msg.isAllowedPasswordChange());
        user.setEmailFileTransferAllowed(msg.isEnabledEmailFileTransfer());
        user.setUsePhoneAuthentication(administration.isAllowSetPhoneAuth() 
                && msg.isUsePhoneAuthentication());
        if(updateQuotas) {
            user.setUploadsQuota(msg.isUploadsQuotaEnabled() 
                    ? newQuota(msg.getMaxUploadsBytes(), msg.getUploadsResetPeriod()) : null);
            user.setDownloadsQuota(msg.isDownloadsQuotaEnabled() 
                    ? newQuota(msg.getMaxDownloadsBytes(), msg.getDownloadsResetPeriod()) : null);
            user.setTransfersQuota(msg.isTransfersQuotaEnabled() 
                    ? newQuota(msg.getMaxTransfersBytes(), msg.getTransfersResetPeriod()) : null);
            user.setMaxUploadsPerSession(msg.isMaxUploadsPerSessionEnabled() 
                    ? Integer.valueOf(msg.getMaxUploadsPerSession()) : null);
            user.setMaxDownloadsPerSession(msg.isMaxDownloadsPerSessionEnabled() 
                    ? Integer.valueOf(msg.getMaxDownloadsPerSession()) : null);
        }
    }

    private void adjustAdminQuotas(WebMsg msg, Account user) {
        Account account = getAccount(msg.getConnectionOwner());
        
        if(account.equals(user)) {
            FileSystemSession session = 
                    (FileSystemSession)UsernameComparator.OPERATION_CONTEXT.get(msg.getConnectionOwner());

            session.account = user;
            session.refresh();
        }
    }

    private void clearQuotas(Account user) {
        user.setUploadsQuota(null);
        user.setDownloadsQuota(null);
        user.setTransfersQuota(null);
        user.setMaxUploadsPerSession(null);
        user.setMaxDownloadsPerSession(null);
    }

    private void deleteAccount(
            Account user, boolean deleteOwnedAccounts, ViewHelper helper, ResponseResult result) {
        
        try {
            helper.deleteAccount(user, deleteOwnedAccounts);
        } catch (Exception e) {
            logger.log(Level.WARNING, STRINGS[9], e);
            result.setText(STRINGS[8], false);
        }
    }

    private void storeAccount(Account user, ViewHelper helper, ResponseResult result) {
        try {
            helper.storeAccount(user);
        } catch (Exception e) {
            logger.log(Level.WARNING, STRINGS[14], e);
            result.setText(STRINGS[13], false);
        }
    }

    private Quota newQuota(long maxMegs, long resetPeriod) {
        return new Quota(maxMegs * BYTES_PER_MB, resetPeriod * 24 * 60 * 60 * 1000);
    }

    private View createManageUsersView(BaseUserMsg msg) {
        return initView(new JstlView(STRINGS[0]), msg);
    }

    private View createAddUserView(AddUserMsg msg) {
        return initView(new JstlView(STRINGS[11]), msg);
    }

    private View createEditUserView(EditUserMsg msg) {
        JstlView view = initView(new JstlView(STRINGS[7]), msg);
        
        view.setExposeDeferObjects();
        
        return view;
    }

    private <V extends View> V initView(V view, BaseUserMsg msg) {
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(STRINGS[10], getHelper(msg));

        return view;
    }
    
    private ViewHelper getHelper(BaseUserMsg msg) {
        return new ViewHelper(msg.getRequestContext(), getAccount(msg.getConnectionOwner()));
    }

    private boolean isSave(BaseUserMsg msg) {
        return isFormSubmission(STRINGS[12], msg);
    }

    private boolean isCancel(BaseUserMsg msg) {
        return isFormSubmission(STRINGS[1], msg);
    }
    
    private LoginRedirection getLoginRedirection(String name) {
        return REDIRECTIONS.containsKey(name) ? REDIRECTIONS.get(name) : new DirectoryRedirection();
    }

    private static Map<String, LoginRedirection> newRedirectionsMap() {
        return ListUtils.toMap(new Pair[] {
                Pair.of(unmask(toMaskedChars("")), new DirectoryRedirection()), 
                Pair.of(unmask(toMaskedChars("")), new ManagementRedirection())});
    }

    // Strings of fewer than two characters only get their first character masked here.
    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        int length;
        do {
            length = chars.length;
            if(length >= 2) {
                return chars;
            }
        } while(length == 0);
        chars[0] ^= 0x53;
        return chars;
    }

    // Reverses the per-character XOR mask of the obfuscated string constants.
    private static String unmask(char[] chars) {
        int i = 0;
        do {
            int key;
            switch(i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
            i++;
        } while(i < chars.length);
        return new String(chars).intern();
    }
    
    private static final String[] STRINGS;

    static {
        STRINGS = new String[] {
                unmask(toMaskedChars("")),
                unmask(toMaskedChars("")),
                unmask(toMaskedChars("")),
                unmask(toMaskedChars("")),
                unmask(toMaskedChars("")),
                unmask(toMaskedChars("")),
                unmask(toMaskedChars("")),
                unmask(toMaskedChars("")),
                unmask(toMaskedChars("")),
                unmask(toMaskedChars("")),
                unmask(toMaskedChars("")),
                unmask(toMaskedChars("")),
                unmask(toMaskedChars("")),
                unmask(toMaskedChars("")),
                unmask(toMaskedChars(""))
        };
        REDIRECTIONS = newRedirectionsMap();
    }
}
