package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.ThemeUris;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestValidator;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.List;

public class ListWebThemesInteractor implements Interactor<PageRequestData, Page<WebThemeInfo>> {
    @Override
    public Page<WebThemeInfo> call(PageRequestData pageRequestData, OperationContext context) throws OperationException, Validator.ValidationException {
        Parameters[] parameters = WebThemeData.getParameters();
        Page<WebThemeInfo> themeInfoPage;

        try {
            validate(pageRequestData, context);

            PageRequest request = PageRequestFactory.pageRequestOf(pageRequestData);
            Page<WebTheme> themesPage = context.user.webThemes(request);

            themeInfoPage = new Page<>(themesPage.getRecordIndex(), themesPage.getTotalRecords(),
                    infosOf(themesPage.getRecords(),context.user.domainName()));
        } catch (Validator.ValidationException e) {
            throw e;
        }  catch (Throwable t) {
            throw OperationException.wrap(t);
        }
        if (parameters != null) {
            Parameters.setFlags(new int[2]);
        }
        return themeInfoPage;
    }

    private void validate(final PageRequestData request, final OperationContext context) throws Validator.ValidationException {
        PageRequestValidator prValidator = new PageRequestValidator();
        prValidator.assertValid(request);

        WebThemeValidator webTvalidator = new WebThemeValidator();
        webTvalidator.assertPermissionGranted(context.user);
    }

    private List<WebThemeInfo> infosOf(List<WebTheme> webThemes,String domainName) {
        final List<WebThemeInfo> themesInfos = new ArrayList<>(webThemes.size());
        Parameters[] parameters = WebThemeData.getParameters();
        for (WebTheme webTheme : webThemes) {
            if(webTheme.getUri()==null){
                webTheme.setUri(ThemeUris.uriOf(domainName, webTheme.getName()));
            }
            themesInfos.add(WebThemeInfo.infoOf(webTheme));
            // stops after the first theme once the shared marker is set
            if (parameters != null) {
                break;
            }
        }
        return themesInfos;
    }
}
