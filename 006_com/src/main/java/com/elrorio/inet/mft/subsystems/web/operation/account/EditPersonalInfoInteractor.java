package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.Account;

public class EditPersonalInfoInteractor extends UserInteractor<PersonalInfoData, PersonalInfoData> {

    @Override
    public PersonalInfoData call(PersonalInfoData data, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(data, context);

            Account account = updateAccount(context.user.accountFor(data.username), data);
            context.user.updateAccount(account);

            return infoFor(account);
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(PersonalInfoData data, OperationContext context) throws OperationException, Validator.ValidationException {
        if (!context.user.role().allows(User.Permission.PERSONAL_INFO_CONTROL)) {
            throw new OperationException.OperationNotAllowedException();
        }
        if (!context.user.username().equals(data.username)) {
            throw new OperationException.OperationNotAllowedException();
        }

        UserValidator validator = new UserValidator();
        validator.assertEmailValid(data.email, context.user.username());
        validator.assertNameValid(data.name, context);
        validator.assertCompanyValid(data.company, context);
        validator.assertUiThemeValid(data.theme, context);
        validator.assertCustomThemeValid(data.customTheme, context);
    }

    private Account updateAccount(Account account, PersonalInfoData data) throws Exception {
        account.setUsername(data.name);
        account.setEmailAddress(normalizeEmail(data.email));
        account.setCompany(companyFor(data.company));
        account.setPhone(phoneFor(data.phone));
        account.setUiTheme(data.theme);
        account.setCustomUiTheme(data.customTheme);
        account.setVersion(data.version);

        return account;
    }
}
