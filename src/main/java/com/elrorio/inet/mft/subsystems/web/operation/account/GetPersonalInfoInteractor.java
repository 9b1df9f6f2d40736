package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

/**
 * Reads the personal information (name, e-mail address, company, phone) of the signed-in user's own
 * account, for 039's <code>PersonalInfoResource.get</code>; the user may read no other account's.
 * Written from its callers and <code>EditPersonalInfoInteractor</code>; no part holds it.
 */
public class GetPersonalInfoInteractor extends UserInteractor<String, PersonalInfoData> {

    @Override
    public PersonalInfoData call(String username, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(username, context);
            return infoFor(context.user.accountFor(username));
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String username, OperationContext context) throws OperationException {
        if (!context.user.role().allows(User.Permission.PERSONAL_INFO_READING)) {
            throw new OperationException.OperationNotAllowedException();
        }
        if (!context.user.username().equals(username)) {
            throw new OperationException.OperationNotAllowedException();
        }
    }
}
