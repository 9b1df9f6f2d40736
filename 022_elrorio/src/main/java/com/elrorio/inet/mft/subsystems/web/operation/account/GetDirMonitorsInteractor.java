/*
 * Returns one page of directory monitors, as DirectoryMonitorInfo records, for requests aimed at
 * the account named at construction. call validates the page data and the caller's access, builds
 * a PageRequest whose field names the inner converter maps to database columns, fetches the page
 * through the caller's user object and converts each record. Validation errors pass through
 * unchanged; every other failure is wrapped as an OperationException.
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
     * Only compared with the caller's username during validation; it is not passed to the monitor
     * query.
     */
    private final String accountName;
    
    public GetDirMonitorsInteractor(String accountName) {
        this.accountName = accountName;
    }
    
    /**
     * The returned page copies the fetched page's record index and total count and holds one info
     * per record, in the same order.
     */
    @Override
    public Page<DirectoryMonitorInfo> call(final PageRequestData pageRequestData, final OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(pageRequestData, context);
            final PageRequest pageRequest = PageRequestFactory.pageRequestOf(pageRequestData, new FieldNameConverter());
            final Page<DirectoryMonitor> dirMonitors = context.user.dirMonitors(pageRequest);
            return new Page<DirectoryMonitorInfo>(dirMonitors.getRecordIndex(), dirMonitors.getTotalRecords(), infosFor(dirMonitors.getRecords()));
        } catch(final Validator.ValidationException exception) {
            throw exception;
        } catch(final Throwable exception) {
            throw OperationException.wrap(exception);
        }
    }
    
    /**
     * Page data is checked before access, so malformed input is reported as a validation error
     * even to a caller without access. Access needs the caller to own the account or a role
     * allowing USER_NON_OWNED_CONTROL.
     */
    private void validate(final PageRequestData pageRequestData, final OperationContext context) throws Validator.ValidationException, OperationException.OperationNotAllowedException {
        final PageRequestValidator validator = new PageRequestValidator();
        validator.assertValid(pageRequestData);
        if(context.user.username().equals(accountName))
            return;
        if(context.user.role().allows(User.Permission.USER_NON_OWNED_CONTROL))
            return;
        throw new OperationException.OperationNotAllowedException();
    }
    
    private List<DirectoryMonitorInfo> infosFor(final List<DirectoryMonitor> records) {
        final List<DirectoryMonitorInfo> infos = new ArrayList<DirectoryMonitorInfo>(records.size());
        for(final DirectoryMonitor record : records)
            infos.add(DirectoryMonitorInfo.infoOf(record));
        return infos;
    }
    
    /**
     * Maps a field name to the databaseField of the DirectoryMonitorField constant of that name;
     * if valueOf throws for an unknown name, nothing here catches it and call wraps it.
     */
    private class FieldNameConverter implements PageRequestFactory.FieldNameConverter {
        
        @Override
        public String convert(final String fieldName) {
            return DirectoryMonitorField.valueOf(fieldName).databaseField;
        }
    }
}
