package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.mft.WebTheme;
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
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.List;

public class ListWebThemesInteractor implements Interactor<PageRequestData, Page<WebThemeInfo>> {

    @Override
    public Page<WebThemeInfo> call(final PageRequestData pageRequestData, final OperationContext cx) throws OperationException, Validator.ValidationException {
        final String key = WebThemeValidator.getCachedKey();
        final Page<WebThemeInfo> infos;
        try {
            validate(pageRequestData, cx);
            final PageRequest pr = PageRequestFactory.pageRequestOf(pageRequestData);
            final Page<WebTheme> page = cx.user.webThemes(pr);
            infos = new Page<>(page.getRecordIndex(), page.getTotalRecords(), infosOf(page.getRecords(), cx.user.domainName()));
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }

        if (key == null) {
            Parameters.setCount(Parameters.getCount() + 1);
        }

        return infos;
    }

    private void validate(final PageRequestData pageRequestData, final OperationContext cx) throws Validator.ValidationException {
        new PageRequestValidator().assertValid(pageRequestData);
        new WebThemeValidator().assertPermissionGranted(cx.user);
    }

    private List<WebThemeInfo> infosOf(final List<WebTheme> records, final String domain) {
        final List<WebThemeInfo> infos = new ArrayList<>(records.size());
        final String key = WebThemeValidator.getCachedKey();

        for (WebTheme record : records) {
            if (record.getUri() == null) {
                record.setUri(ResourceUris.uriOf(domain, record.getName()));
            }

            infos.add(WebThemeInfo.infoOf(record));

            if (key == null) {
                break;
            }
        }

        return infos;
    }
}
