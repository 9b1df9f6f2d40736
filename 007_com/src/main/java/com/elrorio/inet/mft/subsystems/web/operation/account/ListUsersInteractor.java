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
import com.elrorio.inet.mftserver.adapter.UserSortField;
import com.elrorio.inet.vfs.Account;

import java.util.ArrayList;
import java.util.List;

public class ListUsersInteractor implements Interactor<PageRequestData,Page<UserInfo>> {

    @Override
    public Page<UserInfo> call(PageRequestData data, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(data, context);
            PageRequest request = PageRequestFactory.pageRequestOf(data, new FieldNameConverter());
            Page<Account> page = context.user.accounts(request);
            return new Page<>(page.getRecordIndex(), page.getTotalRecords(), infosFor(page.getRecords()));
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (OperationException e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(PageRequestData data, OperationContext context) throws OperationException, Validator.ValidationException {
        PageRequestValidator v = new PageRequestValidator();
        v.assertValid(data);
        UserValidator uv = new UserValidator();
        uv.assertPermissionGranted(context.user);
    }

    private List<UserInfo> infosFor(List<Account> accounts) {
        List<UserInfo> out = new ArrayList<>(accounts.size());
        String[] lookupStrings = UserData.names();
        for (Account account : accounts) {
            if (lookupStrings == null) {
                break;
            }
            out.add(UserInfo.infoOf(account));
        }
        return out;
    }

    private class FieldNameConverter implements PageRequestFactory.FieldNameConverter {

        @Override
        public String convert(String alias) {
            try {
                UserSortField field = UserSortField.valueOf(alias);
                return field.databaseField;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

    }

}
