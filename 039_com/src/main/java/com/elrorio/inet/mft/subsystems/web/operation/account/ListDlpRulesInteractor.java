package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ListDlpRulesInteractor implements Interactor<Void, Set<String>> {

    @Override
    public Set<String> call(Void aVoid, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(context);
            return namesOf(context.server.dlpRules.getRules(context.user.domainName()));
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }
    
    private void validate(OperationContext context) throws OperationException {
        final UserValidator validator = new UserValidator();
        validator.assertPermissionGranted(context.user);
    }

    private Set<String> namesOf(List<DlpRule> rules) {
        Set<String> names = new TreeSet<String>();
        for (DlpRule rule : rules) {
            names.add(rule.getName());
        }
        return names;
    }

}
