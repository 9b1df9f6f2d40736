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
    public Page<UserInfo> call(PageRequestData pageRequestData, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(pageRequestData, context);

            PageRequest request = PageRequestFactory.pageRequestOf(
                    pageRequestData,
                    new FieldNameConverter()
            );

            Page<Account> usersPage = context.user.accounts(request);
            return new Page<UserInfo>(
                    usersPage.getRecordIndex(),
                    usersPage.getTotalRecords(),
                    infosFor(usersPage.getRecords())
                );
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (OperationException e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(PageRequestData data, OperationContext context) throws OperationException, Validator.ValidationException {
        final PageRequestValidator pageRequestValidator = new PageRequestValidator();
        pageRequestValidator.assertValid(data);

        final UserValidator userValidator = new UserValidator();
        userValidator.assertPermissionGranted(context.user);
    }

    private List<UserInfo> infosFor(List<Account> accounts) {
        List<UserInfo> infos = new ArrayList<UserInfo>(accounts.size());
        for (Account account : accounts) {
            infos.add(UserInfo.infoOf(account));
        }
        return infos;
    }

    private class FieldNameConverter implements PageRequestFactory.FieldNameConverter {
        @Override
        public String convert(String fieldName) {
            try {
                return AccountField.valueOf(fieldName).databaseField;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

}
