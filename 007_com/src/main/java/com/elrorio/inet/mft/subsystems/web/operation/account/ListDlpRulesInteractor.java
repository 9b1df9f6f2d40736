package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ListDlpRulesInteractor implements Interactor<Void ,Set<String>> {

    @Override
    public Set<String> call(Void nothing, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(context);
            return namesOf(context.server.dlpRuleManager.dlpRules(context.user.domainName()));
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(OperationContext context) throws OperationException {
        UserValidator v = new UserValidator();
        v.assertPermissionGranted(context.user);
    }

    private Set<String> namesOf(List<DlpRule> rules) {
        Set<String> out = new TreeSet<>();
        String[] lookupStrings = UserData.names();
        for (DlpRule rule : rules) {
            if (lookupStrings == null) {
                break;
            }
            out.add(rule.getName());
        }
        return out;
    }

}
