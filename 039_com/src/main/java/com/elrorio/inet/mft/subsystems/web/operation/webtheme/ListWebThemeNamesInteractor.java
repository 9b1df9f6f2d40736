package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import java.util.List;

public class ListWebThemeNamesInteractor implements Interactor<Void, List<String>> {
    @Override
    public List<String> call(Void val, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(context);

            return context.user.webThemeNames();
        } catch (Validator.ValidationException ve) {
            throw ve;
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private void validate(OperationContext context) throws Validator.ValidationException {
        WebThemeValidator validator = new WebThemeValidator();
        validator.assertPermissionGranted(context.user);
    }
}
