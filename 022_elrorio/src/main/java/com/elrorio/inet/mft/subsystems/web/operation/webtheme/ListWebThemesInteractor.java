package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.filetransfer.WebTheme;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.ResourceUris;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestValidator;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import java.util.ArrayList;
import java.util.List;

public class ListWebThemesInteractor implements Interactor<PageRequestData, Page<WebThemeInfo>> {

    @Override
    public Page<WebThemeInfo> call(PageRequestData params, OperationContext context) throws OperationException, Validator.ValidationException {

        try {
            validate(params, context);
            PageRequest pageRequest = PageRequestFactory.pageRequestOf(params);
            Page<WebTheme> webThemes = context.user.webThemes(pageRequest);
            return new Page<WebThemeInfo>(webThemes.getRecordIndex(), webThemes.getTotalRecords(), infosOf(webThemes.getRecords(), context.user.domainName()));
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(PageRequestData params, OperationContext context) throws Validator.ValidationException {

        PageRequestValidator pageRequestValidator = new PageRequestValidator();
        pageRequestValidator.assertValid(params);

        WebThemeValidator validator = new WebThemeValidator();
        validator.assertPermissionGranted(context.user);
    }

    private List<WebThemeInfo> infosOf(List<WebTheme> webThemes, String domainName) {

        List<WebThemeInfo> res = new ArrayList<WebThemeInfo>(webThemes.size());

        for (WebTheme webTheme : webThemes) {

            if (webTheme.getUri() == null) {
                webTheme.setUri(ResourceUris.uriOf(domainName, webTheme.getName()));
            }
            res.add(WebThemeInfo.infoOf(webTheme));
        }
        return res;
    }
}
