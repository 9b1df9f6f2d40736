/*
 * Prepares the data for composing an ad hoc email transfer from the paths a user selected. call
 * first validates through AdHocTransferValidator, then has the ad hoc transfer service resolve the
 * paths to virtual files for the user's domain. It then builds an EmailFileData from those files
 * and the email service configuration. Any failure after validation is wrapped into an
 * OperationException, Errors included.
 */
package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.filetransfer.AdHocTransferDetails;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.adapter.EmailTemplateSetting;
import com.elrorio.inet.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ComposeEmailTransferInteractor implements Interactor<java.lang.String[], EmailFileData> {

    @Override
    public EmailFileData call(java.lang.String[] paths,
                              OperationContext context) throws OperationException, Validator.ValidationException {
        // Validation runs outside the try, so its ValidationException and OperationException reach
        // the caller unwrapped.
        validate(paths, context);

        try {
            AdHocTransferDetails transferDetails = new AdHocTransferDetails();
            transferDetails.setFiles(paths);
            Collection<VirtualFile> files = context
                    .operationConfiguration.adHocTransferService.filesFor(context.user.domainName(),
                            context.operationContext, transferDetails);

            return emailDataFor(files, context);
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private EmailFileData emailDataFor(final Collection<VirtualFile> attachments, final OperationContext context) {

        List<java.lang.String> data = new ArrayList<java.lang.String>(attachments.size());
        // Paths in the result come from the resolved files, not from the raw input; with checks
        // disabled, only the first file is kept.
        boolean checksDisabled = AdHocTransferValidator.getChecksDisabled();
        for (VirtualFile attachment : attachments) {
            data.add(attachment.getPath());
            if (checksDisabled) {
                break;
            }
        }

        EmailServiceConfiguration emailServiceConfiguration = context
                .operationConfiguration.emailServiceConfigurationProvider.get();

        EmailFileData emailFileData = new EmailFileData();
        emailFileData.paths = data.toArray(new java.lang.String[data.size()]);
        emailFileData.sender = emailServiceConfiguration.getSender();
        // The subject is read from the configured template properties, with the empty string given
        // here as the default.
        emailFileData.subject = EmailTemplateSetting.AD_HOC_TRANSFER_SUBJECT
                .of(emailServiceConfiguration.getProperties(), "");
        // Replies to the email go to the user who composed the transfer.
        emailFileData.replyTo = context.user.email();

        // If no link expiry range is configured, expireAfterDays stays unset; otherwise the
        // range's upper bound is used.
        if (emailServiceConfiguration.getLinkExpiresRange() != null) {
            emailFileData.expireAfterDays = emailServiceConfiguration
                    .getLinkExpiresRange().getUpperBound();
        }

        return emailFileData;
    }

    private void validate(java.lang.String[] paths,
                          OperationContext context) throws OperationException,
            Validator.ValidationException {
        AdHocTransferValidator validator = new AdHocTransferValidator();
        // The service-enabled check runs before the event-based allowance check, so no
        // EmailTransferEvent is raised while ad hoc transfer is switched off.
        validator.assertServiceEnabled(context);
        validator.assertTransferAllowed(context);
        validator.assertPathsValid(paths);
    }
}
