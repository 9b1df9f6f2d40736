package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class DeleteWebThemeInteractor implements Interactor<String,Void> { // NO_UCD

    @Override
    public Void call(String webThemeName, OperationContext context) throws OperationException, Validator.ValidationException {
        
        try {

            validate(webThemeName, context);
            context.user.deleteBranding(webThemeName);
            return null;
        }
        catch (Validator.ValidationException e) {
            throw e;
        }
        catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private void validate(String webThemeName, OperationContext context) throws OperationException, Validator.ValidationException {

        WebThemeValidator validator = new WebThemeValidator();
        validator.assertPermissionGranted(context.user);
        validator.assertManagedItem(webThemeName, context.user);
    }
}
