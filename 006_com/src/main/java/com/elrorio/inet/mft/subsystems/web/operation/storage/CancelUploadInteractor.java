package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

public class CancelUploadInteractor extends AbstractInteractor<String, Void> {

    @Inject
    public CancelUploadInteractor(HttpServletRequest request) {
        super(request);
    }

    @Override
    public Void call(String uploadId, OperationContext context) throws OperationException, Validator.ValidationException {
        if (null != context && null != context.uploadSessionRepository) {
            context.uploadSessionRepository.get(uploadId).ifPresent(uploadSession -> {
                if (uploadSession.isCancellable()) {
                    uploadSession.cancel();
                }

                uploadSession.invalidate();
            });
        }

        return null;
    }

}
