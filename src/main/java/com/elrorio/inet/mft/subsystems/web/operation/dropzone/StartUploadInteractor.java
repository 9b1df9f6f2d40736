package com.elrorio.inet.mft.subsystems.web.operation.dropzone;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadSession;
import com.elrorio.util.AlphanumericGenerator;
import com.elrorio.util.RandomStringGenerator;

import javax.servlet.http.HttpServletRequest;

public class StartUploadInteractor extends UploadInteractor<Void, String> {

    private static final RandomStringGenerator ID_FACTORY = new AlphanumericGenerator(64);

    public StartUploadInteractor(HttpServletRequest request) {
        super(request);
    }

    @Override
    public String call(Void input, OperationContext context) throws OperationException, Validator.ValidationException {
        final UploadSession session = new UploadSession(ID_FACTORY.generate());

        storeSession(session);

        return session.id;
    }
}
