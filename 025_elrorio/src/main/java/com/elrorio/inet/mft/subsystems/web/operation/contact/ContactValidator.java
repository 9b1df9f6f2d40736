package com.elrorio.inet.mft.subsystems.web.operation.contact;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class ContactValidator implements Validator {
    public void assertPermissionGranted(ContactData data, User user) throws OperationException, ValidationException {
        if ( !user.role().allows(User.Permission.CONTACT_CONTROL) ) {
            throw new OperationException.OperationNotAllowedException();
        }

        if ( data.isPublic ) {
            Util.assertIsTrue(user.role().allows(User.Permission.CONTACT_NON_OWNED_CONTROL), messages[3]);
        }
    }

    public void assertReadingAllowed(User user) throws OperationException {
        if ( !user.role().allows(User.Permission.CONTACT_CONTROL) ) {
            throw new OperationException.OperationNotAllowedException();
        }
    }

    public void assertNameValid(ContactData data) throws ValidationException {
        Util.assertStringValid(data.name, messages[2]);
    }

    public void assertEmailValid(ContactData data) throws ValidationException {
        Util.assertEmailValid(data.email, messages[1]);
    }

    public void assertNotDuplicate(ContactData data, OperationContext context) throws OperationException, ValidationException {
        Util.assertIsTrue(!context.user.contactExists(data.name, data.email), messages[0], data.name);
    }

    public void assertManagedContact(String identifier, OperationContext context) throws OperationException, ValidationException {
        if ( !context.user.role().allows(User.Permission.CONTACT_CONTROL) ) {
            throw new OperationException.OperationNotAllowedException();
        }

        Util.assertStringValid(identifier, messages[4]);
        try {
            Util.assertNotNull(context.user.contactFor(identifier), messages[4]);
        } catch (ValidationException e) {
            throw e;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    private static final String[] messages = {
        "",
        "",
        "",
        "",
        ""
    };
}
