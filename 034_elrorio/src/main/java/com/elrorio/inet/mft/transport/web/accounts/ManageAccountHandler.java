package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.Session;
import com.elrorio.inet.mft.datastore.AccountSaver;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.vfs.Account;

public class ManageAccountHandler extends AccountMessageHandler implements ManageAccountMsg$Handler, EditAccountMsg$Handler {

    private static final String[] STRINGS;
    private static final String PARAM_CANCEL = decode(toChars(""));
    private static final String PARAM_SAVE = decode(toChars(""));

    public void handle(ConnectionEvent3 event) {
        Session session = event.getSession();
        session.setAttribute(STRINGS[1], ManageAccountMsg.class);
        session.bind(ManageAccountMsg.class, this);
        session.setAttribute(STRINGS[0], EditAccountMsg.class);
        session.bind(EditAccountMsg.class, this);
    }

    public void handle(ManageAccountMsg msg) {
        Account account = getAccount(msg.getSession());

        View view = createView(STRINGS[4], account, msg);
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(EditAccountMsg msg) {
        Account account = getAccount(msg.getSession());

        if (isSave(msg)) saveAccount(account, msg);

        View view = isCancel(msg) || isSave(msg)
                ? new RedirectView(STRINGS[6])
                : createView(STRINGS[7], account, msg);
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void saveAccount(Account account, EditAccountMsg msg) {
        account.setUsername(msg.getUsername());
        account.setEmailAddress(msg.getEmail());
        account.setPhone(getPhone(msg));

        new AccountSaver(msg.getDomain(), account).save();

        msg.getResult().setSuccessKey(STRINGS[5]);
    }

    private View createView(String viewName, Account account, AccountMsg msg) {
        View view = new JstlView(viewName);
        view.addModel(createLoginInfoModel(msg));
        view.addObject(msg.getResult());
        view.addObject(account);
        view.addObject(STRINGS[3], getAccountQuota(account, msg.getDomain()));
        view.addObject(STRINGS[2], getDirectoryMonitors(account, msg.getDomain()));
        return view;
    }

    private boolean isCancel(AccountMsg msg) {
        return isFormSubmission(PARAM_CANCEL, msg);
    }

    private boolean isSave(AccountMsg msg) {
        return isFormSubmission(PARAM_SAVE, msg);
    }

    private boolean isFormSubmission(String parameterName, AccountMsg msg) {
        RequestContext requestContext = msg.getRequestContext();
        return requestContext.isPostMethod()
                && requestContext.getParameter(parameterName) != null;
    }

    // Decodes a scrambled string constant.
    private static String decode(char[] chars) {
        return (new String(xor(chars))).intern();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x5b;
        return chars;
    }

    static {
        STRINGS = (new String [] {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))});
    }

    // XORs each character with a five-value repeating key.
    private static char[] xor(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return chars;
    }
}
