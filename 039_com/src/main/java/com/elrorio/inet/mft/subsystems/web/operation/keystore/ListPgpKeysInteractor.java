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
    public Set<String> call(Void ignored, OperationContext context) throws OperationException, Validator.ValidationException {
        Parameters[] parameters = GenerateSshKeyPairInteractor.getParameters();
        try {
            validate(context);
            Set<String> fileNames = new TreeSet<>();
            for (PgpKeySummary pgpKeySummary : context.server.getPgpPublicKeySummaries()) {
                fileNames.add(pgpKeySummary.getName());
                if (parameters == null) {
                    Parameters.setFlags(new int[2]);
                    break;
                }
            }
            for (PgpKeySummary pgpKeySummary : context.server.getPgpPublicKeySummaries()) {
                if (parameters == null) {
                    return fileNames;
                }
                fileNames.add(pgpKeySummary.getName());
            }
            return fileNames;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(OperationContext context) throws OperationException {
        UserValidator userValidator = new UserValidator();
        try {
            userValidator.assertPermissionGranted(context.user);
            if (!context.user.role().allows(User.Permission.OPEN_PGP_SYSTEM_KEY_READING)) {
                throw new OperationException.OperationNotAllowedException();
            }
        } catch (OperationException e) {
            throw unwrapThrowable(e);
        }
    }

    private static <T extends Throwable> T unwrapThrowable(T e) {
        return e;
    }
}
