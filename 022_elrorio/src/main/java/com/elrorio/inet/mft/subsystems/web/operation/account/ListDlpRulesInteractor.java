/*
 * Returns the names of the data loss prevention rules of the caller's domain, sorted. The caller
 * must pass UserValidator's permission check first; the rules come from the configured
 * dlpRuleManager.
 */
package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.filetransfer.DlpRule;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ListDlpRulesInteractor implements Interactor<Void, Set<String>> {
    
    /**
     * There is no separate ValidationException branch: every failure, including the permission
     * error from validate, goes through OperationException.wrap.
     */
    @Override
    public Set<String> call(final Void parameters, final OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(context);
            final List<DlpRule> dlpRules = context.operationConfiguration.dlpRuleManager.rulesOf(context.user.domainName());
            return namesOf(dlpRules);
        } catch(final Throwable exception) {
            throw OperationException.wrap(exception);
        }
    }
    
    private void validate(final OperationContext context) throws OperationException {
        final UserValidator validator = new UserValidator();
        validator.assertPermissionGranted(context.user);
    }
    
    /**
     * The TreeSet orders names by natural String order and keeps one copy of duplicate names.
     */
    private Set<String> namesOf(final List<DlpRule> rules) {
        final Set<String> names = new TreeSet<String>();
        for(final DlpRule rule : rules)
            names.add(rule.getName());
        return names;
    }
}
