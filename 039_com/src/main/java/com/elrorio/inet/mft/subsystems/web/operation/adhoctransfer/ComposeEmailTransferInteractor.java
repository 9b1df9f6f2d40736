package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.adapter.EmailTemplate;
import com.elrorio.inet.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ComposeEmailTransferInteractor implements Interactor<String[], EmailFileData> {

    @Override
    public EmailFileData call(String paths[], OperationContext context) throws OperationException,
            Validator.ValidationException {
        validate(paths, context);

        EmailFileData emailFileData;
        try {
            AdHocTransferDetails options = new AdHocTransferDetails();
            options.setFiles(paths);

            Collection<VirtualFile> files = context.server.adHocTransferService.filesFor(
                    context.user.domainName(),
                    context.operationContext,
                    options);

            emailFileData = emailDataFor(files, context);
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
        return emailFileData;
    }

    private EmailFileData emailDataFor(Collection<VirtualFile> files, OperationContext context) {
        List<String> paths = new ArrayList<String>(files.size());
        for (VirtualFile file : files) {
            paths.add(file.getPath());
        }

        EmailServiceConfiguration configuration = context.server.emailService.configuration();
        EmailFileData emailFileData = new EmailFileData();
        emailFileData.paths = paths.toArray(new String[paths.size()]);
        emailFileData.sender = configuration.getSender();
        emailFileData.subject = EmailTemplate.AD_HOC_TRANSFER_SUBJECT.of(configuration.getProperties(), "");
        emailFileData.replyTo = context.user.email();
        if (configuration.getLinkExpiresRange() != null) {
            emailFileData.expireAfterDays = configuration.getLinkExpiresRange().getUpperBound();
        }

        return emailFileData;
    }

    private void validate(String[] paths, OperationContext context)
            throws OperationException, Validator.ValidationException {

        AdHocTransferValidator validator = new AdHocTransferValidator();
        validator.assertServiceEnabled(context);
        validator.assertTransferAllowed(context);
        validator.assertPathsValid(paths);
    }

}
