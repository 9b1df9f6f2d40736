/*
 * Returns one page of the accounts visible to the caller, each reduced to a UserInfo. call
 * validates the page data and the caller's permission, builds a PageRequest whose field names the
 * inner converter maps to database columns, and queries accounts through the caller's user object.
 * The result keeps the page's record index and total count.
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
    
    /**
     * Only ValidationException, rethrown as is, and OperationException, wrapped, are caught; any
     * other runtime exception leaves call unwrapped.
     */
    @Override
    public Page<UserInfo> call(PageRequestData pageRequestData, OperationContext context) throws OperationException, Validator.ValidationException {
        try{
            validate(pageRequestData,context);
            PageRequest pageRequest = PageRequestFactory.pageRequestOf(pageRequestData,new FieldNameConverter());
            Page<Account> accountsPage = context.user.accounts(pageRequest);
            Page<UserInfo> userInfoPage = new Page<UserInfo>(accountsPage.getRecordIndex(), accountsPage.getTotalRecords(), infosFor(accountsPage.getRecords()));
            return userInfoPage;
        }
        catch(final Validator.ValidationException exception){
            throw exception;
        }catch(final OperationException exception){
            throw OperationException.wrap(exception);
        }
    }
    
    /**
     * Page data is checked before permission, so malformed input is reported as a validation error
     * even to a caller without permission.
     */
    private void validate(final PageRequestData pageRequestData, final OperationContext context) throws OperationException, Validator.ValidationException {
        final PageRequestValidator pageRequestValidator = new PageRequestValidator();
        pageRequestValidator.assertValid(pageRequestData);
        final UserValidator userValidator = new UserValidator();
        userValidator.assertPermissionGranted(context.user);
    }
    
    /**
     * One UserInfo per account, in page order.
     */
    private List<UserInfo> infosFor(List<Account> accounts) {
        List<UserInfo> userInfoList = new ArrayList<UserInfo>(accounts.size());
        for(Account account:accounts){
            userInfoList.add(UserInfo.infoOf(account));
        }
        return userInfoList;
    }

    /**
     * Unlike the directory monitor converter, an unknown field name makes valueOf throw
     * IllegalArgumentException, which is turned into null instead of failing the request.
     */
    private class FieldNameConverter implements PageRequestFactory.FieldNameConverter {

        @Override
        public String convert(final String fieldName) {
            try {
                return AccountField.valueOf(fieldName).databaseField;
            } catch(final IllegalArgumentException exception) {
                return null;
            }
        }
    }
}
