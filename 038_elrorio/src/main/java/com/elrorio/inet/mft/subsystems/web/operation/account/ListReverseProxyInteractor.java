/*
 * Lists the reverse proxy names available to the caller, filtered by the caller's domain and tags.
 * After the permission check, the service's list is copied into a TreeSet, which sorts the names
 * and drops duplicates. Every throwable, a refused permission included, is passed to
 * OperationException.wrap.
 */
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
    public Set<String> call(Void val, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(context);

            List<String> names = context.server.reverseProxyService.namesOf(context.user.domainName(), context.user.tags());

            // The TreeSet copy does not keep the order the service returned.
            return new TreeSet<String>(names);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(OperationContext context) throws OperationException {
        UserValidator userValidator = new UserValidator();
        userValidator.assertPermissionGranted(context.user);
    }
}
