package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ListReverseProxyInteractor implements Interactor<Void, Set<String>> {
    
    @Override
    public Set<String> call(Void domain, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(context);

            List<String> rps = context.server.reverseProxies.listNames(context.user.domainName(), context.user.tags());
            return new TreeSet<String>(rps);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }
    
    private void validate(OperationContext context) throws OperationException {
        final UserValidator validator = new UserValidator();
        validator.assertPermissionGranted(context.user);
    }
}
