package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.email.EmailAddress;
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

    private static final String[] labels = {decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

    public void handle(PayloadEvent event) {
        ConnectionContext context = event.getPayload();
        context.setAttribute(labels[2], ManageAccountMsg.class);
        context.bind(ManageAccountMsg.class, this);
        context.setAttribute(labels[1], EditAccountMsg.class);
        context.bind(EditAccountMsg.class, this);
    }

    public void handle(ManageAccountMsg msg) {
        msg.validate(new AccountValidator(), msg.getResult());
        createView(labels[3], msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(EditAccountMsg msg) {
        int toggleCount = AccountMessageHandler.toggleCount;
        ResponseResult result = msg.getResult();
        View view;
        saveBlock: {
            if (isForm(msg)) {
                msg.validate(new AccountValidator(), msg.getResult());
                if (toggleCount == 0) {
                    break saveBlock;
                }
            }
            if ((isSave(msg)) && (msg.isValid(new AccountValidator()))) {
                Account account = getAccount(msg.getOwner());
                update(account, msg.getValueObject());
                if (store(account, msg)) {
                    result.setSuccessKey(labels[10]);
                }
            }
        }
        if ((isCancel(msg)) || ((isSave(msg)) && (result.isSuccess())) || ((isForm(msg)) && (result.isError()))) {
            view = new RedirectView(labels[9]);
            if (toggleCount != 0) {
                view = createView(labels[8], msg);
            }
        } else {
            view = createView(labels[8], msg);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();

    }

    private AccountViewHelper getHelper(AccountMsg msg) {
        AccountViewHelper helper = new AccountViewHelper(msg.getRequestContext());
        helper.setAccount(getAccount(msg.getOwner()));
        return helper;
    }

    private void update(Account account, AccountVO vo) {
        account.setUsername(vo.getUsername());
        account.setEmailAddress(vo.getEmailAddress() != null ? new EmailAddress(vo.getEmailAddress()).getEmail() : null);
        account.setCompany(vo.getCompanyName() != null ? new Company(vo.getCompanyName()) : null);
        account.setPhone(vo.getPhoneNumber() != null ? new Phone(vo.getPhoneCode(), vo.getPhoneNumber(), vo.getPhoneExtension()) : null);
    }

    private boolean store(Account account, AccountMsg msg) {
        try {
            getHelper(msg).storeAccount(account);
            return true;
        } catch (AccountViewHelper.DAOException e) {
            logger.log(Level.WARNING, labels[11] + e.getMessage(), e);
            return false;
        }
    }

    private View createView(String jspFile, AccountMsg msg) {
        Account account = getAccount(msg.getOwner());
        account.getAdministration();
        View view = new JstlView(jspFile);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(labels[6], getHelper(msg));
        view.addObject(labels[5], getAccountQuota(account, msg.getDomain()));
        view.addObject(labels[7], getDirectoryMonitors(account, msg.getDomain()));
        return view;
    }

    private boolean isSave(AccountMsg msg) {
        return isFormSubmission(labels[0], msg);
    }

    private boolean isCancel(AccountMsg msg) {
        return isFormSubmission(labels[4], msg);
    }

    private boolean isForm(AccountMsg msg) {
        return !isSave(msg) && !isCancel(msg);
    }

    private static char[] toXorChars(String input) {
        char[] result = input.toCharArray();

        if (result.length < 2) result[0] ^= 0x74;

        return result;
    }

    // XOR-decodes an embedded string with a repeating five-value key
    private static String decodeString(final char[] chars) {
        final int length = chars.length;
        for (int i=0;i<length;i++){
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
