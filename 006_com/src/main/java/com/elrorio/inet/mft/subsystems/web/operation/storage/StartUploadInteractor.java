package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.UploadSessionRepository;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.vfs.FileWriteException;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class StartUploadInteractor extends AbstractInteractor<Void, UploadSession> {

    @Inject
    public StartUploadInteractor(HttpServletRequest request) {
        super(request);
    }

    @Override
    public UploadSession call(Void ignored, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(context);
            HttpSession session = request.getSession(true);
            UploadSessionRepository uploadSessionRepository = (UploadSessionRepository) SessionParameter.UPLOAD_SESSION_REPOSITORY.of(session);
            if (uploadSessionRepository == null) {
                uploadSessionRepository = new FileUploadSessionRepository();
                SessionParameter.UPLOAD_SESSION_REPOSITORY.set(session, uploadSessionRepository);
            }

            return uploadSessionRepository.openNewSession();
        } catch (FileWriteException e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(OperationContext context) throws Validator.ValidationException, FileWriteException {
        new VirtualFileSystemValidator().assertFileWritingAllowed(context);
    }

}
