package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class DeleteWebThemeInteractor implements Interactor<String, Void> {


    @Override
    public Void call(String themeName, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(themeName, context);
            context.user.deleteWebTheme(themeName);
            return null;
        } catch (Validator.ValidationException ve) {
            throw ve;
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private void validate(final String themeName, final OperationContext context) throws OperationException, Validator.ValidationException {
        WebThemeValidator validator = new WebThemeValidator();
        validator.assertManagedItem(themeName, context.user);
        validator.assertPermissionGranted(context.user);

    }
}
