package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.TestResult;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Parameters;

public class TestPasswordComplianceInteractor implements Interactor<String, TestResult> {

    private final String username;
    private final Resources resources;

    public TestPasswordComplianceInteractor(String username, Resources resources) {
        this.username = username;
        Parameters.assertNotNull(resources);
        this.resources = resources;
    }

    @Override
    public TestResult call(String password, OperationContext context) throws OperationException {
        try {
            validate(password, context);
            return TestResult.success();
        } catch (Validator.ValidationException e) {
            return TestResult.error(resources.getString(e.getErrorKey(), e.getErrorArguments()));
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String password, OperationContext context) throws OperationException, Validator.ValidationException {
        PasswordValidator validator = new PasswordValidator();
        int flag = PasswordValidator.initCheck();
        Account account = accountFor(username, context);
        if (account != null) {
            validator.assertPasswordCompliant(password, context.user.domainName(), account, context);
            validator.assertPasswordChangeAllowed(context.user, context.user.domainName(), account, context);
            // the domain-level check below is skipped only when the flag is zero
            if (flag == 0) {
                return;
            }
        }
        validator.assertPasswordCompliant(password, context.user.domainName(), context);
    }

    private Account accountFor(String username, OperationContext context) throws OperationException {
        if (username == null || username.isEmpty()) {
            return null;
        }
        try {
            return context.user.accountFor(this.username);
        } catch (OperationException.EntityNotFoundException e) {
            return null;
        }
    }
}
