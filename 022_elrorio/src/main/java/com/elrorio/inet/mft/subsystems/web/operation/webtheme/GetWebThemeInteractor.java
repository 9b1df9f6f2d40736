package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.filetransfer.WebTheme;
import com.elrorio.inet.mft.subsystems.ResourceUris;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class GetWebThemeInteractor implements Interactor<String, WebThemeData> {

    @Override
    public WebThemeData call(String name, OperationContext context) throws OperationException, Validator.ValidationException {

        try {
            validate(name, context);
            WebTheme theme = context.user.webThemeFor(name);
            return createData(theme, context.user.domainName());
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String name, OperationContext context) throws OperationException, Validator.ValidationException {
        WebThemeValidator validator = new WebThemeValidator();
        validator.assertManagedItem(name, context.user);
    }

    private WebThemeData createData(WebTheme webTheme, String domainName) {

        WebThemeData webThemeData = new WebThemeData();
        webThemeData.name = webTheme.getName();
        webThemeData.encodedLogo = webTheme.getEncodedLogo();
        webThemeData.owner = webTheme.getOwner();
        webThemeData.uri = webTheme.getUri() != null ? webTheme.getUri().toASCIIString() : ResourceUris.uriOf(domainName, webTheme.getName()).toASCIIString();
        webThemeData.version = webTheme.getVersion();

        return webThemeData;
    }
}
