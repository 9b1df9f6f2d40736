package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.subsystems.ResourceUris;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.Base64Format;

import java.io.IOException;

public class EditWebThemeInteractor implements Interactor<WebThemeData, WebThemeInfo> {

    @Override
    public WebThemeInfo call(final WebThemeData webThemeData, final OperationContext cx) throws OperationException, Validator.ValidationException {
        try {
            validate(webThemeData, cx);
            final WebTheme theme = themeFor(webThemeData, cx.user);
            return WebThemeInfo.infoOf(cx.user.updateWebTheme(theme));
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private void validate(final WebThemeData webThemeData, final OperationContext cx) throws OperationException, Validator.ValidationException {
        final WebThemeValidator validator = new WebThemeValidator();
        validator.assertPermissionGranted(cx.user);
        validator.assertManagedItem(webThemeData.name, cx.user);
        validator.assertLogoValid(webThemeData);
    }

    private WebTheme themeFor(final WebThemeData webThemeData, final User u) throws IOException {
        final WebTheme theme = new WebTheme(webThemeData.name, u.username(), Base64Format.parseData(webThemeData.encodedLogo));
        theme.setUri(ResourceUris.uriOf(u.domainName(), theme.getName()));
        theme.setOwner(u.username());
        theme.setTags(u.tags());
        theme.setVersion(webThemeData.version);
        return theme;
    }
}
