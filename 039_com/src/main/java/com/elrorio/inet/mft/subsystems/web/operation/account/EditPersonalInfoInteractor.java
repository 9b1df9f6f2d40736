package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.Account;

public class EditPersonalInfoInteractor extends UserInteractor<PersonalInfoData, PersonalInfoData> {

    @Override
    public PersonalInfoData call(PersonalInfoData param, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(param, context);
            Account account = updateAccount(context.user.accountFor(param.username), param);
            context.user.updateAccount(account);
            return infoFor(account);

        } catch (Validator.ValidationException e) {
            throw e;

        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(PersonalInfoData param, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            if (!context.user.role().allows(User.Permission.PERSONAL_INFO_CONTROL)) {
                throw new OperationException.OperationNotAllowedException();
            }
        } catch (OperationException e) {
            throw passThrough(e);
        }
        try {
            if (!context.user.username().equals(param.username)) {
                throw new OperationException.OperationNotAllowedException();
            }
        } catch (OperationException e) {
            throw passThrough(e);
        }
        UserValidator userValidator = new UserValidator();
        userValidator.assertEmailValid(param.email);
    }

    private Account updateAccount(Account account, PersonalInfoData param) throws Exception {
        account.setUsername(param.name);
        account.setEmailAddress(normalizeEmail(param.email));
        account.setCompany(companyFor(param.company));
        account.setPhone(phoneFor(param.phone));
        account.setVersion(param.version);
        return account;
    }

    private static OperationException passThrough(OperationException exception) {
        return exception;
    }
}
