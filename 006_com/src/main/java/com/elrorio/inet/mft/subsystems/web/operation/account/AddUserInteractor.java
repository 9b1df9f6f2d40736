package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.storage.VirtualFileData;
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

    public AddUserInteractor(String templateName) {
        this.templateName = templateName;
    }

    @Override
    public UserInfo call(UserData data, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(data, context);

            Account account = createAccount(data, context);
            context.user.addAccount(account);

            return UserInfo.infoOf(account);
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(UserData data, OperationContext context) throws OperationException, Validator.ValidationException {
        UserValidator validator = new UserValidator();
        validator.assertPermissionGranted(context.user);
        validator.assertLicenseUserCountNotExceeded(context);
        validator.assertOwnedUserCountNotExceeded(context.user);

        UserTemplateValidator templateValidator = new UserTemplateValidator();
        templateValidator.assertPermissionGranted(context.user);
        templateValidator.assertTemplateValid(templateName, context.user);

        validator.assertLoginValid(data, context);
        validator.assertPasswordValid(data, context);
        validator.assertEmailValid(data.email, data.username);
        validator.assertNameValid(data.name, context);
        validator.assertCompanyValid(data.company, context);
        validator.assertExpirationDateValid(endOfDay(data.expirationTime));
        validator.assertQuotasValid(data, context.user);
        validator.assertVirtualFileSystemValid(data, templateName, context);
    }

    private Account createAccount(UserData data, OperationContext context) throws Exception {
        int[] flags = UserData.controlFlags();
        Account account = null;

        AccountTemplate template = context.server.domainUsages.findTemplate(context.user.domainName(), templateName);
        if (template != null) {
            account = template.createAccount(data.name, data.username, data.getPassword());
            account.setResources(createVirtualFileSystem(data.resources.get(0), template));
        }
        if (template == null || flags == null) {
            VirtualFileDescriptor resource = new VirtualLocalFileDescriptor(VfsPaths.separator() + VfsPaths.rootName(),
                                                                            new AccessPermissions(),
                                                                            data.resources.get(0).realPath,
                                                                            true,
                                                                            new PgpEncryption(new PgpFileKeyProvider(), false));
            account = new Account(data.name, data.username, data.getPassword(), new VirtualFileDescriptor[] { resource }, null);
        }

        account.setUsername(data.name);
        account.setEmailAddress(normalizeEmail(data.email));
        account.setCompany(companyFor(data.company));
        account.setPhone(phoneFor(data.phone));
        account.setNotes(data.notes);
        account.setEnabled(data.enabled);
        account.setSecured(data.secured);
        account.setExpirationDate(endOfDay(data.expirationTime));
        account.setPasswordChangingAllowed(data.passwordChangingAllowed);
        account.setEmailFileTransferAllowed(data.emailFileTransferAllowed);
        account.setAdHocTransferPermissions(data.adHocTransferPermissions);
        account.setLoginRedirection(loginRedirectionFor(data));
        if (context.user.role().allows(User.Permission.USER_GROUPS_CONTROL)) {
            account.setGroups(new HashSet<>(Arrays.asList(data.groups)));
            if (flags == null) {
                account.setGroups(Collections.<String>emptySet());
            }
        } else {
            account.setGroups(Collections.<String>emptySet());
        }

        if (context.user.role().allows(User.Permission.USER_MULTI_FACTOR_AUTH_CONTROL)) {
            account.setUsePhoneAuthentication(data.usePhoneAuthentication);
            if (flags == null) {
                account.setUsePhoneAuthentication(false);
            }
        } else {
            account.setUsePhoneAuthentication(false);
        }
        
        account.setSftpPublicKeyAuthenticationRequired(data.sftpPublicKeyAuthenticationRequired);

        if (context.user.role().allows(User.Permission.QUOTA_CONTROL)) {
            account.setUploadsQuota(quotaFor(data.uploadsQuota));
            account.setDownloadsQuota(quotaFor(data.downloadsQuota));
            account.setTransfersQuota(quotaFor(data.transfersQuota));
            account.setMaxTransferRateBytesPerSecond(data.maxTransferRate);
            account.setMaxUploadsPerSession(data.maxUploadsPerSession);
            account.setMaxDownloadsPerSession(data.maxDownloadsPerSession);
        }
        if (!context.user.role().allows(User.Permission.QUOTA_CONTROL) || flags == null) {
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

    private VirtualFileDescriptor[] createVirtualFileSystem(VirtualFileData data, AccountTemplate template) {
        List<VirtualFileDescriptor> resources = new ArrayList<>(Arrays.asList(template.getResources()));
        int[] flags = UserData.controlFlags();

        VirtualFileDescriptor rootResource = findRootDescriptor(resources);
        if (rootResource == null) {
            resources.add(new VirtualLocalFileDescriptor(VfsPaths.separator() + VfsPaths.rootName(),
                                                         new AccessPermissions(),
                                                         data.realPath,
                                                         true,
                                                         new PgpEncryption(new PgpFileKeyProvider(), false)));
            if (flags != null) {
                return resources.toArray(new VirtualFileDescriptor[resources.size()]);
            }
        }

        VirtualFileDescriptor newRootResource = rootResource.copy();
        if (data.realPath != null && rootResource instanceof VirtualLocalFileDescriptor) {
            ((VirtualLocalFileDescriptor) newRootResource).setRealPath(data.realPath);
        }

        resources.remove(rootResource);
        resources.add(newRootResource);

        return resources.toArray(new VirtualFileDescriptor[resources.size()]);
    }

    private VirtualFileDescriptor findRootDescriptor(Iterable<VirtualFileDescriptor> descriptors) {
        int[] flags = UserData.controlFlags();
        for (VirtualFileDescriptor descriptor : descriptors) {
            if (VfsPaths.isRoot(descriptor.getPath())) {
                return descriptor;
            }
            if (flags == null) {
                break;
            }
        }
        return null;
    }
}
