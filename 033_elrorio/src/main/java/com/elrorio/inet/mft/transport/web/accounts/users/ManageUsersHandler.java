package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.HandlerContext;
import com.elrorio.inet.MessageRegistry;
import com.elrorio.inet.SessionAttributes;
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
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.inet.vfs.VirtualPathUtil;
import com.elrorio.util.KeyValuePair;
import com.elrorio.util.MapUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class ManageUsersHandler extends AccountMessageHandler
        implements ManageUsersMsg.Handler, AddUserMsg.Handler, EditUserMsg.Handler, DeleteUserMsg.Handler {

    private static final Map<String, LoginRedirection> REDIRECTIONS =
            MapUtil.fromPairs(new KeyValuePair[]{KeyValuePair.of(decodeString(decodeChars("")), new DirectoryRedirection()),
                    KeyValuePair.of(decodeString(decodeChars("")), new ManagementRedirection())});
    private static final int BYTES_PER_MB = 1048576;

    @Override
    public void handle(HandlerContext context) {
        MessageRegistry registry = context.getMessageRegistry();
        registry.registerMessage(encodedStrings[11], ManageUsersMsg.class);
        registry.registerHandler(ManageUsersMsg.class, this);
        registry.registerMessage(encodedStrings[9], AddUserMsg.class);
        registry.registerHandler(AddUserMsg.class, this);
        registry.registerMessage(encodedStrings[12], EditUserMsg.class);
        registry.registerHandler(EditUserMsg.class, this);
        registry.registerMessage(encodedStrings[10], DeleteUserMsg.class);
        registry.registerHandler(DeleteUserMsg.class, this);
    }

    @Override
    public void handle(ManageUsersMsg manageUsersMsg) {
        createManageUsersView(manageUsersMsg).render(manageUsersMsg.getRequest(), manageUsersMsg.getResponse());
        manageUsersMsg.setHandled();
    }

    @Override
    public void handle(AddUserMsg addUserMsg) {
        ResponseResult result = addUserMsg.getResult();
        if (isSave(addUserMsg) && !addUserMsg.isTemplateUpdate()) {
            ViewHelper helper = getHelper(addUserMsg);
            helper.removeManagedUser();
            if (addUserMsg.isValid(new Validator<>(helper))) {
                Account account = newAccount(addUserMsg, getAccount(addUserMsg.getSession()), helper);
                storeAccount(account, helper, result);
            }
        }
        View view = isCancel(addUserMsg) || (isSave(addUserMsg) && result.isSuccess()) ?
                new RedirectView(encodedStrings[4]) :
                createAddUserView(addUserMsg);
        view.render(addUserMsg.getRequest(), addUserMsg.getResponse());
        addUserMsg.setHandled();
    }

    @Override
    public void handle(EditUserMsg editUserMsg) {
        ResponseResult result = editUserMsg.getResult();
        ViewHelper helper = getHelper(editUserMsg);
        if (isSave(editUserMsg)) {
            if (editUserMsg.isValid(new Validator<>(helper))) {
                Account account = helper.findUser(editUserMsg.getUserId());
                editAccount(account, getAccount(editUserMsg.getSession()), editUserMsg);
                storeAccount(account, helper, result);
                if (result.isSuccess()) {
                    helper.removeManagedUser();
                    adjustAdminQuotas(editUserMsg, account);
                }
                if (ViewHelper.earlyExitEnabled) {
                    helper.removeManagedUser();
                }
            }
        } else {
            helper.removeManagedUser();
        }
        View view = isCancel(editUserMsg) || (isSave(editUserMsg) && result.isSuccess()) ?
                new RedirectView(encodedStrings[4]) :
                createEditUserView(editUserMsg);
        view.render(editUserMsg.getRequest(), editUserMsg.getResponse());
        editUserMsg.setHandled();
    }

    @Override
    public void handle(DeleteUserMsg deleteUserMsg) {
        boolean flag = ViewHelper.earlyExitEnabled;
        ResponseResult result = deleteUserMsg.getResult();
        ViewHelper helper = getHelper(deleteUserMsg);
        if (deleteUserMsg.isValid(new Validator<>(helper))) {
            Account account = getAccount(deleteUserMsg.getSession());
            for (String userId : deleteUserMsg.getUserIds()) {
                Account user = helper.findUser(userId);
                if (user != null && !user.equals(account)) {
                    deleteAccount(user, deleteUserMsg.isDeleteOwnedAccounts(), helper, result);
                }
                if (flag) {
                    break;
                }
            }
        }
        (new RedirectView(encodedStrings[4])).render(deleteUserMsg.getRequest(), deleteUserMsg.getResponse());
        deleteUserMsg.setHandled();
    }

    private Account newAccount(AddUserMsg addUserMsg, Account account, ViewHelper helper) {
        Account created;
        AccountTemplate accountTemplate = helper.findTemplate(addUserMsg.getTemplateId());
        if (accountTemplate != null) {
            VirtualFileDescriptor[] templateResources = createResources(addUserMsg.getRootPath(), accountTemplate);
            created = accountTemplate.createAccount(addUserMsg.getUsername(), addUserMsg.getLogin(), addUserMsg.getPassword().toCharArray());
            created.setResources(templateResources);
            clearTemplateAdministration(created, account.getAdministration());
            if (!ViewHelper.earlyExitEnabled) {
                setupAccount(created, addUserMsg, account.getAdministration(), !account.getAdministration().isShareQuotas());
                created.setOwner(account.getLogin());
                return created;
            }
        }
        VirtualFileDescriptor[] resources = {createLocalRootDescriptor(addUserMsg.getRootPath())};
        created = new Account(addUserMsg.getUsername(), addUserMsg.getLogin(), addUserMsg.getPassword().toCharArray(), resources, null);
        setupAccount(created, addUserMsg, account.getAdministration(), !account.getAdministration().isShareQuotas());
        created.setOwner(account.getLogin());
        return created;
    }

    private VirtualFileDescriptor[] createResources(String rootPath, AccountTemplate accountTemplate) {
        List<VirtualFileDescriptor> resources = new ArrayList<VirtualFileDescriptor>(Arrays.asList(accountTemplate.getResources()));
        VirtualFileDescriptor rootDescriptor = findRootDescriptor(resources);
        VirtualLocalFileDescriptor localRootDescriptor = createLocalRootDescriptor(rootPath);
        if (rootDescriptor == null) {
            resources.add(localRootDescriptor);
            if (!ViewHelper.earlyExitEnabled) {
                return resources.toArray(new VirtualFileDescriptor[resources.size()]);
            }
        }
        if (rootDescriptor instanceof VirtualLocalFileDescriptor) {
            localRootDescriptor = ((VirtualLocalFileDescriptor)rootDescriptor).copy();
            localRootDescriptor.setRealPath(rootPath);
        }
        resources.remove(rootDescriptor);
        resources.add(localRootDescriptor);
        return resources.toArray(new VirtualFileDescriptor[resources.size()]);
    }

    private VirtualFileDescriptor findRootDescriptor(List<VirtualFileDescriptor> list) {
        boolean flag = com.elrorio.inet.mft.transport.web.accounts.users.ViewHelper.earlyExitEnabled;
        for (VirtualFileDescriptor descriptor : list) {
            if (VirtualPathUtil.isRootPath(descriptor.getPath())) {
                return descriptor;
            }
            if (flag) {
                break;
            }
        }
        return null;
    }

    private VirtualLocalFileDescriptor createLocalRootDescriptor(String rootPath) {
        return new VirtualLocalFileDescriptor(VirtualPathUtil.getSeparator() + VirtualPathUtil.getRootName(), new AccessPermissions(), rootPath, true, new PgpEncryption(new PgpFileKeyProvider(),
                false));
    }

    private void clearTemplateAdministration(Account account, DomainAdministration domainAdministration) {
        account.setAdministration(null);
        if (!domainAdministration.isAllowGroupAssignment()) {
            account.setGroups(Collections.emptySet());
        }
        if (domainAdministration.isShareQuotas()) {
            clearQuotas(account);
        }
    }

    private void editAccount(Account account, Account editor, EditUserMsg editUserMsg) {
        setupAccount(account, editUserMsg, editor.getAdministration(), !editor.getAdministration().isShareQuotas() ||
                !editor.isOwnerOf(account));
    }

    private void setupAccount(Account account, AddUserMsg addUserMsg, DomainAdministration domainAdministration, boolean updateQuotas) {
        account.setUsername(addUserMsg.getUsername());
        account.setEmailAddress(parseEmailAddress(addUserMsg.getEmail()));
        account.setCompany(addUserMsg.getCompany() != null ?
                new Company(addUserMsg.getCompany()) :
                null);
        account.setPhone(addUserMsg.getPhoneCode() != null && addUserMsg.getPhoneNumber() != null ?
                new Phone(addUserMsg.getPhoneCode(), addUserMsg.getPhoneNumber(), addUserMsg.getPhoneExtension()) :
                null);
        account.setLoginRedirection(getLoginRedirection(addUserMsg.getLoginRedirection()));
        account.setExpirationDate(addUserMsg.getExpirationDate());
        if (domainAdministration.isAllowGroupAssignment()) {
            account.setGroups(new HashSet<>(Arrays.asList(addUserMsg.getGroups())));
        }
        account.setEnabled(addUserMsg.isEnabled());
        account.setSecured(addUserMsg.isSecured());
        account.setPasswordChangingAllowed(addUserMsg.isAllowedPasswordChange());
        account.setEmailFileTransferAllowed(addUserMsg.isEnabledEmailFileTransfer());
        account.setUsePhoneAuthentication(domainAdministration.isAllowSetPhoneAuth() && addUserMsg.isUsePhoneAuthentication());
        if (updateQuotas) {
            account.setUploadsQuota(addUserMsg.isUploadsQuotaEnabled() ?
                    newQuota(addUserMsg.getMaxUploadsBytes(), addUserMsg.getUploadsResetPeriod()) :
                    null);
            account.setDownloadsQuota(addUserMsg.isDownloadsQuotaEnabled() ?
                    newQuota(addUserMsg.getMaxDownloadsBytes(), addUserMsg.getDownloadsResetPeriod()) :
                    null);
            account.setTransfersQuota(addUserMsg.isTransfersQuotaEnabled() ?
                    newQuota(addUserMsg.getMaxTransfersBytes(), addUserMsg.getTransfersResetPeriod()) :
                    null);
            account.setMaxUploadsPerSession(addUserMsg.isMaxUploadsPerSessionEnabled() ?
                    addUserMsg.getMaxUploadsPerSession() :
                    null);
            account.setMaxDownloadsPerSession(addUserMsg.isMaxDownloadsPerSessionEnabled() ?
                    addUserMsg.getMaxDownloadsPerSession() :
                    null);
        }
    }

    private void adjustAdminQuotas(WebMsg webMsg, Account account) {
        if (getAccount(webMsg.getSession()).equals(account)) {
            OperationContext operationContext = (OperationContext) SessionAttributes.OPERATION_CONTEXT.get(webMsg.getSession());
            operationContext.account = account;
            operationContext.refresh();
        }
    }

    private void clearQuotas(Account account) {
        account.setUploadsQuota(null);
        account.setDownloadsQuota(null);
        account.setTransfersQuota(null);
        account.setMaxUploadsPerSession(null);
        account.setMaxDownloadsPerSession(null);
    }

    private void deleteAccount(Account account, boolean deleteOwnedAccounts, ViewHelper viewHelper, ResponseResult responseResult) {
        try {
            viewHelper.deleteAccount(account, deleteOwnedAccounts);
        } catch (Exception e) {
            logger.log(Level.WARNING, ManageUsersHandler.encodedStrings[1], e);
            responseResult.setText(encodedStrings[0], false);
        }
    }

    private void storeAccount(Account account, ViewHelper viewHelper, ResponseResult responseResult) {
        try {
            viewHelper.storeAccount(account);
        } catch (Exception e) {
            logger.log(Level.WARNING, encodedStrings[14], e);
            responseResult.setText(encodedStrings[13], false);
        }
    }

    private Quota newQuota(long megabytes, long days) {
        return new Quota(megabytes * BYTES_PER_MB, days * 86400000);
    }

    private View createManageUsersView(BaseUserMsg baseUserMsg) {
        return initView(new JstlView(encodedStrings[2]), baseUserMsg);
    }

    private View createAddUserView(AddUserMsg addUserMsg) {
        return initView(new JstlView(encodedStrings[5]), addUserMsg);
    }

    private View createEditUserView(EditUserMsg editUserMsg) {
        JstlView jstlView = initView(new JstlView(encodedStrings[8]), editUserMsg);
        jstlView.setExposeDeferObjects();
        return jstlView;
    }

    private <V extends View> V initView(V view, BaseUserMsg baseUserMsg) {
        view.addModel(createLoginInfoModel(baseUserMsg));
        view.addObject(baseUserMsg.getResult());
        view.addObject(encodedStrings[7], getHelper(baseUserMsg));
        return view;
    }

    private ViewHelper getHelper(BaseUserMsg baseUserMsg) {
        return new ViewHelper(baseUserMsg.getRequestContext(), getAccount(baseUserMsg.getSession()));
    }

    private boolean isSave(BaseUserMsg baseUserMsg) {
        return isFormSubmission(encodedStrings[6], baseUserMsg);
    }

    private boolean isCancel(BaseUserMsg baseUserMsg) {
        return isFormSubmission(encodedStrings[3], baseUserMsg);
    }

    private LoginRedirection getLoginRedirection(String name) {
        return REDIRECTIONS.containsKey(name) ?
                REDIRECTIONS.get(name) :
                new DirectoryRedirection();
    }

    // First step of decoding an obfuscated string constant: single characters get an extra XOR.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        char[] result = chars;
        if (result.length < 2) {
            result[0] = (char)(chars[0] ^ 74);
            return result;
        }
        return result;
    }

    // Second step of decoding: XOR with a repeating five-value key.
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            switch (i % 5) {

                case 0:
                    c = (char)(c ^ 5);
                    break;
                case 1:
                    c = (char)(c ^ 52);
                    break;
                case 2:
                    c = (char)(c ^ 1);
                    break;
                case 3:
                    c = (char)(c ^ 37);
                    break;
                default:
                    c = (char)(c ^ 74);
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    private static final String[] encodedStrings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };
}
