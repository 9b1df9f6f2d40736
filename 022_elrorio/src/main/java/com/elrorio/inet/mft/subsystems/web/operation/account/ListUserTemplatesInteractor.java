/*
 * Returns the sorted names of the account templates reachable through the caller's user object.
 * UserTemplateValidator's permission check runs first, and any failure, that check included, is
 * wrapped as an OperationException.
 */
package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.vfs.AccountTemplate;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ListUserTemplatesInteractor implements Interactor<Void, Set<String>> {
    
    @Override
    public Set<String> call(final Void parameters, final OperationContext context) throws OperationException {
        try {
            validate(context);
            return infosFor(context.user.accountTemplates());
        } catch(final Throwable exception) {
            throw OperationException.wrap(exception);
        }
    }
    
    private void validate(final OperationContext context) throws OperationException.OperationNotAllowedException {
        final UserTemplateValidator validator = new UserTemplateValidator();
        validator.assertPermissionGranted(context.user);
    }
    
    /**
     * Each template contributes its getName value; two templates with the same name appear once,
     * in String order.
     */
    private Set<String> infosFor(final List<AccountTemplate> accountTemplates) {
        final Set<String> infos = new TreeSet<String>();
        for(final AccountTemplate template : accountTemplates)
            infos.add(template.getName());
        return infos;
    }
}
