/*
 * Fetches one account template by name from the caller's domain and converts it into
 * UserTemplateData. call checks the caller's template permission and the name, asks the server's
 * account template service for the template, and fails with EntityNotFoundException when none
 * exists. templateDataFor copies the fields in the same shape as user data, but it reports only
 * the root local resource and keeps both an absolute expiration date and a relative period.
 * Validation errors escape unchanged; every other throwable goes through OperationException.wrap.
 */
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
    public UserTemplateData call(String name, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(name, context);

            // The lookup is scoped to the caller's domain, so a template with the same name in
            // another domain is not found.
            AccountTemplate accountTemplate = context.server.accountTemplateService.templateOf(context.user.domainName(), name);
            if (accountTemplate == null) {
                // Thrown inside the try block, so it also passes through OperationException.wrap
                // before leaving call.
                throw new OperationException.EntityNotFoundException();
            }

            return templateDataFor(accountTemplate);
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String name, OperationContext context) throws OperationException, Validator.ValidationException {
        UserTemplateValidator userTemplateValidator = new UserTemplateValidator();
        // Permission is checked before the name, so a caller without template rights is refused
        // whatever name they send.
        userTemplateValidator.assertPermissionGranted(context.user);
        userTemplateValidator.assertTemplateValid(name, context.user);
    }

    private UserTemplateData templateDataFor(AccountTemplate template) {
        UserTemplateData templateData = new UserTemplateData();
        templateData.name = template.getUsername();
        templateData.email = template.getEmailAddress();
        templateData.company = template.getCompany() != null ? template.getCompany().getName() : null;

        if (template.getPhone() != null) {
            templateData.phone = new UserData.PhoneData();
            templateData.phone.code = template.getPhone().getCode();
            templateData.phone.number = template.getPhone().getNumber();
            templateData.phone.extension = template.getPhone().getExtension();
        }

        templateData.groups = template.getGroups().toArray(new String[template.getGroups().size()]);
        templateData.loginRedirection = loginRedirectionOf(template);
        // Both expiration forms, the fixed date and the period in milliseconds, are copied as
        // stored, with no conversion between them.
        templateData.expirationDate = template.getExpirationDate();
        templateData.expirationPeriodMillis = template.getExpirationPeriodMillis();
        templateData.enabled = template.isEnabled();
        templateData.secured = template.isSecured();
        templateData.passwordChangingAllowed = template.isPasswordChangingAllowed();
        templateData.emailFileTransferAllowed = template.isEmailFileTransferAllowed();
        templateData.adHocTransferPermissions = template.getAdHocTransferPermissions();
        templateData.usePhoneAuthentication = template.isUsePhoneAuthentication();
        templateData.sftpPublicKeyAuthenticationRequired = template.isSftpPublicKeyAuthenticationRequired();

        if (template.getUploadsQuota() != null) {
            templateData.uploadsQuota = new UserData.QuotaData();
            templateData.uploadsQuota.bytes = template.getUploadsQuota().getBytes();
            templateData.uploadsQuota.resetPeriod = template.getUploadsQuota().getResetPeriod();
        }

        if (template.getDownloadsQuota() != null) {
            templateData.downloadsQuota = new UserData.QuotaData();
            templateData.downloadsQuota.bytes = template.getDownloadsQuota().getBytes();
            templateData.downloadsQuota.resetPeriod = template.getDownloadsQuota().getResetPeriod();
        }

        if (template.getTransfersQuota() != null) {
            templateData.transfersQuota = new UserData.QuotaData();
            templateData.transfersQuota.bytes = template.getTransfersQuota().getBytes();
            templateData.transfersQuota.resetPeriod = template.getTransfersQuota().getResetPeriod();
        }

        // The resources list always has exactly one element; when the template has no local root
        // descriptor, that element is null.
        templateData.resources = Collections.singletonList(rootPathOf(template));
        templateData.maxTransferRate = template.getMaxTransferRateBytesPerSecond();
        templateData.maxUploadsPerSession = template.getMaxUploadsPerSession();
        templateData.maxDownloadsPerSession = template.getMaxDownloadsPerSession();
        templateData.version = template.getVersion();

        return templateData;
    }

    /**
     * Returns the first resource that is both a root path and a local descriptor, filling only its
     * path and real path; remote roots and non-root entries are skipped. Unlike user data, the
     * path keeps its stored spelling instead of being replaced by VfsPaths.emptyPath. Null
     * resources or no match yields null.
     */
    private VirtualFileData rootPathOf(AccountTemplate template) {
        if (template.getResources() != null) {
            for (VirtualFileDescriptor fileDescriptor : template.getResources()) {
                if (VfsPaths.isRoot(fileDescriptor.getPath()) && fileDescriptor instanceof VirtualLocalFileDescriptor) {
                    VirtualFileData rootPathData = new VirtualFileData();
                    rootPathData.path = fileDescriptor.getPath();
                    rootPathData.realPath = ((VirtualLocalFileDescriptor) fileDescriptor).getRealPath();
                    return rootPathData;
                }
            }
        }

        return null;
    }

    /**
     * Same mapping as for accounts: a null or unrecognised redirection type falls back to STORAGE.
     */
    private UserData.LoginRedirection loginRedirectionOf(AccountTemplate template) {
        LoginRedirection loginRedirection = template.getLoginRedirection();
        if (loginRedirection != null) {
            if (DirectoryRedirection.class.isAssignableFrom(loginRedirection.getClass())) {
                return UserData.LoginRedirection.STORAGE;
            }
            if (ManagementRedirection.class.isAssignableFrom(loginRedirection.getClass())) {
                return UserData.LoginRedirection.MANAGEMENT;
            }
        }

        return UserData.LoginRedirection.STORAGE;
    }
}
