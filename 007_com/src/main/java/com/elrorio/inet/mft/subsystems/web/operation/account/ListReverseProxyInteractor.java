package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ListReverseProxyInteractor implements Interactor<Void,Set<String>> {

    @Override
    public Set<String> call(Void nothing, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(context);
            List<String> names = context.server.reverseProxyManager.reverseProxyNames(context.user.domainName(), context.user.tags());
            return new TreeSet<>(names);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(OperationContext context) throws OperationException {
        UserValidator v = new UserValidator();
        v.assertPermissionGranted(context.user);
    }

}
