package com.elrorio.inet.mft.subsystems.web.operation.dropzone;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.UploadSessionRepository;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.storage.AbstractInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.FileUploadSessionRepository;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadSession;
import com.elrorio.inet.mft.subsystems.web.operation.storage.VirtualFileSystemValidator;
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
    public UploadSession call(Void param, OperationContext operationContext) throws OperationException, Validator.ValidationException {
        try {
            validate(operationContext);
            HttpSession session = request.getSession(true);
            UploadSessionRepository repo = (UploadSessionRepository) com.elrorio.inet.mft.subsystems.web.rest.SessionParameter.UPLOAD_SESSION_REPOSITORY.of(session);
            if (repo == null) {
                repo = new FileUploadSessionRepository();
                com.elrorio.inet.mft.subsystems.web.rest.SessionParameter.UPLOAD_SESSION_REPOSITORY.set(session, repo);
            }
            UploadSession uploadSession = repo.openNewSession();
            return uploadSession;
        } catch (FileWriteException e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(OperationContext operationContext) throws Validator.ValidationException, FileWriteException {
        VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
    }
}
