package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.subsystems.UriFactory;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.Base64Format;

import java.io.IOException;

public class EditWebThemeInteractor
    implements Interactor<WebThemeData, WebThemeInfo>
{

    @Override
    public WebThemeInfo call(WebThemeData data, OperationContext context)
        throws OperationException, Validator.ValidationException
    {
        try
        {
            validate(data, context);
            WebTheme theme = themeFor(data, context.user);
            return WebThemeInfo.infoOf(context.user.updateBranding(theme));
        }
        catch(Validator.ValidationException vex)
        {
            throw vex;
        }
        catch(Throwable th)
        {
            throw OperationException.wrap(th);
        }
    }

    private void validate(WebThemeData data, OperationContext context)
        throws OperationException, Validator.ValidationException
    {
        WebThemeValidator webThemeValidator = new WebThemeValidator();
        webThemeValidator.assertPermissionGranted(context.user);
        webThemeValidator.assertManagedItem(data.name, context.user);
        webThemeValidator.assertLogoValid(data);
    }

    private WebTheme themeFor(WebThemeData data, User user)
        throws IOException
    {
        WebTheme theme = new WebTheme(data.name, user.username(), Base64Format.parseData(data.encodedLogo));
        theme.setUri(UriFactory.uriFor(user.domainName(), theme.getName()));
        theme.setOwner(user.username());
        theme.setTags(user.tags());
        theme.setVersion(data.version);
        return theme;
    }
}
