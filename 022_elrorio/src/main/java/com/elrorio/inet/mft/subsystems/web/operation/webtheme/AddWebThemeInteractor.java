package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.filetransfer.WebTheme;
import com.elrorio.inet.mft.subsystems.ResourceUris;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.Base64Format;

public class AddWebThemeInteractor implements Interactor<WebThemeData, WebThemeInfo> {

    @Override
    public WebThemeInfo call(WebThemeData params, OperationContext context) throws OperationException, Validator.ValidationException {

        try {
            validate(params, context);
            WebTheme webTheme = themeFor(params, context.user);
            context.user.addWebTheme(webTheme);
            return WebThemeInfo.infoOf(webTheme);
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(WebThemeData params, OperationContext context) throws OperationException, Validator.ValidationException {

        WebThemeValidator validator = new WebThemeValidator();
        validator.assertPermissionGranted(context.user);
        validator.assertQuotaNotExceeded(context.user);
        validator.assertNameValid(params);
        validator.assertNotExists(params, context.user);
        validator.assertLogoValid(params);
    }

    private WebTheme themeFor(WebThemeData params, User user) {

        WebTheme webTheme = new WebTheme(params.name, user.username(), Base64Format.parseData(params.encodedLogo));
        webTheme.setUri(ResourceUris.uriOf(user.domainName(), webTheme.getName()));
        webTheme.setOwner(user.username());
        webTheme.setTags(user.tags());

        return webTheme;
    }
}
