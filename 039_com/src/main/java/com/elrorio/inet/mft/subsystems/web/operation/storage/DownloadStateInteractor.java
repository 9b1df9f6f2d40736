package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DownloadStateInteractor extends AbstractInteractor<String, DownloadStateRegistry.State> {

    public DownloadStateInteractor(HttpServletRequest request) {
        super(request);
    }

    @Override
    public DownloadStateRegistry.State call(String token, OperationContext context) throws OperationException, Validator.ValidationException {
        HttpSession session = request.getSession(false);
        if (session != null && token != null) {
            DownloadStateRegistry registry = registry(session);
            DownloadStateRegistry.State state = registry.get(token);
            if (state != null) return state;
            return DownloadStateRegistry.State.UNKNOWN;
        }
        return DownloadStateRegistry.State.UNKNOWN;
    }

    private DownloadStateRegistry registry(HttpSession session) {
        return new DownloadStateRegistry.Factory().get(session);
    }
}
