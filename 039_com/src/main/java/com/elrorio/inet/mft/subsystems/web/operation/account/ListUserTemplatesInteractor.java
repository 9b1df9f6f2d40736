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
    public Set<String> call(Void aVoid, OperationContext context) throws OperationException {
        try {
            validate(context);
            return infosFor(context.user.accountTemplates());
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(OperationContext context) throws OperationException.OperationNotAllowedException {
        final UserTemplateValidator validator = new UserTemplateValidator();
        validator.assertPermissionGranted(context.user);
    }

    private Set<String> infosFor(List<AccountTemplate> templates) {
        Set<String> infos = new TreeSet<String>();
        for (AccountTemplate template : templates) {
            infos.add(template.getName());
        }
        return infos;
    }
}
