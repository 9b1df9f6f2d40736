package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import javax.servlet.http.HttpServletRequest;

public class CancelUploadInteractor extends UploadInteractor<String, Void> {

    public CancelUploadInteractor(HttpServletRequest request) {
        super(request);
    }

    @Override
    public Void call(String s, OperationContext context) throws OperationException, Validator.ValidationException {
        UploadSession session = sessionFor(s);
        if (session != null) {
            session.cancel();
            removeSession(session);
        }
        return null;
    }
}
