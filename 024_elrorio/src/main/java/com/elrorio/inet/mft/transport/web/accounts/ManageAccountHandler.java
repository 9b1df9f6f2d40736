package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.mft.transport.web.accounts.validator.AccountValidator;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.Phone;

import java.util.logging.Level;

public class ManageAccountHandler extends AccountMessageHandler implements ManageAccountMsg.Handler, EditAccountMsg.Handler {

    public void handle(ItemEvent2 event) {
        ConnectionContext connectionContext = event.getItem();
        connectionContext.setAttribute(labels[7], ManageAccountMsg.class);
        connectionContext.bind(ManageAccountMsg.class, this);

        connectionContext.setAttribute(labels[6], EditAccountMsg.class);
        connectionContext.bind(EditAccountMsg.class, this);
    }

    public void handle(ManageAccountMsg msg) {
        msg.validate(new AccountValidator(), msg.getResult());

        View view = createView(labels[4], msg);
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(EditAccountMsg msg) {

        boolean toggle = toggleFlag;

        ResponseResult result = msg.getResult();

        View view;
        if(isForm(msg)) {
            msg.validate(new AccountValidator(), msg.getResult());
        } else if(isSave(msg) && msg.isValid(new AccountValidator())) {
            Account account = getAccount(msg.getAccountId());
            update(account, msg.getValueObject());

            if(store(account, msg)) {
                result.setSuccessKey(labels[10]);
            }
        }

        if(isCancel(msg) || (isSave(msg) && result.isSuccess()) || (isForm(msg) && result.isError())) {
            view = new RedirectView(labels[9]);
            if(toggle) {
                view = createView(labels[11], msg);
            }
        } else {
            view = createView(labels[11], msg);
        }

        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private AccountViewHelper getHelper(AccountMsg msg) {
        AccountViewHelper rtn = new AccountViewHelper(msg.getRequestContext());
        rtn.setAccount(getAccount(msg.getAccountId()));
        return rtn;
    }

    private void update(Account account, AccountVO valueObject) {
        account.setUsername(valueObject.getUsername());
        account.setEmailAddress(valueObject.getEmailAddress());

        Company company = valueObject.getCompanyName() != null ? new Company(valueObject.getCompanyName()) : null;
        account.setCompany(company);

        Phone phone = valueObject.getPhoneNumber() != null
                ? new Phone(valueObject.getPhoneCode(), valueObject.getPhoneNumber(), valueObject.getPhoneExtension()) : null;
        account.setPhone(phone);
    }

    private boolean store(Account account, AccountMsg msg) {
        try {
            getHelper(msg).storeAccount(account);
            return true;
        } catch (AccountViewHelper.DAOException e) {
            logger.log(Level.WARNING, labels[8] + e.getMessage(), e);   
            return false;
        }
    }

    private View createView(String viewName, AccountMsg acctMsg) {
        Account a = getAccount(acctMsg.getAccountId());
        a.getAdministration();
        View rtn = new JstlView(viewName);
        rtn.addModel(createLoginInfoModel(acctMsg));
        rtn.addObject(acctMsg.getResult());
        rtn.addObject(labels[0], getHelper(acctMsg));
        rtn.addObject(labels[1], getAccountQuota(a, acctMsg.getDomain()));
        rtn.addObject(labels[2], getDirectoryMonitors(a, acctMsg.getDomain()));
        return rtn;
    }


    private boolean isSave(AccountMsg msg) {
        return isFormSubmission(labels[5], msg);
    }


    private boolean isCancel(AccountMsg msg) {
        return isFormSubmission(labels[3], msg);
    }

    private boolean isForm(AccountMsg msg) {
        return !isSave(msg) && !isCancel(msg);
    }

    private static final String[] labels = new String[] {
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
            decodeXorString(toXorChars("")),
    };


    private static char[] toXorChars(String thePassword) {
        char[] thePass = thePassword.toCharArray();
        if (thePass.length < 2) {
            thePass[0] =  (char) ('9' ^ thePass[0] );

        }
        return thePass;
    }

    private static String decodeXorString(char[] theChars) {
        final char[] cryptKey = new char[]{'K', 'T', 'w', '\\', '9'};
        int len = theChars.length;
        for (int i = 0; i < len; i++) {
            theChars[i] = (char)(theChars[i] ^ cryptKey[i%5]);
        }
        return (new String(theChars)).intern();
    }


}
