package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.subsystems.ThemeUris;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.Base64Format;

public class AddWebThemeInteractor implements Interactor<WebThemeData, WebThemeInfo> {

    @Override
    public WebThemeInfo call(WebThemeData webThemeData, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(webThemeData, context);
            WebTheme webTheme = themeFor(webThemeData, context.user);
            context.user.addWebTheme(webTheme);
            return WebThemeInfo.infoOf(webTheme);
        } catch (Validator.ValidationException ve) {
            throw ve;
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private void validate(final WebThemeData webThemeData, final OperationContext context) throws OperationException, Validator.ValidationException {
        WebThemeValidator validator = new WebThemeValidator();
        validator.assertPermissionGranted(context.user);
        validator.assertQuotaNotExceeded(context.user);
        validator.assertNameValid(webThemeData);
        validator.assertNotExists(webThemeData, context.user);
        validator.assertLogoValid(webThemeData);

    }

    private WebTheme themeFor(WebThemeData data, User user) {
        WebTheme wt = new WebTheme(data.name, user.username(), Base64Format.parseData(data.encodedLogo));
        wt.setUri(ThemeUris.uriOf(user.domainName(), wt.getName()));
        wt.setOwner(user.username());
        wt.setTags(user.tags());
        return wt;
    }
}
