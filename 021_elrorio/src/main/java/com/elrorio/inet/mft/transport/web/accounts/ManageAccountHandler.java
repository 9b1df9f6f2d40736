package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.datastore.AccountSaver;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.vfs.Account;

public class ManageAccountHandler extends AccountMessageHandler implements
		ManageAccountMsg$Handler, EditAccountMsg$Handler {

    private static final String PARAM_CANCEL = decodeString(toXorChars(""));
	private static final String PARAM_SAVE = decodeString(toXorChars(""));
	private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
};
	
    public void handle(final RequestEvent ev) {
        Session session = ev.getRequest();

        session.setOption(strings[2], ManageAccountMsg.class);
        session.bind(ManageAccountMsg.class, this);
        session.setOption(strings[3], EditAccountMsg.class);
        session.bind(EditAccountMsg.class, this);
    }

    public void handle(final ManageAccountMsg manageAccountMsg) {
        Account account = getAccount(manageAccountMsg.getSession());
        View view = createView(strings[1], account, manageAccountMsg);
        view.render(manageAccountMsg.getRequest(), manageAccountMsg.getResponse());

        manageAccountMsg.setHandled();
    }

    public void handle(final EditAccountMsg editAccountMsg) {
        final Account account = getAccount(editAccountMsg.getSession());

        if (isSave(editAccountMsg))
            saveAccount(account, editAccountMsg);
        View view = !isCancel(editAccountMsg) && !isSave(editAccountMsg) ? createView(strings[6], account, editAccountMsg) : new RedirectView(strings[7]);

        view.render(editAccountMsg.getRequest(), editAccountMsg.getResponse());
        editAccountMsg.setHandled();
    }

    private void saveAccount(final Account account, final EditAccountMsg editAccountMsg) {
        account.setUsername(editAccountMsg.getUsername());
        account.setEmailAddress(editAccountMsg.getEmail());
        account.setPhone(getPhone(editAccountMsg));
        new AccountSaver(editAccountMsg.getDomain(), account).save();

        editAccountMsg.getResult().setSuccessKey(strings[0]);
    }

    private View createView(final String viewName, final Account account, final AccountMsg accountMsg) {
        View view = new JstlView(viewName);
        view.addModel(createLoginInfoModel(accountMsg));
        view.addObject(accountMsg.getResult());
        view.addObject(account);
        view.addObject(strings[4], getAccountQuota(account, accountMsg.getDomain()));
        view.addObject(strings[5], getDirectoryMonitors(account, accountMsg.getDomain()));
        return view;
    }

    private boolean isCancel(final AccountMsg accountMsg) {
        return isFormSubmission(PARAM_CANCEL, accountMsg);
    }

    private boolean isSave(final AccountMsg accountMsg) {
        return isFormSubmission(PARAM_SAVE, accountMsg);
    }

    private boolean isFormSubmission(final String submitType, final AccountMsg accountMsg) {
        RequestContext requestContext = accountMsg.getRequestContext();
        return requestContext.isPostMethod() && requestContext.getParameter(submitType) != null;
    }

    private static char[] toXorChars(String clearText) {
        char[] retval = clearText.toCharArray();
        if (retval.length < 2) {
            retval[0] ^= (char)0x5e;
        }
        return retval;
    }

    private static String decodeString(char[] xorValue) {
        for (int i = 0, lxorValue = xorValue.length; i < lxorValue; ++i) {
            char ch;

            switch (i % 5) {
                case 0:
                    ch = 0x30;
                    break;
                case 1:
                    ch = 0x72;
                    break;
                case 2:
                    ch = 0x16;
                    break;
                case 3:
                    ch = 0x12;
                    break;
                default:
                    ch = 0x5e;
                    break;
            };

            xorValue[i] = (char)(xorValue[i] ^ ch);
        }

        return new String(xorValue).intern();
    }
}
