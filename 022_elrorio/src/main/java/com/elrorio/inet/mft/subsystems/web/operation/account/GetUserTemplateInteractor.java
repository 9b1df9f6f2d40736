/*
 * Loads one account template by name from the caller's domain and copies it into a
 * UserTemplateData. call validates the caller and name, asks the configured accountTemplateManager
 * for the template and maps it field by field. The mapping mirrors the account mapping of
 * GetUserInteractor but carries no login, storage resources or IP rules. Validation errors are
 * rethrown unchanged; other failures are wrapped.
 */
package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;

public class GetUserTemplateInteractor implements Interactor<String, UserTemplateData> {
    
    /**
     * The lookup is scoped to the caller's domain name, so a template of that name in another
     * domain is not found.
     */
    @Override
    public UserTemplateData call(final String templateName, final OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(templateName, context);
            final AccountTemplate accountTemplate = context.operationConfiguration.accountTemplateManager.templateOf(context.user.domainName(), templateName);
            // The EntityNotFoundException is thrown inside the try, so it also goes through the
            // Throwable branch and OperationException.wrap.
            if(accountTemplate == null)
                throw new OperationException.EntityNotFoundException();
            return templateDataFor(accountTemplate);
        } catch(final Validator.ValidationException exception) {
            throw exception;
        } catch(final Throwable exception) {
            throw OperationException.wrap(exception);
        }
    }
    
    /**
     * Permission is checked before the name, so a caller without permission gets
     * OperationNotAllowed-style failures even for an invalid name.
     */
    private void validate(final String templateName, final OperationContext context) throws OperationException, Validator.ValidationException {
        final UserTemplateValidator validator = new UserTemplateValidator();
        validator.assertPermissionGranted(context.user);
        validator.assertTemplateValid(templateName, context.user);
    }
    
    /**
     * As in the account mapping, company, phone, expiration and quotas stay null when the template
     * has none.
     */
    private UserTemplateData templateDataFor(AccountTemplate template) {
        final UserTemplateData templateData = new UserTemplateData();
        // The template's name field is taken from getUsername, not from the template's own name.
        templateData.name = template.getUsername();
        templateData.email = template.getEmailAddress();
        templateData.company = template.getCompany() != null ? template.getCompany().getName() : null;        
        if(template.getPhone() != null) {
            templateData.phone = new UserData.PhoneData();
            templateData.phone.code = template.getPhone().getCode();
            templateData.phone.number = template.getPhone().getNumber();
            templateData.phone.extension = template.getPhone().getExtension();
        }
        // The group array is sized to the collection; a template with no groups gives an empty
        // array.
        templateData.groups = template.getGroups().toArray(new String[template.getGroups().size()]);
        templateData.loginRedirection = loginRedirectionOf(template);
        templateData.expirationTime = template.getExpirationDate() != null ? template.getExpirationDate().getTime() : null;
        templateData.enabled = template.isEnabled();
        templateData.secured = template.isSecured();
        templateData.passwordChangingAllowed = template.isPasswordChangingAllowed();
        templateData.emailFileTransferAllowed = template.isEmailFileTransferAllowed();
        templateData.usePhoneAuthentication = template.isUsePhoneAuthentication();
        if(template.getUploadsQuota() != null) {
            templateData.uploadsQuota = new UserData.QuotaData();
            templateData.uploadsQuota.bytes = template.getUploadsQuota().getBytes();
            templateData.uploadsQuota.resetPeriod = template.getUploadsQuota().getResetPeriod();
        }
        if(template.getDownloadsQuota() != null) {
            templateData.downloadsQuota = new UserData.QuotaData();
            templateData.downloadsQuota.bytes = template.getDownloadsQuota().getBytes();
            templateData.downloadsQuota.resetPeriod = template.getDownloadsQuota().getResetPeriod();
        }
        if(template.getTransfersQuota() != null) {
            templateData.transfersQuota = new UserData.QuotaData();
            templateData.transfersQuota.bytes = template.getTransfersQuota().getBytes();
            templateData.transfersQuota.resetPeriod = template.getTransfersQuota().getResetPeriod();
        }
        templateData.maxTransferRate = template.getMaxTransferRateBytesPerSecond();
        templateData.maxUploadsPerSession = template.getMaxUploadsPerSession();
        templateData.maxDownloadsPerSession = template.getMaxDownloadsPerSession();
        templateData.version = template.getVersion();
        return templateData;
    }
    
    /**
     * A DirectoryRedirection or subclass gives STORAGE, a ManagementRedirection or subclass gives
     * MANAGEMENT; none, or any other type, gives STORAGE.
     */
    private UserData.LoginRedirection loginRedirectionOf(AccountTemplate template) {
        final LoginRedirection accountRedirection = template.getLoginRedirection();
        if(accountRedirection != null) {
            if(DirectoryRedirection.class.isAssignableFrom(accountRedirection.getClass()))
                return UserData.LoginRedirection.STORAGE;
            else if(ManagementRedirection.class.isAssignableFrom(accountRedirection.getClass()))
                return UserData.LoginRedirection.MANAGEMENT;
        }
        return UserData.LoginRedirection.STORAGE;
    }
}
