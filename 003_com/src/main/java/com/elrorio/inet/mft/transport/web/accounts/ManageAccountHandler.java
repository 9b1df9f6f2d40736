package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.AccountCreatedEvent;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.vfs.Account;

public class ManageAccountHandler extends AccountMessageHandler implements ManageAccountMsg$Handler, EditAccountMsg$Handler {

    private static final String PARAM_SAVE = decodeString(toXorChars(""));
    private static final String PARAM_CANCEL = decodeString(toXorChars(""));

    private static final String[] encodedStrings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public void handle(SessionEvent sessionEvent) {
        Connection2 connection = sessionEvent.getConnection();
        connection.setAttribute(encodedStrings[3], ManageAccountMsg.class);
        connection.bind(ManageAccountMsg.class, this);
        connection.setAttribute(encodedStrings[4], EditAccountMsg.class);
        connection.bind(EditAccountMsg.class, this);
    }

    public void handle(ManageAccountMsg msg) {
        Account account = getAccount(msg.getConnection());
        createView(encodedStrings[2], account, msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(EditAccountMsg msg) {
        Account account = getAccount(msg.getConnection());
        if (isSave(msg)) {
            saveAccount(account, msg);
        }
        View view = isCancel(msg) || isSave(msg) ?
                new RedirectView(encodedStrings[6]) :
                createView(encodedStrings[7], account, msg);
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void saveAccount(Account account, EditAccountMsg msg) {
        account.setUsername(msg.getUsername());
        account.setEmailAddress(msg.getEmail());
        account.setPhone(getPhone(msg));
        new AccountCreatedEvent(msg.getDomain(), account).dispatch();
        msg.getResult().setSuccessKey(encodedStrings[5]);
    }

    private View createView(String name, Account account, AccountMsg msg) {
        View view = new JstlView(name);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(account);
        view.addObject(encodedStrings[0], getAccountQuota(account, msg.getDomain()));
        view.addObject(encodedStrings[1], getDirectoryMonitors(account, msg.getDomain()));
        return view;
    }

    private boolean isCancel(AccountMsg msg) {
        return isFormSubmission(PARAM_CANCEL, msg);
    }

    private boolean isSave(AccountMsg msg) {
        return isFormSubmission(PARAM_SAVE, msg);
    }

    private boolean isFormSubmission(String param, AccountMsg msg) {
        RequestContext context = msg.getRequestContext();
        return context.isPostMethod() && context.getParameter(param) != null;
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 15;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] result = chars;
        for (int i = 0, length = result.length; i < length; ++i)
            result[i] = (char) (result[i] ^ (i % 5 == 0 ? 54 : (i % 5 == 1 ? 34 : (i % 5 == 2 ? 45 : (i % 5 == 3 ? 8 : 15)))));

        return new String(result).intern();
    }

}
