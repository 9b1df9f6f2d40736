/*
 * Lists the names of the account templates available to the caller, once UserTemplateValidator
 * confirms the template permission. Names come from each template's getName and are gathered into
 * a TreeSet, so they are sorted and duplicates collapse into one entry. Every throwable, a refused
 * permission included, goes through OperationException.wrap, so call declares only
 * OperationException.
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
    public Set<String> call(Void val, OperationContext context) throws OperationException {
        try {
            validate(context);

            List<AccountTemplate> accountTemplates = context.user.accountTemplates();
            return infosFor(accountTemplates);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }

    }

    private void validate(OperationContext context) throws OperationException.OperationNotAllowedException {
        UserTemplateValidator userTemplateValidator = new UserTemplateValidator();
        userTemplateValidator.assertPermissionGranted(context.user);
    }

    private Set<String> infosFor(List<AccountTemplate> accountTemplates) {
        Set<String> templateInfos = new TreeSet<String>();

        for (AccountTemplate accountTemplate : accountTemplates) {
            templateInfos.add(accountTemplate.getName());
        }

        return templateInfos;
    }
}
