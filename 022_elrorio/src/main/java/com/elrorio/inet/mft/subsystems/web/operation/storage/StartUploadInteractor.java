package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator.ValidationException;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.util.RandomStringGenerator;
import com.elrorio.util.AlphanumericGenerator;

import javax.servlet.http.HttpServletRequest;

public class StartUploadInteractor extends UploadInteractor<Void, String> {

    private static final RandomStringGenerator ID_FACTORY = new AlphanumericGenerator(64);

    public StartUploadInteractor(HttpServletRequest request) {
        super(request);
    }

    @Override
    public String call(Void v, OperationContext context) throws OperationException, ValidationException {
        try {
            validate(context);
            UploadSession uploadSession = new UploadSession(ID_FACTORY.generate());
            storeSession(uploadSession);
            return uploadSession.id;
        } catch (VfsException e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(OperationContext context) throws ValidationException, VfsException {
        VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
        validator.assertFileWritingAllowed(context);
    }
}
