package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.adapter.ServerProperty;
import com.elrorio.inet.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ComposeEmailTransferInteractor implements Interactor<String[], EmailFileData> {
    @Override
    public EmailFileData call(String[] paths, OperationContext context) throws OperationException, Validator.ValidationException {
        validate(paths, context);
        try {
            AdHocTransferDetails transferDetails = new AdHocTransferDetails();
            transferDetails.setFiles(paths);
            return emailDataFor(context.server.adHocTransferService.filesFor(context.user.domainName(), context.operationContext, transferDetails), context);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private EmailFileData emailDataFor(Collection<VirtualFile> files, OperationContext context) {
        List<String> paths = new ArrayList<String>(files.size());
        for (VirtualFile file : files) {
            paths.add(file.path());
        }
        EmailServiceConfiguration serviceConfig = context.server.emailService.configuration();
        EmailFileData data = new EmailFileData();
        data.paths = paths.toArray(new String[paths.size()]);
        data.sender = serviceConfig.getSender();
        data.subject = ServerProperty.AD_HOC_TRANSFER_SUBJECT.of(serviceConfig.getProperties(), "");
        data.replyTo = context.user.email();
        if (serviceConfig.getLinkExpiresRange() != null){
            data.expireAfterDays = serviceConfig.getLinkExpiresRange().getUpperBound();
        }
        return data;
    }

    private void validate(String[] paths, OperationContext context) throws OperationException, Validator.ValidationException {
        AdHocTransferValidator transferValidator = new AdHocTransferValidator();
        transferValidator.assertServiceEnabled(context);
        transferValidator.assertTransferAllowed(context);
        transferValidator.assertPathsValid(paths);
    }
}
