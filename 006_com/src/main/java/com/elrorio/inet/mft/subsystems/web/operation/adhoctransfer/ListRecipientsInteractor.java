package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.contact.ContactValidator;
import com.elrorio.inet.mft.subsystems.web.ui.api.adhoctransfer.FileShare;

import java.util.Collections;
import java.util.List;

public class ListRecipientsInteractor implements Interactor<FileShare, List<RecipientInfo>> {

    @Override
    public List<RecipientInfo> call(FileShare parameter, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(context);
            boolean publicContactRecipientsAllowed = context.server.configuration.current().isPublicContactRecipientsAllowed();
            boolean isExternal = FileShare.EXTERNAL == parameter ? true : false;
            return context.user.adHocTransferRecipients(publicContactRecipientsAllowed, isExternal);
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            return Collections.emptyList();
        }
    }

    private void validate(OperationContext context) throws OperationException, Validator.ValidationException {
        ContactValidator validator = new ContactValidator();

        validator.assertReadingAllowed(context.user);
    }
}
