/*
 * Returns one page of directory monitors for the account named at construction, each converted to
 * a DirectoryMonitorInfo. call validates the page request and requires the caller to be that
 * account or to hold USER_NON_OWNED_CONTROL. It maps request field names to database fields
 * through the inner converter and fetches the page from the caller's User. The result is rebuilt
 * with the fetched record index and total.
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
     * The account whose monitors are requested; in the code here it is only compared with the
     * caller's username.
     */
    private final String accountName;

    public GetDirMonitorsInteractor(String accountName) {
        this.accountName = accountName;
    }

    @Override
    public Page<DirectoryMonitorInfo> call(PageRequestData request, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(request, context);
            PageRequest pageRequest = PageRequestFactory.pageRequestOf(request, new FieldNameConverter());
            Page<DirectoryMonitor> page = context.user.dirMonitors(pageRequest);
            // Index and total are copied from the fetched page, so only the records themselves are
            // converted.
            return new Page<>(page.getRecordIndex(), page.getTotalRecords(), infosFor(page.getRecords()));
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(PageRequestData request, OperationContext context) throws Validator.ValidationException, OperationException.OperationNotAllowedException {
        PageRequestValidator validator = new PageRequestValidator();
        validator.assertValid(request);
        // The request is checked before ownership, so a malformed request fails as a validation
        // error even for the owner. A non-owner without USER_NON_OWNED_CONTROL gets
        // OperationNotAllowedException.
        if (context.user.username().equals(accountName)) return;
        if (context.user.role().allows(User.Permission.USER_NON_OWNED_CONTROL)) return;
        throw new OperationException.OperationNotAllowedException();
    }

    private List<DirectoryMonitorInfo> infosFor(List<DirectoryMonitor> dirMonitors) {
        List<DirectoryMonitorInfo> infos = new ArrayList<>(dirMonitors.size());
        for (DirectoryMonitor dirMonitor : dirMonitors) {
            infos.add(DirectoryMonitorInfo.infoOf(dirMonitor));
        }
        return infos;
    }

    private class FieldNameConverter implements com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory.FieldNameConverter {
        @Override
        public String convert(String field) {
            // The field name must name a DirectoryMonitorField exactly; its databaseField becomes
            // the name used in the PageRequest, and a failed lookup surfaces from call as a
            // wrapped OperationException.
            return DirectoryMonitorField.valueOf(field).databaseField;
        }
    }
}
