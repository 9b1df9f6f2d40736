package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import java.util.List;

public class ListWebThemeNamesInteractor implements Interactor<Void, List<String>> { // NO_UCD

    @Override
    public List<String> call(Void aVoid, OperationContext context) throws OperationException, Validator.ValidationException {
        
        try {
            validate(context);
            return context.user.brandingNames();
        }
        catch (Validator.ValidationException e) {
            throw e;
        }
        catch (Throwable t) {
                throw OperationException.wrap(t);
        }
    }
    
    private void validate(OperationContext context) throws Validator.ValidationException {
    
        WebThemeValidator validator = new WebThemeValidator();
        validator.assertPermissionGranted(context.user);
    }
}
