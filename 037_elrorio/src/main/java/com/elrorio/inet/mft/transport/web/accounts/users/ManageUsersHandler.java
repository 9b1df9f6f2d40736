package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.RequestMessage;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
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
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.VfsPathUtil;
import com.elrorio.inet.ContextRegistry;
import com.elrorio.util.KeyValuePair;
import com.elrorio.util.MapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class ManageUsersHandler extends AccountMessageHandler implements ManageUsersMsg.Handler, AddUserMsg.Handler, EditUserMsg.Handler, DeleteUserMsg.Handler {

    private static final int BYTES_PER_MB = 1048576;

    private static final String[] stringTable = {decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    private static final Map<String, LoginRedirection> REDIRECTIONS = MapUtils.toMap(new KeyValuePair[]{
        KeyValuePair.of(decodeString(decodeChars("")), new DirectoryRedirection()),
        KeyValuePair.of(decodeString(decodeChars("")), new ManagementRedirection())
    });

    public void handle(RequestMessage msg) {
        SessionContext ctx = msg.getSessionContext();
        ctx.registerMessage(stringTable[21], ManageUsersMsg.class);
        ctx.registerHandler(ManageUsersMsg.class, this);

        ctx.registerMessage(stringTable[20], AddUserMsg.class);
        ctx.registerHandler(AddUserMsg.class, this);

        ctx.registerMessage(stringTable[22], EditUserMsg.class);
        ctx.registerHandler(EditUserMsg.class, this);

        ctx.registerMessage(stringTable[19], DeleteUserMsg.class);
        ctx.registerHandler(DeleteUserMsg.class, this);
    }

    @Override
    public void handle(ManageUsersMsg msg) {
        boolean controlFlag = ViewHelper.controlFlag;
        View view;
        if (this.isAddUser(msg)) {
            view = new RedirectView(stringTable[5]);
            if (!controlFlag) {
                view.render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }
        }

        if (this.isDeleteUser(msg)) {
            view = new InternalResourceView(stringTable[6]);
            if (controlFlag) {
                view = this.createManageUsersView(msg);
            }
        } else {
            view = this.createManageUsersView(msg);
        }

        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    @Override
    public void handle(AddUserMsg msg) {
        ResponseResult result = msg.getResult();
        if (this.isSave(msg) && !msg.isTemplateUpdate()) {
            ViewHelper helper = this.getHelper(msg);
            helper.removeManagedUser();
            if (msg.isValid(new Validator(helper))) {
                Account admin = this.getAccount(msg.getSession());
                Account user = this.newAccount(msg, admin, helper);
                this.storeAccount(user, helper, result);
            }
        }

        View view;
        if (this.isCancel(msg) || this.isSave(msg) && result.isSuccess()) {
            view = new RedirectView(stringTable[9]);
            if (ViewHelper.controlFlag) {
                view = this.createAddUserView(msg);
            }
        } else {
            view = this.createAddUserView(msg);
        }

        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    @Override
    public void handle(EditUserMsg msg) {
        boolean controlFlag = ViewHelper.controlFlag;
        ResponseResult result = msg.getResult();
        ViewHelper helper = this.getHelper(msg);
        OperationContext context = (OperationContext) ContextRegistry.OPERATION_CONTEXT.get(msg.getSession());
        if (this.isSave(msg) && msg.isValid(new Validator(helper))) {
            Account editedUser = helper.getManagedUser();
            Account admin = this.getAccount(msg.getSession());
            this.editAccount(editedUser, admin, msg);
            this.storeAccount(editedUser, helper, result);
            if (result.isSuccess() && admin.equals(editedUser)) {
                context.account = editedUser;
                context.update();
            }
        }

        View view;
        selectView:
        {
            if (this.isCancel(msg) || this.isSave(msg) && result.isSuccess()) {
                helper.removeManagedUser();
                view = new RedirectView(stringTable[9]);
                if (!controlFlag) {
                    break selectView;
                }
            }

            if (this.isAddPath(msg)) {
                view = new InternalResourceView(stringTable[17]);
                if (!controlFlag) {
                    break selectView;
                }
            }

            if (this.isEditPath(msg)) {
                view = new InternalResourceView(stringTable[16]);
                if (!controlFlag) {
                    break selectView;
                }
            }

            if (this.isDeletePath(msg)) {
                view = new InternalResourceView(stringTable[12]);
                if (!controlFlag) {
                    break selectView;
                }
            }

            if (this.isOrderPaths(msg)) {
                view = new InternalResourceView(stringTable[14]);
                if (!controlFlag) {
                    break selectView;
                }
            }

            if (this.isAddIpAccessMask(msg)) {
                view = new InternalResourceView(stringTable[11]);
                if (!controlFlag) {
                    break selectView;
                }
            }

            if (this.isEditIpAccessMask(msg)) {
                view = new InternalResourceView(stringTable[13]);
                if (!controlFlag) {
                    break selectView;
                }
            }

            if (this.isDeleteIpAccessMask(msg)) {
                view = new InternalResourceView(stringTable[15]);
                if (!controlFlag) {
                    break selectView;
                }
            }

            if (helper.getManagedUser() != null) {
                view = this.createEditUserView(msg);
                if (!controlFlag) {
                    break selectView;
                }
            }

            helper.removeManagedUser();
            view = new RedirectView(stringTable[9]);
        }

        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    @Override
    public void handle(DeleteUserMsg msg) {
        boolean controlFlag = ViewHelper.controlFlag;
        ResponseResult result = msg.getResult();
        ViewHelper helper = this.getHelper(msg);
        if (msg.isValid(new Validator(helper))) {
            Account admin = this.getAccount(msg.getSession());
            String[] userIds = msg.getUserIds();
            int length = userIds.length;
            int i = 0;

            do {
                if (i >= length) {
                    break;
                }

                Account account = helper.findUser(userIds[i]);
                if (account != null && !account.equals(admin)) {
                    this.deleteAccount(account, msg.isDeleteOwnedAccounts(), helper, result);
                }

                ++i;
            } while (!controlFlag);
        }

        (new RedirectView(stringTable[9])).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private Account newAccount(AddUserMsg msg, Account admin, ViewHelper helper) {
        Account account;
        AccountTemplate template = helper.findTemplate(msg.getTemplateId());
        if (template != null) {
            VirtualFileDescriptor[] resources = this.createResources(msg.getRootPath(), template);
            account = template.createAccount(msg.getUsername(), msg.getLogin(), msg.getPassword());
            account.setResources(resources);
            this.clearTemplateAdministration(account, admin.getAdministration());
            if (!ViewHelper.controlFlag) {
                this.setupAccount(account, msg, admin.getAdministration(), !admin.getAdministration().isShareQuotas());
                account.setOwner(admin.getLogin());
                return account;
            }
        }

        VirtualFileDescriptor[] resources = new VirtualFileDescriptor[]{this.createLocalRootDescriptor(msg.getRootPath())};
        account = new Account(msg.getUsername(), msg.getLogin(), msg.getPassword(), resources, null);
        this.setupAccount(account, msg, admin.getAdministration(), !admin.getAdministration().isShareQuotas());
        account.setOwner(admin.getLogin());
        return account;
    }

    private VirtualFileDescriptor[] createResources(String rootPath, AccountTemplate template) {
        List<VirtualFileDescriptor> descriptors = new ArrayList(Arrays.asList(template.getResources()));
        VirtualFileDescriptor descriptor = this.findRootDescriptor(descriptors);
        VirtualLocalFileDescriptor rootDescriptor = this.createLocalRootDescriptor(rootPath);
        if (descriptor == null) {
            descriptors.add(rootDescriptor);
            if (!ViewHelper.controlFlag) {
                return descriptors.toArray(new VirtualFileDescriptor[descriptors.size()]);
            }
        }

        if (descriptor instanceof VirtualLocalFileDescriptor) {
            rootDescriptor = ((VirtualLocalFileDescriptor)descriptor).copy();
            rootDescriptor.setRealPath(rootPath);
        }

        descriptors.remove(descriptor);
        descriptors.add(rootDescriptor);
        return descriptors.toArray(new VirtualFileDescriptor[descriptors.size()]);
    }

    private VirtualFileDescriptor findRootDescriptor(List<VirtualFileDescriptor> descriptors) {
        boolean controlFlag = ViewHelper.controlFlag;
        for (VirtualFileDescriptor descriptor : descriptors) {
            if (VfsPathUtil.isRoot(descriptor.getPath())) {
                return descriptor;
            }
            if (controlFlag) {
                break;
            }
        }
        return null;
    }

    private VirtualLocalFileDescriptor createLocalRootDescriptor(String rootPath) {
        return new VirtualLocalFileDescriptor(VfsPathUtil.rootPrefix() + VfsPathUtil.rootName(), new AccessPermissions(), rootPath, true, new PgpEncryption(new PgpFileKeyProvider(), false));
    }

    private void clearTemplateAdministration(Account template, DomainAdministration administration) {
        template.setAdministration(null);
        if (!administration.isAllowGroupAssignment()) {
            template.setGroups(Collections.emptySet());
        }

        if (administration.isShareQuotas()) {
            this.clearQuotas(template);
        }

    }

    private void editAccount(Account editedUser, Account admin, EditUserMsg msg) {
        boolean updateQuotas = !admin.getAdministration().isShareQuotas() || !admin.isOwnerOf(editedUser);
        this.setupAccount(editedUser, msg, admin.getAdministration(), updateQuotas);
    }

    private void setupAccount(Account account, AddUserMsg msg, DomainAdministration administration, boolean updateQuotas) {
        account.setUsername(msg.getUsername());
        account.setEmailAddress(msg.getEmail() != null ? (new EmailAddress(msg.getEmail())).getEmail() : null);
        account.setCompany(msg.getCompany() != null ? new Company(msg.getCompany()) : null);
        account.setPhone(msg.getPhoneCode() != null && msg.getPhoneNumber() != null ? new Phone(msg.getPhoneCode(), msg.getPhoneNumber(), msg.getPhoneExtension()) : null);
        account.setLoginRedirection(this.getLoginRedirection(msg.getLoginRedirection()));
        account.setExpirationDate(msg.getExpirationDate());
        if (administration.isAllowGroupAssignment()) {
            account.setGroups(new HashSet(Arrays.asList(msg.getGroups())));
        }

        account.setEnabled(msg.isEnabled());
        account.setSecured(msg.isSecured());
        account.setPasswordChangingAllowed(msg.isAllowedPasswordChange());
        account.setEmailFileTransferAllowed(msg.isEnabledEmailFileTransfer());
        account.setUsePhoneAuthentication(administration.isAllowSetPhoneAuth() && msg.isUsePhoneAuthentication());
        if (updateQuotas) {
            account.setUploadsQuota(msg.isUploadsQuotaEnabled() ? this.newQuota(msg.getMaxUploadsBytes(), msg.getUploadsResetPeriod()) : null);
            account.setDownloadsQuota(msg.isDownloadsQuotaEnabled() ? this.newQuota(msg.getMaxDownloadsBytes(), msg.getDownloadsResetPeriod()) : null);
            account.setTransfersQuota(msg.isTransfersQuotaEnabled() ? this.newQuota(msg.getMaxTransfersBytes(), msg.getTransfersResetPeriod()) : null);
            account.setMaxUploadsPerSession(msg.isMaxUploadsPerSessionEnabled() ? msg.getMaxUploadsPerSession() : null);
            account.setMaxDownloadsPerSession(msg.isMaxDownloadsPerSessionEnabled() ? msg.getMaxDownloadsPerSession() : null);
        }

    }

    private void clearQuotas(Account account) {
        account.setUploadsQuota(null);
        account.setDownloadsQuota(null);
        account.setTransfersQuota(null);
        account.setMaxUploadsPerSession(null);
        account.setMaxDownloadsPerSession(null);
    }

    private void deleteAccount(Account account, boolean deleteOwnedAccounts, ViewHelper helper, ResponseResult result) {
        try {
            helper.deleteAccount(account, deleteOwnedAccounts);
        } catch (Exception e) {
            logger.log(Level.WARNING, stringTable[30], e);
            result.setText(stringTable[29], false);
        }

    }

    private void storeAccount(Account account, ViewHelper helper, ResponseResult result) {
        try {
            helper.storeAccount(account);
        } catch (Exception e) {
            logger.log(Level.WARNING, stringTable[27], e);
            result.setText(stringTable[26], false);
        }

    }

    private Quota newQuota(long mbytes, long days) {
        return new Quota(mbytes * 1048576L, days * 24L * 3600000L);
    }

    private View createManageUsersView(BaseUserMsg msg) {
        return this.createView(stringTable[10], msg);
    }

    private View createAddUserView(AddUserMsg msg) {
        return this.createView(stringTable[25], msg);
    }

    private View createEditUserView(EditUserMsg msg) {
        return this.createView(stringTable[28], msg);
    }

    private View createView(String viewName, BaseUserMsg msg) {
        View view = new JstlView(viewName);
        view.addModel(this.createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(stringTable[18], this.getHelper(msg));
        return view;
    }

    private ViewHelper getHelper(BaseUserMsg msg) {
        ViewHelper helper = new ViewHelper(msg.getRequestContext(), this.getAccount(msg.getSession()));
        helper.setUserId(msg.getUserId());
        return helper;
    }

    private boolean isAddUser(BaseUserMsg msg) {
        return this.isFormSubmission(stringTable[4], msg);
    }

    private boolean isDeleteUser(BaseUserMsg msg) {
        return this.isFormSubmission(stringTable[7], msg);
    }

    private boolean isAddPath(BaseUserMsg msg) {
        return this.isFormSubmission(stringTable[8], msg);
    }

    private boolean isEditPath(BaseUserMsg msg) {
        return this.isFormSubmission(stringTable[31], msg);
    }

    private boolean isDeletePath(BaseUserMsg msg) {
        return this.isFormSubmission(stringTable[32], msg);
    }

    private boolean isOrderPaths(BaseUserMsg msg) {
        return this.isFormSubmission(stringTable[2], msg) || this.isFormSubmission(stringTable[1], msg);
    }

    private boolean isAddIpAccessMask(BaseUserMsg msg) {
        return this.isFormSubmission(stringTable[0], msg);
    }

    private boolean isEditIpAccessMask(BaseUserMsg msg) {
        return this.isFormSubmission(stringTable[3], msg);
    }

    private boolean isDeleteIpAccessMask(BaseUserMsg msg) {
        return this.isFormSubmission(stringTable[33], msg);
    }

    private boolean isSave(BaseUserMsg msg) {
        return this.isFormSubmission(stringTable[24], msg);
    }

    private boolean isCancel(BaseUserMsg msg) {
        return this.isFormSubmission(stringTable[23], msg);
    }

    private LoginRedirection getLoginRedirection(String redirection) {
        return REDIRECTIONS.containsKey(redirection) ? (LoginRedirection)REDIRECTIONS.get(redirection) : new DirectoryRedirection();
    }

    // XORs every character with a five-byte repeating key
    private static String decodeString(char[] chars) {
        int charIndex = 0;
        int charsLength = chars.length;

        do {
            int key;
            switch (charIndex % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 56;
                    break;
            }

            chars[charIndex] = (char) (chars[charIndex] ^ key);
            ++charIndex;
        } while (charIndex < charsLength);

        return (new String(chars)).intern();
    }

    // single-character input gets its character pre-masked; an empty input never leaves the loop
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            while (chars.length == 0) {
            }
            chars[0] ^= 0x38;
        }

        return chars;
    }
}
