package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.subsystems.ResourceUris;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class GetWebThemeInteractor implements Interactor<String, WebThemeData> {

    @Override
    public WebThemeData call(final String name, final OperationContext cx) throws OperationException, Validator.ValidationException {
        try {
            validate(name, cx);
            return createData(cx.user.webThemeFor(name), cx.user.domainName());
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private void validate(final String name, final OperationContext cx) throws OperationException, Validator.ValidationException {
        new WebThemeValidator().assertManagedItem(name, cx.user);
    }

    private WebThemeData createData(final WebTheme webTheme, final String domain) {
        final WebThemeData webThemeData = new WebThemeData();
        webThemeData.name = webTheme.getName();
        webThemeData.encodedLogo = webTheme.getEncodedLogo();
        webThemeData.owner = webTheme.getOwner();
        webThemeData.uri = webTheme.getUri() != null ? webTheme.getUri().toASCIIString() : ResourceUris.uriOf(domain, webTheme.getName()).toASCIIString();
        webThemeData.version = webTheme.getVersion();
        return webThemeData;
    }
}
