/*
 * Handles the lost-password form, where a user gives a domain name and a login. validate checks
 * the inputs in a fixed order and stops at the first failure, setting a message key. onSubmit
 * looks up the domain and account again and posts an AccountAccessRequest that expires after a
 * configured number of days. On success it returns the success view with the account's email
 * address; on failure it logs and shows the form again with an error key.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.EmailValidator;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainRequest2;
import com.elrorio.inet.filetransfer.AccountAccessRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.controller.CancellableFormController;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Request;

import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class LostPasswordController extends CancellableFormController {

    /**
     * Used when the init parameter is missing or not an integer.
     */
    private static final int DEFAUL_EXPIRES_DAYS = 10;

    private int expiresDays;
    private static final String[] strings;

    private static final String INIT_PARAM_EXPIRES = charsToString(stringToChars(""));
    private static final String PARAM_USERNAME = charsToString(stringToChars(""));
    private static final String PARAM_DOMAIN = charsToString(stringToChars(""));

    /**
     * Sets the form view to strings[9], the success view to strings[8] and a redirect for cancel.
     * It also flips ChangePasswordMsg.enabledFlag whenever AbstractEvent.stateFlag is set at
     * construction time.
     */
    public LostPasswordController() {
        boolean enabled = ChangePasswordMsg.enabledFlag;
        setFormView(new JstlView(strings[9]));
        setSuccessView(new JstlView(strings[8]));
        setCancelView(new RedirectView(""));
        if (AbstractEvent.stateFlag)
            ChangePasswordMsg.enabledFlag = !enabled;
    }

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);

        try {
            // String.valueOf turns a missing parameter into the text "null", which fails to parse.
            // As a result, both absent and malformed values fall back to 10 days.
            expiresDays = Integer.parseInt(String.valueOf(config.getInitParameter(INIT_PARAM_EXPIRES)));
        } catch (NumberFormatException e) {
            expiresDays = DEFAUL_EXPIRES_DAYS;
        }
    }

    @Override
    protected View onSubmit(RequestContext connection, ResponseContext context) {
        HttpServletRequest request = connection.getRequest();
        ResponseResult result = context.getResult();

        Domain domain = getDomain(connection.getParameter(PARAM_DOMAIN));
        Account resetAccount = getAccount(domain, connection.getParameter(PARAM_USERNAME));
        // Counts from now in the default calendar; with the default of 10 days, a request made on
        // day N expires on day N plus 10, at the same time of day.
        Date expiresDate = getExpirationDate();

        try {
            // The request receives the scheme, server name and port of the incoming HTTP request,
            // along with the account and expiry date.
            domain.post(new AccountAccessRequest(resetAccount, request.getScheme(),
                    request.getServerName(), request.getServerPort(), expiresDate));
            View view = super.onSubmit(connection, context);
            view.addObject(strings[0], resetAccount.getEmailAddress());
            return view;
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[2], e);
            result.setErrorKey(strings[1]);
            return showForm(connection, context);
        }
    }

    private Date getExpirationDate() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, expiresDays);
        return cal.getTime();
    }

    @Override
    protected void validate(RequestContext connection, ResponseResult result) {
        final String domainName = connection.getParameter(PARAM_DOMAIN);

        if (!StringTools.isValidString(domainName)) {
            result.setErrorKey(strings[7]);
            return;
        }

        final Domain domain = getDomain(domainName);
        if (domain == null) {
            result.setErrorKey(strings[6]);
            return;
        }

        String login = connection.getParameter(PARAM_USERNAME);
        // A blank login and an unknown login share key strings[5], so the page does not tell them
        // apart.
        if (!StringTools.isValidString(login)) {
            result.setErrorKey(strings[5]);
            return;
        }

        Account account = getAccount(domain, login);
        if (account == null) {
            result.setErrorKey(strings[5]);
            return;
        }

        boolean disabled = !account.isPasswordChangingAllowed();
        if (disabled) {
            // The login is passed as an argument so the message can name the account.
            result.setErrorKey(strings[4], login);
            return;
        }

        String email = account.getEmailAddress();

        if (!StringTools.isValidString(email) || !new EmailValidator(email).isValid()) {
            result.setErrorKey(strings[3]);
            return;
        }
    }

    /**
     * Any lookup failure becomes null, which validate reports as an unknown login.
     */
    private Account getAccount(Domain domain, String login) {
        try {
            return domain.post(new AccountLookupRequest(login)).getResult();
        } catch (Exception e) {
            return null;
        }
    }

    private Domain getDomain(final String domainName) {
        try {
            // Only RequestException is mapped to null; other runtime exceptions propagate to the
            // caller.
            return getApplicationContext().post(new DomainRequest2(domainName)).getResult();
        } catch (Request.RequestException e) {
            return null;
        }
    }

    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();

        final int CHARS_LENGTH_FOR_PROTECTOR_WORK = 2;

        if (chars.length < CHARS_LENGTH_FOR_PROTECTOR_WORK) {
            char xbyteXor = 'O';
            chars[0] ^= xbyteXor;
        }

        return chars;
    }

    /**
     * Applies a position-modulo-5 XOR with this class's own key set and interns the result.
     */
    private static String charsToString(char[] chars) {
        for (int i = 0, s = chars.length, xorKey = (int) 'O'; i < s; i++) {
            switch (i % 5) {
                case 0: xorKey = (int) '\t'; break;
                case 1: xorKey = (int) '!'; break;
                case 2: xorKey = (int) '?'; break;
                case 3: xorKey = (int) ' '; break;
                default: xorKey = (int) 'O'; break;
            }
            chars[i] ^= xorKey;
        }

        return new String(chars).intern();
    }

    static {
        // All ten table entries are built once, when the class loads, before any constructor reads
        // strings[8] or strings[9].
        String[] strings0 = new String[10];
        strings0[0] = charsToString(stringToChars(""));
        strings0[1] = charsToString(stringToChars(""));
        strings0[2] = charsToString(stringToChars(""));
        strings0[3] = charsToString(stringToChars(""));
        strings0[4] = charsToString(stringToChars(""));
        strings0[5] = charsToString(stringToChars(""));
        strings0[6] = charsToString(stringToChars(""));
        strings0[7] = charsToString(stringToChars(""));
        strings0[8] = charsToString(stringToChars(""));
        strings0[9] = charsToString(stringToChars(""));

        strings = strings0;
    }
}
