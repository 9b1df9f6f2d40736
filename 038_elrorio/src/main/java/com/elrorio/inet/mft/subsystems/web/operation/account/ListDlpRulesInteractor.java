/*
 * Returns the names of the data-loss-prevention rules defined for the caller's domain, once
 * UserValidator confirms the caller's permission. Names are collected into a TreeSet, so the
 * result is sorted and each name appears once even if several rules share it. There is no separate
 * validation branch, so every throwable, a refused permission included, goes through
 * OperationException.wrap.
 */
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
    public Set<String> call(Void val, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(context);

            List<DlpRule> dlpRules = context.server.dlpRuleService.rulesOf(context.user.domainName());
            return namesOf(dlpRules);

        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(OperationContext context) throws OperationException {
        UserValidator userValidator = new UserValidator();
        userValidator.assertPermissionGranted(context.user);
    }

    private Set<String> namesOf(List<DlpRule> dlpRules) {
        Set<String> dlpRulesNames = new TreeSet<String>();

        for (DlpRule dlpRule : dlpRules) {
            dlpRulesNames.add(dlpRule.getName());
        }

        return dlpRulesNames;
    }
}
