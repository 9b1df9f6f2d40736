/*
 * Returns the sorted names of the reverse proxies available to the caller, after UserValidator's
 * permission check. The names come from the configured reverseProxyManager, filtered by the
 * caller's domain and tags.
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
    public Set<String> call(final Void parameters, final OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(context);
            // Copying into a TreeSet sorts the names and drops duplicates; every failure above is
            // wrapped as an OperationException.
            final List<String> proxies = context.operationConfiguration.reverseProxyManager.namesOf(context.user.domainName(), context.user.tags());
            return new TreeSet<String>(proxies);
        } catch(final Throwable exception) {
            throw OperationException.wrap(exception);
        }
    }
    
    private void validate(final OperationContext context) throws OperationException {
        final UserValidator validator = new UserValidator();
        validator.assertPermissionGranted(context.user);
    }
}
