package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.storage.VirtualFileData;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;

import java.util.Collections;

public class GetUserTemplateInteractor implements Interactor<String ,UserTemplateData> {

    @Override
    public UserTemplateData call(String name, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(name, context);
            AccountTemplate template = context.server.templateManager.findTemplate(context.user.domainName(), name);
            if (template == null) throw new OperationException.EntityNotFoundException();
            return templateDataFor(template);
        } catch (Validator.ValidationException e) {
            throw unwrap(e);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String name, OperationContext context) throws OperationException, Validator.ValidationException {
        UserTemplateValidator v = new UserTemplateValidator();
        v.assertPermissionGranted(context.user);
        v.assertTemplateValid(name, context.user);
    }

    private UserTemplateData templateDataFor(AccountTemplate template) {
        UserTemplateData d = new UserTemplateData();
        d.name = template.getUsername();
        d.email = template.getEmailAddress();
        d.company = template.getCompany() != null ? template.getCompany().getName() : null;
        if (template.getPhone() != null) {
            d.phone = new UserData.PhoneData();
            d.phone.code = template.getPhone().getCode();
            d.phone.number = template.getPhone().getNumber();
            d.phone.extension = template.getPhone().getExtension();
        }
        d.groups = template.getGroups().toArray(new String[template.getGroups().size()]);
        d.loginRedirection = loginRedirectionOf(template);
        d.expirationDate = template.getExpirationDate();
        d.expirationPeriodMillis = template.getExpirationPeriodMillis();
        d.enabled = template.isEnabled();
        d.secured = template.isSecured();
        d.passwordChangingAllowed = template.isPasswordChangingAllowed();
        d.emailFileTransferAllowed = template.isEmailFileTransferAllowed();
        d.adHocTransferPermissions = template.getAdHocTransferPermissions();
        d.usePhoneAuthentication = template.isUsePhoneAuthentication();
        d.sftpPublicKeyAuthenticationRequired = template.isSftpPublicKeyAuthenticationRequired();
        if (template.getUploadsQuota() != null) {
            d.uploadsQuota = new UserData.QuotaData();
            d.uploadsQuota.bytes = template.getUploadsQuota().getBytes();
            d.uploadsQuota.resetPeriod = template.getUploadsQuota().getResetPeriod();
        }
        if (template.getDownloadsQuota() != null) {
            d.downloadsQuota = new UserData.QuotaData();
            d.downloadsQuota.bytes = template.getDownloadsQuota().getBytes();
            d.downloadsQuota.resetPeriod = template.getDownloadsQuota().getResetPeriod();
        }
        if (template.getTransfersQuota() != null) {
            d.transfersQuota = new UserData.QuotaData();
            d.transfersQuota.bytes = template.getTransfersQuota().getBytes();
            d.transfersQuota.resetPeriod = template.getTransfersQuota().getResetPeriod();
        }
        d.resources = Collections.singletonList(rootPathOf(template));
        d.maxTransferRate = template.getMaxTransferRateBytesPerSecond();
        d.maxUploadsPerSession = template.getMaxUploadsPerSession();
        d.maxDownloadsPerSession = template.getMaxDownloadsPerSession();
        d.version = template.getVersion();
        return d;
    }

    private VirtualFileData rootPathOf(AccountTemplate template) {
        String[] lookupStrings = UserData.names();
        if (template.getResources() != null) {
            for (VirtualFileDescriptor descriptor : template.getResources()) {
                if (VfsPaths.isRoot(descriptor.getPath())) {
                    return fileDataFor(descriptor);
                }
                if (lookupStrings == null) {
                    break;
                }
            }
        }
        return null;
    }

    private UserData.LoginRedirection loginRedirectionOf(AccountTemplate template) {
        LoginRedirection redirection = template.getLoginRedirection();
        if (redirection != null) {
            if (DirectoryRedirection.class.isAssignableFrom(redirection.getClass())) return UserData.LoginRedirection.STORAGE;
            if (ManagementRedirection.class.isAssignableFrom(redirection.getClass())) return UserData.LoginRedirection.MANAGEMENT;
        }
        return UserData.LoginRedirection.STORAGE;
    }

    private VirtualFileData fileDataFor(VirtualFileDescriptor descriptor) {
        String[] lookupStrings = UserData.names();
        VirtualFileData d = new VirtualFileData();
        d.path = VfsPaths.isRoot(descriptor.getPath()) ? VfsPaths.emptyPath() : descriptor.getPath();
        d.permissions = descriptor.getAccessPermissions();
        d.secured = descriptor.isSecured();
        d.denied = descriptor.isDenied();
        if (descriptor instanceof VirtualLocalFileDescriptor) {
            VirtualLocalFileDescriptor local = (VirtualLocalFileDescriptor) descriptor;
            d.realPath = local.getRealPath();
            d.indexable = descriptor.isIndexable();
            d.createIfNotExists = local.getCreateIfNotExists();
            d.dataLossPrevention = local.getDataLossPrevention();
            if (lookupStrings != null) {
                return d;
            }
        }
        if (descriptor instanceof VirtualRemoteFileDescriptor) {
            VirtualRemoteFileDescriptor remote = (VirtualRemoteFileDescriptor) descriptor;
            d.name = remote.getName();
            d.indexable = false;
            d.createIfNotExists = remote.isCreateIfNotExists();
        }
        return d;
    }

    private static Validator.ValidationException unwrap(Validator.ValidationException e) {
        return e;
    }

}
