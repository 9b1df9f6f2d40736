package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.HandlerContext;
import com.elrorio.inet.MessageRegistry;
import com.elrorio.inet.OperationContexts;
import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountSession;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.Maps;
import com.elrorio.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class ManageUsersHandler extends AccountMessageHandler implements ManageUsersMsg.Handler, AddUserMsg.Handler, EditUserMsg.Handler, DeleteUserMsg.Handler {

    private static final String[] labels;
    private static final Map<String, LoginRedirection> REDIRECTIONS;

    private static final int BYTES_PER_MB = (1024 * 1024);

    public void handle(HandlerContext config) {
        MessageRegistry registry = config.getMessageRegistry();
        registry.registerMessage(labels[6], ManageUsersMsg.class);
        registry.registerHandler(ManageUsersMsg.class, this);

        registry.registerMessage(labels[4], AddUserMsg.class);
        registry.registerHandler(AddUserMsg.class, this);

        registry.registerMessage(labels[5], EditUserMsg.class);
        registry.registerHandler(EditUserMsg.class, this);

        registry.registerMessage(labels[7], DeleteUserMsg.class);
        registry.registerHandler(DeleteUserMsg.class, this);
    }

    public void handle(ManageUsersMsg msg) {
        (createManageUsersView(msg)).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(AddUserMsg msg) {
        ResponseResult result = msg.getResult();
        if (isSave(msg) && !msg.isTemplateUpdate()) {
            ViewHelper helper = getHelper(msg);
            helper.removeManagedUser();
            if (msg.isValid(new Validator<AddUserMsg>(helper))) {
                storeAccount(newAccount(msg, getAccount(msg.getOperationKey()), helper), helper, result);
            }
        }
        View view = (isCancel(msg) || (isSave(msg) && result.isSuccess())) ? new RedirectView(labels[1]) : createAddUserView(msg);
        (view).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(EditUserMsg msg) {
        ResponseResult result = msg.getResult();
        ViewHelper helper = getHelper(msg);
        AccountSession session = (AccountSession) OperationContexts.OPERATION_CONTEXT.get(msg.getOperationKey());
        if (isSave(msg) && msg.isValid(new Validator<EditUserMsg>(helper))) {
            Account managedUser = helper.getManagedUser();
            Account account = getAccount(msg.getOperationKey());
            editAccount(managedUser, account, msg);
            storeAccount(managedUser, helper, result);
            if (result.isSuccess() && account.equals(managedUser)) {
                session.account = managedUser;
                session.refresh();
            }
        }
        if (isCancel(msg) || (isSave(msg) && result.isSuccess())) {
            helper.removeManagedUser();
            View view = new RedirectView(labels[1]);
            (view).render(msg.getRequest(), msg.getResponse());
            msg.setHandled();
            return;
        }
        if ((helper.getManagedUser() != null)) {
            View view = createEditUserView(msg);
            (view).render(msg.getRequest(), msg.getResponse());
            msg.setHandled();
            return;
        }
        helper.removeManagedUser();
        View view = new RedirectView(labels[1]);
        (view).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(DeleteUserMsg msg) {
        ResponseResult result = msg.getResult();
        ViewHelper helper = getHelper(msg);

        if (msg.isValid(new Validator<DeleteUserMsg>(helper))) {
            Account loginAccount = getAccount(msg.getOperationKey());
            for (String userId : msg.getUserIds()) {
                Account account = helper.findUser(userId);
                if ((account != null && !account.equals(loginAccount))) {
                    deleteAccount(account, msg.isDeleteOwnedAccounts(), helper, result);
                }
            }
        }
        (new RedirectView(labels[1])).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private Account newAccount(AddUserMsg msg, Account loginAccount, ViewHelper helper) {
        AccountTemplate template = helper.findTemplate(msg.getTemplateId());
        if (template == null) {
            VirtualFileDescriptor[] resources = new VirtualFileDescriptor[1];
            resources[0] = createLocalRootDescriptor(msg.getRootPath());
            Account account = new Account(msg.getUsername(), msg.getLogin(), msg.getPassword().toCharArray(), resources, null);
            setupAccount(account, msg, loginAccount.getAdministration(), !loginAccount.getAdministration().isShareQuotas());
            account.setOwner(loginAccount.getLogin());
            return account;
        }

        VirtualFileDescriptor[] resources = createResources(msg.getRootPath(), template);
        Account account = template.createAccount(msg.getUsername(), msg.getLogin(), msg.getPassword().toCharArray());
        account.setResources(resources);
        clearTemplateAdministration(account, loginAccount.getAdministration());
        setupAccount(account, msg, loginAccount.getAdministration(), !loginAccount.getAdministration().isShareQuotas());
        account.setOwner(loginAccount.getLogin());
        return account;
    }

    private VirtualFileDescriptor[] createResources(String rootPath, AccountTemplate template) {
        List<VirtualFileDescriptor> resources = new ArrayList<VirtualFileDescriptor>(Arrays.asList(template.getResources()));
        VirtualFileDescriptor rootDescriptor = findRootDescriptor(resources);
        VirtualLocalFileDescriptor localRootDescriptor = createLocalRootDescriptor(rootPath);
        if (rootDescriptor == null) {
            resources.add(localRootDescriptor);
            return resources.toArray(new VirtualFileDescriptor[resources.size()]);
        }
        if (rootDescriptor instanceof VirtualLocalFileDescriptor) {
            localRootDescriptor = ((VirtualLocalFileDescriptor) rootDescriptor).copy();
            localRootDescriptor.setRealPath(rootPath);
        }
        resources.remove(rootDescriptor);
        resources.add(localRootDescriptor);
        return resources.toArray(new VirtualFileDescriptor[resources.size()]);
    }

    private VirtualFileDescriptor findRootDescriptor(List<VirtualFileDescriptor> descriptors) {
        for (VirtualFileDescriptor descriptor : descriptors) {
            if (VirtualPaths.isRoot(descriptor.getPath())) {
                return descriptor;
            }
        }
        return null;
    }

    private VirtualLocalFileDescriptor createLocalRootDescriptor(String rootPath) {
        return new VirtualLocalFileDescriptor(VirtualPaths.prefix() + VirtualPaths.rootName(), new AccessPermissions(), rootPath, true, new PgpEncryption(new PgpFileKeyProvider(), false));
    }

    private void clearTemplateAdministration(Account account, DomainAdministration administration) {
        account.setAdministration(null);
        if (!administration.isAllowGroupAssignment()) {
            account.setGroups(Collections.emptySet());
        }
        if (administration.isShareQuotas()) {
            clearQuotas(account);
        }
    }

    private void editAccount(Account managedAccount, Account loginAccount, EditUserMsg msg) {
        boolean updateQuotas = (!loginAccount.getAdministration().isShareQuotas() || !loginAccount.isOwnerOf(managedAccount));
        setupAccount(managedAccount, msg, loginAccount.getAdministration(), updateQuotas);
    }

    private void setupAccount(final Account account, AddUserMsg msg, DomainAdministration administration, boolean updateQuotas) {
        account.setUsername(msg.getUsername());
        account.setEmailAddress((msg.getEmail() != null ? new EmailAddress(msg.getEmail()).getEmail() : null));
        account.setCompany((msg.getCompany() != null ? new Company(msg.getCompany()) : null));
        account.setPhone((msg.getPhoneCode() != null && msg.getPhoneNumber() != null
                ? new Phone(msg.getPhoneCode(), msg.getPhoneNumber(), msg.getPhoneExtension()) : null));
        account.setLoginRedirection(getLoginRedirection(msg.getLoginRedirection()));

        account.setExpirationDate(msg.getExpirationDate());

        if (administration.isAllowGroupAssignment()) {
            account.setGroups(new HashSet<>(Arrays.asList(msg.getGroups())));
        }

        account.setEnabled(msg.isEnabled());
        account.setSecured(msg.isSecured());
        account.setPasswordChangingAllowed(msg.isAllowedPasswordChange());
        account.setEmailFileTransferAllowed(msg.isEnabledEmailFileTransfer());
        account.setUsePhoneAuthentication(administration.isAllowSetPhoneAuth() && msg.isUsePhoneAuthentication());

        if (updateQuotas) {
            account.setUploadsQuota((msg.isUploadsQuotaEnabled() ? newQuota(msg.getMaxUploadsBytes(), msg.getUploadsResetPeriod()) : null));
            account.setDownloadsQuota((msg.isDownloadsQuotaEnabled() ? newQuota(msg.getMaxDownloadsBytes(), msg.getDownloadsResetPeriod()) : null));
            account.setTransfersQuota((msg.isTransfersQuotaEnabled() ? newQuota(msg.getMaxTransfersBytes(), msg.getTransfersResetPeriod()) : null));
            account.setMaxUploadsPerSession((msg.isMaxUploadsPerSessionEnabled() ? Integer.valueOf(msg.getMaxUploadsPerSession()) : null));
            account.setMaxDownloadsPerSession((msg.isMaxDownloadsPerSessionEnabled() ? Integer.valueOf(msg.getMaxDownloadsPerSession()) : null));
        }
    }

    private void clearQuotas(Account account) {
        account.setUploadsQuota(null);
        account.setDownloadsQuota(null);
        account.setTransfersQuota(null);
        account.setMaxUploadsPerSession(null);
        account.setMaxDownloadsPerSession(null);
    }

    private void deleteAccount(Account account, boolean deleteOwned, ViewHelper helper, ResponseResult result) {
        try {
            helper.deleteAccount(account, deleteOwned);
        } catch (Exception e) {
            logger.log(Level.WARNING, labels[9], e);
            result.setText(labels[10], false);
        }
    }

    private void storeAccount(Account account, ViewHelper helper, ResponseResult result) {
        try {
            helper.storeAccount(account);
        } catch (Exception e) {
            logger.log(Level.WARNING, labels[13], e);
            result.setText(labels[12], false);
        }
    }

    // days are converted to milliseconds
    private Quota newQuota(long megabytes, long days) {
        return new Quota((megabytes * BYTES_PER_MB), (days * 86400000L));
    }

    private View createManageUsersView(BaseUserMsg msg) {
        return createView(labels[14], msg);
    }

    private View createAddUserView(AddUserMsg msg) {
        return createView(labels[8], msg);
    }

    private View createEditUserView(EditUserMsg msg) {
        JstlView view = createView(labels[3], msg);
        view.setExposeDeferObjects();
        return view;
    }

    private JstlView createView(String templatePath, BaseUserMsg msg) {
        JstlView view = new JstlView(templatePath);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(labels[11], getHelper(msg));
        return view;
    }

    private ViewHelper getHelper(BaseUserMsg msg) {
        ViewHelper helper = new ViewHelper(msg.getRequestContext(), getAccount(msg.getOperationKey()));
        helper.setUserId(msg.getUserId());
        return helper;
    }

    private boolean isSave(BaseUserMsg msg) {
        return isFormSubmission(labels[0], msg);
    }

    private boolean isCancel(BaseUserMsg msg) {
        return isFormSubmission(labels[2], msg);
    }

    private LoginRedirection getLoginRedirection(String redirectionClass) {
        return REDIRECTIONS.containsKey(redirectionClass)
                ? REDIRECTIONS.get(redirectionClass)
                : new DirectoryRedirection();
    }

    // First step of restoring an encoded string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    // Second step of restoring an encoded string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        labels = new String[] {decode(toChars("")),
                               decode(toChars("")),
                               decode(toChars("")),
                               decode(toChars("")),
                               decode(toChars("")),
                               decode(toChars("")),
                               decode(toChars("")),
                               decode(toChars("")),
                               decode(toChars("")),
                               decode(toChars("")),
                               decode(toChars("")),
                               decode(toChars("")),
                               decode(toChars("")),
                               decode(toChars("")),
                               decode(toChars(""))};
        REDIRECTIONS = Maps.of(new Pair[] {Pair.of(decode(toChars("")), new DirectoryRedirection()),
                Pair.of(decode(toChars("")), new ManagementRedirection())});
    }
}
