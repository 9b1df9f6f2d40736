package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.subsystems.UriFactory;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class GetWebThemeInteractor implements Interactor<String, WebThemeData> { // NO_UCD

    @Override
    public WebThemeData call(String webThemeName, OperationContext context) throws OperationException, Validator.ValidationException {

        try {

            validate(webThemeName, context);
            return createData(context.user.brandingFor(webThemeName), context.user.domainName());
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private void validate(String webThemeName, OperationContext context) throws OperationException, Validator.ValidationException {

        WebThemeValidator validator = new WebThemeValidator();
        validator.assertManagedItem(webThemeName, context.user);
    }

    private WebThemeData createData(WebTheme webTheme, String domainName) {

        WebThemeData data = new WebThemeData();
        data.name = webTheme.getName();
        data.encodedLogo = webTheme.getEncodedLogo();
        data.owner = webTheme.getOwner();
        data.uri = webTheme.getUri() != null? webTheme.getUri().toASCIIString() : UriFactory.buildUri(domainName, webTheme.getName()).toASCIIString();
        data.version = webTheme.getVersion();
        return data;
    }
}
