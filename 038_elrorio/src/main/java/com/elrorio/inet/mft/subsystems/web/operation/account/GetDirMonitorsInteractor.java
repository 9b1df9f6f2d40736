/*
 * Serves a paged listing of directory monitors as DirectoryMonitorInfo records. call first checks
 * the page request and the caller's right to act for the account given at construction. It then
 * builds a PageRequest whose field names are translated by the inner FieldNameConverter, fetches
 * monitors through context.user, and rebuilds the page with the same index and total. Validation
 * failures propagate unchanged; any other throwable is passed to OperationException.wrap.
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
     * Compared in validate with the caller's username; a mismatch means the caller needs the
     * USER_NON_OWNED_CONTROL permission.
     */
    private final String accountName;

    public GetDirMonitorsInteractor(String accountName) {
        this.accountName = accountName;
    }

    @Override
    public Page<DirectoryMonitorInfo> call(PageRequestData data, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(data, context);

            PageRequest request = pageRequestOf(context, data);
            Page<DirectoryMonitor> dirMonitors = context.user.dirMonitors(request);

            // Only the records are converted; record index and total pass through, so a source
            // page at index 20 of 57 records stays index 20 of 57.
            return new Page<DirectoryMonitorInfo>(
                dirMonitors.getRecordIndex(),
                dirMonitors.getTotalRecords(),
                infosFor(dirMonitors.getRecords())
            );

        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(PageRequestData data, OperationContext context)
            throws Validator.ValidationException, OperationException.OperationNotAllowedException {

        PageRequestValidator requestValidator = new PageRequestValidator();
        requestValidator.assertValid(data);

        // The caller passes when they are the named account or their role allows
        // USER_NON_OWNED_CONTROL; the operation is refused only when both checks fail.
        if (! context.user.username().equals(accountName) && ! context.user.role().allows(User.Permission.USER_NON_OWNED_CONTROL)) {
            throw new OperationException.OperationNotAllowedException();
        }
    }

    private PageRequest pageRequestOf(OperationContext context, PageRequestData data) {
        return PageRequestFactory.pageRequestOf(data, new FieldNameConverter());
    }

    private List<DirectoryMonitorInfo> infosFor(List<DirectoryMonitor> dirMonitors) {
        List<DirectoryMonitorInfo> infos = new ArrayList<DirectoryMonitorInfo>(dirMonitors.size());

        for(DirectoryMonitor dirMonitor : dirMonitors) {
            infos.add(DirectoryMonitorInfo.infoOf(dirMonitor));
        }

        return infos;
    }

    /**
     * Maps an API field name to its database column through DirectoryMonitorField. valueOf throws
     * IllegalArgumentException for a name that matches no constant, and when that happens while
     * call builds the request it is wrapped like any other failure.
     */
    private class FieldNameConverter implements PageRequestFactory.FieldNameConverter {

        @Override
        public String convert(String name) {
            DirectoryMonitorField field = DirectoryMonitorField.valueOf(name);
            return field.databaseField;
        }
    }
}
