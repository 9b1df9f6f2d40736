/*
 * Returns one page of directory monitors converted to DirectoryMonitorInfo. call validates the
 * page request and the caller's right to see the named account's monitors, builds a PageRequest
 * whose sort field names go through SortField, fetches the page from the acting user and rebuilds
 * it with converted records. Validation errors propagate unchanged; other throwables are wrapped
 * in an OperationException.
 */
package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestValidator;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.adapter.SortField;

import java.util.ArrayList;
import java.util.List;

public class GetDirMonitorsInteractor implements Interactor<PageRequestData, Page<DirectoryMonitorInfo>> {

    /**
     * Name of the account whose monitors were requested; in this class it is read only by the
     * permission check.
     */
    private final String accountName;

    public GetDirMonitorsInteractor(String accountName) {
        this.accountName = accountName;
    }

    @Override
	public Page<DirectoryMonitorInfo> call(PageRequestData data, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(data, context);
            PageRequest pageRequest = PageRequestFactory.pageRequestOf(data, new FieldNameConverter());
            Page<DirectoryMonitor> page = context.user.dirMonitors(pageRequest);
            // Record index and total count are copied unchanged; only the records are converted.
            return new Page<>(page.getRecordIndex(), page.getTotalRecords(), infosFor(page.getRecords()));
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(PageRequestData data, OperationContext context) throws Validator.ValidationException, OperationException.OperationNotAllowedException {
        PageRequestValidator pageRequestValidator = new PageRequestValidator();
        pageRequestValidator.assertValid(data);
        // The account's own user passes without further checks; anyone else needs
        // USER_NON_OWNED_CONTROL.
        if (!context.user.username().equals(accountName) && !context.user.role().allows(User.Permission.USER_NON_OWNED_CONTROL))
            throw new OperationException.OperationNotAllowedException();
    }

    private List<DirectoryMonitorInfo> infosFor(List<DirectoryMonitor> directoryMonitors) {
        // Sized to the input and filled in order, so records keep the page's ordering.
        List<DirectoryMonitorInfo> infos = new ArrayList<>(directoryMonitors.size());
        for (DirectoryMonitor directoryMonitor : directoryMonitors) {
            infos.add(DirectoryMonitorInfo.infoOf(directoryMonitor));
        }
        return infos;
    }

    private class FieldNameConverter implements PageRequestFactory.FieldNameConverter {

        @Override
        public String convert(String defaultFieldName) {
            // Enum valueOf throws IllegalArgumentException for a name matching no SortField
            // constant, which call then wraps as an OperationException.
            return SortField.valueOf(defaultFieldName).databaseField;
        }
    }
}
