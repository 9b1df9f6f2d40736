package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.AccessDeniedException;
import com.elrorio.util.AlphanumericGenerator;
import com.elrorio.util.RandomStringGenerator;

import javax.servlet.http.HttpServletRequest;

public class StartUploadInteractor extends UploadInteractor<Void, String> {
    private static final RandomStringGenerator ID_FACTORY = new AlphanumericGenerator(64);
    public StartUploadInteractor(HttpServletRequest request) {
        super(request);
    }

    @Override
    public String call(Void request, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(context);
            UploadSession session = new UploadSession(ID_FACTORY.generate());
            storeSession(session);
            return session.id;
        } catch (AccessDeniedException e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(OperationContext context) throws Validator.ValidationException, AccessDeniedException {
        VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
        validator.assertFileWritingAllowed(context);
    }
}
