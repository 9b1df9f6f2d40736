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
	public TestResult call(String plainTextPassword, OperationContext context)
			throws OperationException {
		try {
			validate(plainTextPassword, context);
			return TestResult.success();
		} catch (Validator.ValidationException e) {
			return TestResult.error(resources.getString(e.getErrorKey(), e.getErrorArguments()));
		} catch (Throwable thrown) {
			throw OperationException.wrap(thrown);
		}

	}

	private void validate(String plainTextPassword, OperationContext context)
			throws OperationException, Validator.ValidationException {
		PasswordValidator validator = new PasswordValidator();
		Parameters[] parameters = PasswordValidator.getParameters();
		Account account = accountFor(username, context);
		if (account != null) {
			validator.assertPasswordCompliant(plainTextPassword, context.user.domainName(), account, context);
			validator.assertPasswordChangeAllowed(context.user, context.user.domainName(), account, context);
			if (parameters == null) {
				return;
			}
		}
		validator.assertPasswordCompliant(plainTextPassword, context.user.domainName(), context);
	}

	private Account accountFor(String username, OperationContext context) throws OperationException {
		try {
			if (username == null || username.isEmpty()) {
				return null;
			}
			return context.user.accountFor(this.username);
		} catch (OperationException.EntityNotFoundException e) {
			return null;
		}
	}
}
