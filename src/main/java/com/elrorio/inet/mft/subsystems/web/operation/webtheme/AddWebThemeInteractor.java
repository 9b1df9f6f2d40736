package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.subsystems.UriFactory;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.Base64Format;

public class AddWebThemeInteractor implements Interactor<WebThemeData, WebThemeInfo> { // NO_UCD

    @Override
    public WebThemeInfo call(WebThemeData webThemeData, OperationContext context) throws OperationException, Validator.ValidationException {
        
        try {
            
            validate(webThemeData, context);
            WebTheme webTheme = themeFor(webThemeData, context.user);
            context.user.addBranding(webTheme);
            
            return WebThemeInfo.infoOf(webTheme);
        } 
        catch (Validator.ValidationException e) {
            throw e;
        }
        catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }
    
    private void validate(WebThemeData webThemeData, OperationContext context) throws OperationException, Validator.ValidationException {
        
        WebThemeValidator validator = new WebThemeValidator();
        validator.assertPermissionGranted(context.user);
        validator.assertQuotaNotExceeded(context.user);
        validator.assertNameValid(webThemeData);
        validator.assertNotExists(webThemeData, context.user);
        validator.assertLogoValid(webThemeData);
    }
    
    private WebTheme themeFor(WebThemeData webThemeData, User user) {
        
        WebTheme theme = new WebTheme(webThemeData.name, user.username(), Base64Format.parseData(webThemeData.encodedLogo));
        theme.setUri(UriFactory.buildUri(user.domainName(), theme.getName()));
        theme.setOwner(user.username());
        theme.setTags(user.tags());
        return theme;
    }
}
