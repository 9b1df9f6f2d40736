package com.elrorio.inet.mft.subsystems.web.operation.account;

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

public class GetUserTemplateInteractor implements Interactor<String, UserTemplateData> {

    @Override
    public UserTemplateData call(String domainData, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(domainData, context);
            AccountTemplate template = context.server.accountTemplates.getTemplate(context.user.domainName(), domainData);
            if (template == null) {
                throw new OperationException.EntityNotFoundException();
            }

            return templateDataFor(template);

        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String name, OperationContext context) throws OperationException, Validator.ValidationException {
        final UserTemplateValidator validator = new UserTemplateValidator();
        validator.assertPermissionGranted(context.user);
        validator.assertTemplateValid(name, context.user);
    }

    private UserTemplateData templateDataFor(AccountTemplate template) {
        final UserTemplateData data = new UserTemplateData();

        data.name = template.getUsername();
        data.email = template.getEmailAddress();
        data.company = template.getCompany() != null ? template.getCompany().getName() : null;

        if (template.getPhone() != null) {
            data.phone = new UserData.PhoneData();
            data.phone.code = template.getPhone().getCode();
            data.phone.number = template.getPhone().getNumber();
            data.phone.extension = template.getPhone().getExtension();
        }

        data.groups = template.getGroups().toArray(new String[template.getGroups().size()]);
        data.loginRedirection = loginRedirectionOf(template);
        data.expirationDate = template.getExpirationDate();
        data.expirationPeriodMillis = template.getExpirationPeriodMillis();
        data.enabled = template.isEnabled();
        data.secured = template.isSecured();
        data.passwordChangingAllowed = template.isPasswordChangingAllowed();
        data.emailFileTransferAllowed = template.isEmailFileTransferAllowed();
        data.usePhoneAuthentication = template.isUsePhoneAuthentication();
        data.sftpPublicKeyAuthenticationRequired = template.isSftpPublicKeyAuthenticationRequired();

        if (template.getUploadsQuota() != null) {
            data.uploadsQuota = new UserData.QuotaData();
            data.uploadsQuota.bytes = template.getUploadsQuota().getBytes();
            data.uploadsQuota.resetPeriod = template.getUploadsQuota().getResetPeriod();
        }

        if (template.getDownloadsQuota() != null) {
            data.downloadsQuota = new UserData.QuotaData();
            data.downloadsQuota.bytes = template.getDownloadsQuota().getBytes();
            data.downloadsQuota.resetPeriod = template.getDownloadsQuota().getResetPeriod();
        }

        if (template.getTransfersQuota() != null) {
            data.transfersQuota = new UserData.QuotaData();
            data.transfersQuota.bytes = template.getTransfersQuota().getBytes();
            data.transfersQuota.resetPeriod = template.getTransfersQuota().getResetPeriod();
        }

        data.resources = Collections.singletonList(rootPathOf(template));
        data.maxTransferRate = template.getMaxTransferRateBytesPerSecond();
        data.maxUploadsPerSession = template.getMaxUploadsPerSession();
        data.maxDownloadsPerSession = template.getMaxDownloadsPerSession();
        data.version = template.getVersion();

        return data;
    }

    private VirtualFileData rootPathOf(AccountTemplate account) {
        if (account.getResources() != null) {
            for (VirtualFileDescriptor descriptor : account.getResources()) {
                if (VfsPaths.isRoot(descriptor.getPath()) && descriptor instanceof VirtualLocalFileDescriptor) {
                    VirtualFileData data = new VirtualFileData();
                    data.path = descriptor.getPath();
                    data.realPath = ((VirtualLocalFileDescriptor) descriptor).getRealPath();
                    return data;
                }
            }
        }
        return null;
    }

    private UserData.LoginRedirection loginRedirectionOf(AccountTemplate template) {
        LoginRedirection loginRedirection = template.getLoginRedirection();
        if (loginRedirection != null) {
            if (DirectoryRedirection.class.isAssignableFrom(loginRedirection.getClass())) {
                return UserData.LoginRedirection.STORAGE;
            }
            else if (ManagementRedirection.class.isAssignableFrom(loginRedirection.getClass())) {
                return UserData.LoginRedirection.MANAGEMENT;
            }
        }

        return UserData.LoginRedirection.STORAGE;
    }
}
