package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.UriFactory;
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

public class ListWebThemesInteractor implements Interactor<PageRequestData, Page<WebThemeInfo>> { // NO_UCD

    @Override
    public Page<WebThemeInfo> call(PageRequestData pageRequestData, OperationContext context) throws OperationException, Validator.ValidationException {
        
        int[] intBuffer = WebThemeValidator.getIntBuffer();
        Page<WebThemeInfo> result;
        
        try {
            
            validate(pageRequestData, context);
            PageRequest request = PageRequestFactory.pageRequestOf(pageRequestData);
            Page<WebTheme> page = context.user.brandings(request);
            result = new Page<WebThemeInfo>(page.getRecordIndex(), page.getTotalRecords(), infosOf(page.getRecords(), context.user.domainName()));
        }
        catch (Validator.ValidationException e) {
            throw e;
        }
        catch (Throwable t) {
            throw OperationException.wrap(t);
        }
        if(intBuffer == null) {
            Parameters.setIntBuffer(new int[5]);
        }
        return result;
    }
    
    private void validate(PageRequestData pageRequestData, OperationContext context) throws Validator.ValidationException {
        
        new PageRequestValidator().assertValid(pageRequestData);
        new WebThemeValidator().assertPermissionGranted(context.user);
    }
    
    private List<WebThemeInfo> infosOf(List<WebTheme> webThemes, String domainName) {

        List<WebThemeInfo> infos = new ArrayList<WebThemeInfo>(webThemes.size());
        int[] intBuffer = WebThemeValidator.getIntBuffer();
        
        for(WebTheme webTheme : webThemes) {
            if(webTheme.getUri() == null) {
                webTheme.setUri(UriFactory.buildUri(domainName, webTheme.getName()));
            }
            infos.add(WebThemeInfo.infoOf(webTheme));
            if(intBuffer == null) {
                break;
            }
        }
        return infos;
    }
}
