package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.filetransfer.WebTheme;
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
    public WebThemeInfo call(WebThemeData params, OperationContext context) throws OperationException, Validator.ValidationException {

        try {
            validate(params, context);
            WebTheme theme = themeFor(params, context.user);
            return WebThemeInfo.infoOf(context.user.updateWebTheme(theme));
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(WebThemeData params, OperationContext context) throws OperationException, Validator.ValidationException {

        WebThemeValidator validator = new WebThemeValidator();
        validator.assertPermissionGranted(context.user);
        validator.assertManagedItem(params.name, context.user);
        validator.assertLogoValid(params);
    }

    private WebTheme themeFor(WebThemeData params, User user) throws IOException {

        WebTheme theme = new WebTheme(params.name, user.username(), Base64Format.parseData(params.encodedLogo));
        theme.setUri(ResourceUris.uriOf(user.domainName(), theme.getName()));
        theme.setOwner(user.username());
        theme.setTags(user.tags());
        theme.setVersion(params.version);
        return theme;
    }
}
