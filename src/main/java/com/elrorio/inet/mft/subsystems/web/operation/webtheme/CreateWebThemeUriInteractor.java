package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import java.net.URI;

public class CreateWebThemeUriInteractor implements Interactor<String, URI> { // NO_UCD

    @Override
    public URI call(String name, OperationContext context) throws OperationException, Validator.ValidationException {

        try {
            validate(name);
            return context.user.resolveBrandingUri(name);
        }
        catch (Validator.ValidationException e) {
            throw e;
        }
        catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private void validate(String webThemeName) throws OperationException, Validator.ValidationException {

        WebThemeValidator validator = new WebThemeValidator();
        validator.assertNameValid(webThemeName);
    }
}
