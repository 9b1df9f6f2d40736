package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.filetransfer.PgpFileKeyProvider;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class AddUserInteractor extends UserInteractor<UserData, UserInfo> {
    private final String templateName;

    public AddUserInteractor(final String templateName) {
        this.templateName = templateName;
    }

    @Override
    public UserInfo call(final UserData user, final OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(user, context);
            final Account account = createAccount(user, context);
            context.user.addAccount(account);
            return UserInfo.infoOf(account);
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable throwable) {
            throw OperationException.wrap(throwable);
        }
    }

    private void validate(final UserData user, final OperationContext context) throws OperationException, Validator.ValidationException {
        final UserValidator generalValidator = new UserValidator();
        generalValidator.assertPermissionGranted(context.user);
        generalValidator.assertLicenseUserCountNotExceeded(context);
        generalValidator.assertOwnedUserCountNotExceeded(context.user);
        final UserTemplateValidator templateValidator = new UserTemplateValidator();
        templateValidator.assertPermissionGranted(context.user);
        templateValidator.assertTemplateValid(templateName, context.user);
        generalValidator.assertLoginValid(user, context.user);
        generalValidator.assertPasswordValid(user, context);
        generalValidator.assertEmailValid(user.email);
        generalValidator.assertExpirationDateValid(endOfDay(user.expirationTime));
        generalValidator.assertQuotasValid(user, context.user);
        generalValidator.assertVirtualFileSystemValid(user, templateName, context);
    }

    private Account createAccount(final UserData data, final OperationContext context) throws Exception {
        final AccountTemplate accountTemplate = context.operationConfiguration.accountTemplates.findTemplate(context.user.domainName(), templateName);
        final Account account;
        if (accountTemplate != null) {
            account = accountTemplate.createAccount(data.name, data.username, data.getPassword());
            account.setResources(createVirtualFileSystem(data.resources.get(0).realPath, accountTemplate));
            account.setAdministration(null);
        } else {
            final VirtualLocalFileDescriptor rootFileDescriptor = new VirtualLocalFileDescriptor(
                    VfsPaths.emptyPath() + VfsPaths.separator(),
                    new AccessPermissions(),
                    data.resources.get(0).realPath,
                    true,
                    new PgpEncryption(new PgpFileKeyProvider(), false)
            );
            account = new Account(data.name, data.username, data.getPassword(), new VirtualFileDescriptor[]{rootFileDescriptor}, null);
        }
        account.setUsername(data.name);
        account.setEmailAddress(normalizeEmail(data.email));
        account.setCompany(companyFor(data.company));
        account.setPhone(phoneFor(data.phone));
        account.setEnabled(data.enabled);
        account.setSecured(data.secured);
        account.setExpirationDate(endOfDay(data.expirationTime));
        account.setPasswordChangingAllowed(data.passwordChangingAllowed);
        account.setEmailFileTransferAllowed(data.emailFileTransferAllowed);
        account.setLoginRedirection(loginRedirectionFor(data));
        if (context.user.role().allows(User.Permission.USER_GROUPS_CONTROL)) {
            account.setGroups(new HashSet<>(Arrays.asList(data.groups)));
        } else {
            account.setGroups(Collections.emptySet());
        }
        if (context.user.role().allows(User.Permission.USER_MULTI_FACTOR_AUTH_CONTROL)) {
            account.setUsePhoneAuthentication(data.usePhoneAuthentication);
        } else {
            account.setUsePhoneAuthentication(false);
        }
        if (context.user.role().allows(User.Permission.QUOTA_CONTROL)) {
            account.setUploadsQuota(quotaFor(data.uploadsQuota));
            account.setDownloadsQuota(quotaFor(data.downloadsQuota));
            account.setTransfersQuota(quotaFor(data.transfersQuota));
            account.setMaxTransferRateBytesPerSecond(data.maxTransferRate);
            account.setMaxUploadsPerSession(data.maxUploadsPerSession);
            account.setMaxDownloadsPerSession(data.maxDownloadsPerSession);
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

    private VirtualFileDescriptor[] createVirtualFileSystem(final String realPath, final AccountTemplate accountTemplate) {
        final List<VirtualFileDescriptor> fileSystem = new ArrayList<>(Arrays.asList(accountTemplate.getResources()));
        final VirtualLocalFileDescriptor fileDescriptor = new VirtualLocalFileDescriptor(
                VfsPaths.emptyPath() + VfsPaths.separator(),
                new AccessPermissions(),
                realPath,
                true,
                new PgpEncryption(new PgpFileKeyProvider(), false)
        );
        final VirtualFileDescriptor rootDescriptor = findRootDescriptor(fileSystem);
        if (rootDescriptor == null) {
            fileSystem.add(fileDescriptor);
            return fileSystem.toArray(new VirtualFileDescriptor[fileSystem.size()]);
        }
        final VirtualLocalFileDescriptor localDescriptor;
        if (rootDescriptor instanceof VirtualLocalFileDescriptor) {
            localDescriptor = ((VirtualLocalFileDescriptor) rootDescriptor).copy();
            localDescriptor.setRealPath(realPath);
        } else {
            localDescriptor = fileDescriptor;
        }
        fileSystem.remove(rootDescriptor);
        fileSystem.add(localDescriptor);
        return fileSystem.toArray(new VirtualFileDescriptor[fileSystem.size()]);
    }

    private VirtualFileDescriptor findRootDescriptor(final Iterable<VirtualFileDescriptor> descriptors) {
        for (final VirtualFileDescriptor descriptor : descriptors) {
            if (VfsPaths.isEmpty(descriptor.getPath())) {
                return descriptor;
            }
        }
        return null;
    }
}
