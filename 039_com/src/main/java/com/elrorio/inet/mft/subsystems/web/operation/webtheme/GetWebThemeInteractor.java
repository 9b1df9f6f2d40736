package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.subsystems.ThemeUris;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class GetWebThemeInteractor implements Interactor<String, WebThemeData> {


    @Override
    public WebThemeData call(String themeName, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(themeName, context);
            WebTheme actual = context.user.webThemeFor(themeName);
            return createData(actual, context.user.domainName());
        } catch (Validator.ValidationException ve) {
            throw ve;
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private void validate(final String themeName, final OperationContext context) throws OperationException, Validator.ValidationException {
        WebThemeValidator validator = new WebThemeValidator();
        validator.assertManagedItem(themeName, context.user);

    }

    private static WebThemeData createData(WebTheme actual, String domainName) {
        WebThemeData data = new WebThemeData();
        data.name = actual.getName();
        data.encodedLogo = actual.getEncodedLogo();
        data.owner = actual.getOwner();
        data.uri = actual.getUri() != null ? actual.getUri().toASCIIString(): ThemeUris.uriOf(domainName, actual.getName()).toASCIIString();
        data.version = actual.getVersion();
        return data;
    }
}
