package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.AccountTemplate;

import java.util.Collection;

public class UserTemplateValidator implements Validator {
    private static final String templateNameField = "".intern();

    @Override
    public void assertPermissionGranted(User sessionUser) throws OperationException.OperationNotAllowedException {
        if (!(sessionUser.role().allows(User.Permission.USER_CONTROL))) {
            if (!(sessionUser.role().allows(User.Permission.USER_NON_OWNED_CONTROL))) {
                throw new OperationException.OperationNotAllowedException();
            }
        }
    }

    public void assertTemplateValid(String templateName, User sessionUser) throws OperationException, ValidationException {
        Validator.Util.assertStringValid(templateName, templateNameField);

        // the template must be one of the session user's own templates
        Collection<AccountTemplate> sessionUserAccountTemplates = sessionUser.accountTemplates();
        for (AccountTemplate sessionUserTemplate : sessionUserAccountTemplates) {
            if (sessionUserTemplate.getName().equals(templateName)) {
                return;
            }
        }
        throw new OperationException.OperationNotAllowedException();
    }
}
