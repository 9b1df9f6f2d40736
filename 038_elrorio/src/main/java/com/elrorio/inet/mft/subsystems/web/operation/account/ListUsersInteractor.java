/*
 * Serves a paged listing of user accounts as UserInfo records. call checks the page request and
 * the caller's permission, then builds a PageRequest whose field names are mapped to database
 * columns by the inner converter. It fetches the accounts through context.user and returns a page
 * with the source's record index and total but converted records. Validation errors are rethrown
 * unchanged, and OperationException instances are passed to OperationException.wrap.
 */
package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestValidator;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.adapter.AccountField;
import com.elrorio.inet.vfs.Account;

import java.util.ArrayList;
import java.util.List;

public class ListUsersInteractor implements Interactor<PageRequestData, Page<UserInfo>> {

    @Override
    public Page<UserInfo> call(PageRequestData data, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(data, context);

            PageRequest request = pageRequestOf(context, data);
            Page<Account> accounts = context.user.accounts(request);

            // Only the records are converted; a page at index 0 holding 3 of 3 records stays at
            // index 0 with a total of 3.
            return new Page<UserInfo>(
                accounts.getRecordIndex(),
                accounts.getTotalRecords(),
                infosFor(accounts.getRecords())
            );

        } catch (Validator.ValidationException e) {
            throw e;
        } catch (OperationException e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(PageRequestData data, OperationContext context) throws OperationException, Validator.ValidationException {
        PageRequestValidator requestValidator = new PageRequestValidator();
        // The request's shape is checked before the permission, so a malformed request fails
        // validation even for an unauthorised caller.
        requestValidator.assertValid(data);

        UserValidator userValidator = new UserValidator();
        userValidator.assertPermissionGranted(context.user);
    }

    private PageRequest pageRequestOf(OperationContext context, PageRequestData pageRequestData) {
        return PageRequestFactory.pageRequestOf(pageRequestData, new FieldNameConverter());
    }

    private List<UserInfo> infosFor(List<Account> accounts) {
        List<UserInfo> infos = new ArrayList<UserInfo>(accounts.size());

        for(Account account : accounts) {
            infos.add(UserInfo.infoOf(account));
        }

        return infos;
    }

    /**
     * Maps an API field name to its database column through AccountField. Unlike the directory
     * monitor converter, it returns null for a name that matches no constant instead of throwing.
     */
    private class FieldNameConverter implements PageRequestFactory.FieldNameConverter {

        @Override
        public String convert(String name) {
            try {
                AccountField field = AccountField.valueOf(name);
                return field.databaseField;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }
}
