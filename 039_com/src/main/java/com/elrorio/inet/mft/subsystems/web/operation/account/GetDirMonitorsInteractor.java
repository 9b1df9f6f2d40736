/*
 * Returns one page of directory monitors as DirectoryMonitorInfo objects, after checking the page
 * request and the caller's right to see the monitors of the account named at construction. The
 * caller passes if it is that account or holds USER_NON_OWNED_CONTROL; otherwise
 * OperationNotAllowedException is thrown. Field names in the request are mapped to database fields
 * through DirectoryMonitorField before the page is fetched through the calling user.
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
import com.elrorio.inet.mftserver.adapter.DirectoryMonitorField;

import java.util.ArrayList;
import java.util.List;

public class GetDirMonitorsInteractor implements Interactor<PageRequestData, Page<DirectoryMonitorInfo>> {

    /**
     * Used only in the permission check, compared with the caller's username.
     */
    private final String accountName;

    public GetDirMonitorsInteractor(String accountName) {
        this.accountName = accountName;
    }

    @Override
    public Page<DirectoryMonitorInfo> call(PageRequestData request, OperationContext context)
            throws OperationException, Validator.ValidationException {

        try {
            validate(request, context);

            PageRequest pageRequest = PageRequestFactory.pageRequestOf(request, new FieldNameConverter());
            // The page is raw, so its records reach infosFor without a type check.
            Page dirMonitors = context.user.dirMonitors(pageRequest);

            // Record index and total count are kept from the fetched page; only the records are
            // converted.
            return new Page<>(dirMonitors.getRecordIndex(), dirMonitors.getTotalRecords(), infosFor(dirMonitors.getRecords()));
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(PageRequestData request, OperationContext context)
            throws Validator.ValidationException, OperationException.OperationNotAllowedException {

        PageRequestValidator validator = new PageRequestValidator();
        validator.assertValid(request);
        // The page request is checked first, so a malformed request fails with a
        // ValidationException even for a caller who would be refused.
        if (context.user.username().equals(accountName) ||
                context.user.role().allows(User.Permission.USER_NON_OWNED_CONTROL)) {
            return;
        }

        throw new OperationException.OperationNotAllowedException();
    }

    private List<DirectoryMonitorInfo> infosFor(List<DirectoryMonitor> dirMonitors) {
        List<DirectoryMonitorInfo> infos = new ArrayList<>(dirMonitors.size());
        for (DirectoryMonitor monitor : dirMonitors) {
            infos.add(DirectoryMonitorInfo.infoOf(monitor));
        }

        return infos;
    }

    private class FieldNameConverter implements com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory.FieldNameConverter {

        @Override
        public String convert(String field) {
            // The name must match a DirectoryMonitorField constant exactly; otherwise valueOf
            // throws IllegalArgumentException, which call wraps in an OperationException.
            return DirectoryMonitorField.valueOf(field).databaseField;
        }
    }
}
