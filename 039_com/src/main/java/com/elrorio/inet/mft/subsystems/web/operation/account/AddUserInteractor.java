package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.PathUtil;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class AddUserInteractor extends UserInteractor<UserData, UserInfo> {

    private final String templateName;

    public AddUserInteractor(String templateName) {
        this.templateName = templateName;
    }

    @Override
    public UserInfo call(UserData param, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(param, context);
            Account account = createAccount(param, context);
            context.user.addAccount(account);
            return UserInfo.infoOf(account);

        } catch (Validator.ValidationException e) {
            throw e;

        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(UserData param, OperationContext context) throws OperationException, Validator.ValidationException {
        UserValidator userValidator = new UserValidator();
        userValidator.assertPermissionGranted(context.user);
        userValidator.assertLicenseUserCountNotExceeded(context);
        userValidator.assertOwnedUserCountNotExceeded(context.user);

        UserTemplateValidator templateValidator = new UserTemplateValidator();
        templateValidator.assertPermissionGranted(context.user);
        templateValidator.assertTemplateValid(templateName, context.user);

        userValidator.assertLoginValid(param, context);
        userValidator.assertPasswordValid(param, context);
        userValidator.assertEmailValid(param.email, param.username);
        userValidator.assertExpirationDateValid(endOfDay(param.expirationTime));
        userValidator.assertQuotasValid(param, context.user);
        userValidator.assertVirtualFileSystemValid(param, templateName, context);
    }

    private Account createAccount(UserData param, OperationContext context) throws Exception {
        String state = UserData.getState();
        Account account = null;
        AccountTemplate template = context.server.templateManager.getTemplate(context.user.domainName(), templateName);
        if (template != null) {
            account = template.createAccount(param.name, param.username, param.getPassword());
            account.setResources(createVirtualFileSystem(param.resources.get(0).realPath, template));
        }
        if (template == null || state == null) {
            VirtualLocalFileDescriptor homeFile = new VirtualLocalFileDescriptor(PathUtil.separator() + PathUtil.rootName(),
                    new AccessPermissions(), param.resources.get(0).realPath, true,
                    new PgpEncryption(new PgpFileKeyProvider(), false));
            account = new Account(param.name, param.username, param.getPassword(), new VirtualFileDescriptor[]{homeFile}, null);
        }
        account.setUsername(param.name);
        account.setEmailAddress(normalizeEmail(param.email));
        account.setCompany(companyFor(param.company));
        account.setPhone(phoneFor(param.phone));
        account.setNotes(param.notes);
        account.setEnabled(param.enabled);
        account.setSecured(param.secured);
        account.setExpirationDate(endOfDay(param.expirationTime));
        account.setPasswordChangingAllowed(param.passwordChangingAllowed);
        account.setEmailFileTransferAllowed(param.emailFileTransferAllowed);
        account.setLoginRedirection(loginRedirectionFor(param));
        if (context.user.role().allows(User.Permission.USER_GROUPS_CONTROL)) {
            account.setGroups(new HashSet<>(Arrays.asList(param.groups)));
            if (state == null) {
                account.setGroups(Collections.emptySet());
            }
        } else {
            account.setGroups(Collections.emptySet());
        }
        if (context.user.role().allows(User.Permission.USER_MULTI_FACTOR_AUTH_CONTROL)) {
            account.setUsePhoneAuthentication(param.usePhoneAuthentication);
            if (state == null) {
                account.setUsePhoneAuthentication(false);
            }
        } else {
            account.setUsePhoneAuthentication(false);
        }
        account.setSftpPublicKeyAuthenticationRequired(param.sftpPublicKeyAuthenticationRequired);
        if (context.user.role().allows(User.Permission.QUOTA_CONTROL)) {
            account.setUploadsQuota(quotaFor(param.uploadsQuota));
            account.setDownloadsQuota(quotaFor(param.downloadsQuota));
            account.setTransfersQuota(quotaFor(param.transfersQuota));
            account.setMaxTransferRateBytesPerSecond(param.maxTransferRate);
            account.setMaxUploadsPerSession(param.maxUploadsPerSession);
            account.setMaxDownloadsPerSession(param.maxDownloadsPerSession);
            if (state == null) {
                account.setUploadsQuota(null);
                account.setDownloadsQuota(null);
                account.setTransfersQuota(null);
                account.setMaxTransferRateBytesPerSecond(null);
                account.setMaxUploadsPerSession(null);
                account.setMaxDownloadsPerSession(null);
            }
        } else {
            account.setUploadsQuota(null);
            account.setDownloadsQuota(null);
            account.setTransfersQuota(null);
            account.setMaxTransferRateBytesPerSecond(null);
            account.setMaxUploadsPerSession(null);
            account.setMaxDownloadsPerSession(null);
        }
        account.setOwner(context.user.username());
        account.setTags(mergeTags(account.getTags(), context.user.tags()));
        return account;
    }

    private VirtualFileDescriptor[] createVirtualFileSystem(String path, AccountTemplate template) {

        List<VirtualFileDescriptor> list = new ArrayList<>(Arrays.asList(template.getResources()));
        String state = UserData.getState();

        VirtualLocalFileDescriptor homeFile = new VirtualLocalFileDescriptor(PathUtil.separator() + PathUtil.rootName(),
                new AccessPermissions(), path, true, new PgpEncryption(new PgpFileKeyProvider(), false));

        VirtualFileDescriptor rootFile = findRootDescriptor(list);
        if (rootFile == null) {
            list.add(homeFile);
            if (state != null) {
                return list.toArray(new VirtualFileDescriptor[list.size()]);
            }
        }
        if (rootFile instanceof VirtualLocalFileDescriptor) {
            homeFile = ((VirtualLocalFileDescriptor) rootFile).copy();
            homeFile.setRealPath(path);
        }
        list.remove(rootFile);
        list.add(homeFile);
        return list.toArray(new VirtualFileDescriptor[list.size()]);
    }

    private VirtualFileDescriptor findRootDescriptor(Iterable<VirtualFileDescriptor> resources) {
        String state = UserData.getState();
        for (VirtualFileDescriptor each : resources) {
            if (PathUtil.isRoot(each.getPath())) {
                return each;
            }
            if (state == null) {
                break;
            }
        }
        return null;
    }
}
