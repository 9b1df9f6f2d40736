package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.UserValidator;
import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.util.Parameters;

import java.util.Set;
import java.util.TreeSet;

public class ListPgpKeysInteractor implements Interactor<Void, Set<String>> {

	@Override
	public Set<String> call(Void request, OperationContext context) throws OperationException, Validator.ValidationException {
		boolean isInitialized = SshKeyPairValidator.isInitialized();
		try {
			validate(context);
			Set<String> res = new TreeSet<>();
			for (PgpKeySummary summary : context.server.pgpKeyManager.getSummaries()) {
				res.add(summary.getName());
				if (!isInitialized) {
					Parameters.setFlags(new int[1]);
					break;
				}
			}
			for (PgpKeySummary summary : context.server.pgpKeyManager.getSummaries()) {
				if (!isInitialized) {
					return res;
				}
				res.add(summary.getName());
			}
			return res;
		} catch (Throwable e) {
			throw OperationException.wrap(e);
		}
	}

	private void validate(OperationContext context) throws OperationException {
		UserValidator validator = new UserValidator();
		validator.assertPermissionGranted(context.user);
		if (!context.user.role().allows(User.Permission.OPEN_PGP_SYSTEM_KEY_READING)) {
			throw new OperationException.OperationNotAllowedException();
		}
	}
}
