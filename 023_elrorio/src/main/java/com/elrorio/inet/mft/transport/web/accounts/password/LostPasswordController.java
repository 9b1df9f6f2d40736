/*
 * Serves the web form where a user asks for a lost-password e-mail. init reads how many days a
 * reset link stays valid, falling back to 10. validate checks the domain and username parameters
 * and stops at the first failure: the domain must exist, the account must exist, password changes
 * must be allowed and the account must have a valid e-mail address. onSubmit resolves the domain
 * and account again, fires a LostPasswordRequest carrying this request's scheme, host and port
 * plus the expiry date, and shows the success view with the account's e-mail address. If firing
 * throws, it logs the error and shows the form again with an error key.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.EmailValidator;
import com.elrorio.inet.mft.common.DomainLookup;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountLoader;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.controller.CancellableFormController;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.StringTools;

import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class LostPasswordController extends CancellableFormController {

    private static final String INIT_PARAM_EXPIRES;
    private static final String PARAM_USERNAME;
    private static final String PARAM_DOMAIN;

    private static final int DEFAUL_EXPIRES_DAYS = 10;
    /**
     * Holds view names and message keys by index: 4 is the form view and 3 the success view, 1 is
     * the model key for the e-mail address and 2 the log message. 0 is the submit error key; 8, 5,
     * 6, 9 and 7 are the validation keys for a missing domain, an unknown domain, a missing or
     * unknown username, disallowed password changes and a bad e-mail address.
     */
    private static final String[] decodedStrings;
    /**
     * Days until a reset link expires; set once in init and read by getExpirationDate on each
     * submit.
     */
    private int expiresDays;

    public LostPasswordController() {
        setFormView(new JstlView(decodedStrings[4]));
        setSuccessView(new JstlView(decodedStrings[3]));
        setCancelView(new RedirectView(""));
    }

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        try {
            // A missing init parameter comes back as null, and String.valueOf turns it into
            // "null", which fails to parse and selects the default of 10 days.
            expiresDays = Integer.parseInt(String.valueOf(config.getInitParameter(INIT_PARAM_EXPIRES)));
        } catch (NumberFormatException e) {
            expiresDays = DEFAUL_EXPIRES_DAYS;
        }
    }

    @Override
    protected View onSubmit(RequestContext requestContext, ResponseContext responseContext) {
        HttpServletRequest servletRequest = requestContext.getRequest();
        ResponseResult responseResult = responseContext.getResult();

        String domainName = requestContext.getParameter(PARAM_DOMAIN);
        // The domain and account are looked up again here instead of reusing the objects validate
        // found.
        Domain domain = getDomain(domainName);

        String username = requestContext.getParameter(PARAM_USERNAME);
        Account account = getAccount(domain, username);

        Date expirationDate = getExpirationDate();
        try {
            // The scheme, server name and port of the incoming request go into the event so that
            // the handler can build the reset link against the server the user reached.
            new LostPasswordRequest(
                    domain,
                    account,
                    servletRequest.getScheme(),
                    servletRequest.getServerName(),
                    servletRequest.getServerPort(),
                    expirationDate
            ).fire();

            return super.onSubmit(requestContext, responseContext)
                    .addObject(decodedStrings[1], account.getEmailAddress());
        } catch (Exception ex) {
            logger.log(Level.WARNING, decodedStrings[2], ex);
            responseResult.setErrorKey(decodedStrings[0]);
            return this.showForm(requestContext, responseContext);
        }
    }

    private Date getExpirationDate() {
        // Adds expiresDays to the current time without changing the time of day; for example, 10
        // days from the 25th lands on the 4th or 5th of the next month, because Calendar rolls the
        // month over.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, expiresDays);
        return calendar.getTime();
    }

    @Override
    protected void validate(RequestContext requestContext, ResponseResult responseResult) {
        String domainName = requestContext.getParameter(PARAM_DOMAIN);
        // Each check returns after setting its error key, so later checks can rely on a non-empty
        // domain name, a non-null domain and a non-null account.
        if (!StringTools.isValidString(domainName)) {
            responseResult.setErrorKey(decodedStrings[8]);
            return;
        }
        Domain domain = getDomain(domainName);
        if (domain == null) {
            responseResult.setErrorKey(decodedStrings[5]);
            return;
        }

        String username = requestContext.getParameter(PARAM_USERNAME);
        if (!StringTools.isValidString(username)) {
            responseResult.setErrorKey(decodedStrings[6]);
            return;
        }

        Account account = getAccount(domain, username);
        if (account == null) {
            // An unknown account gets the same error key as a missing username.
            responseResult.setErrorKey(decodedStrings[6]);
            return;
        }
        if (!account.getPasswordChangingAllowed()) {
            responseResult.setErrorKey(decodedStrings[9], username);
            return;
        }

        // The reset link is sent by e-mail, so the account needs a valid address
        if (!StringTools.isValidString(account.getEmailAddress())
                || !new EmailValidator(account.getEmailAddress()).isValid()) {
            responseResult.setErrorKey(decodedStrings[7]);
        }
    }

    private Account getAccount(Domain domain, String username) {
        return new AccountLoader(domain, username)
                .fire().getAccount();
    }

    private Domain getDomain(String domainName) {
        return new DomainLookup(getApplicationContext(), domainName)
                .fire().getDomain();
    }

    static {
        {
            // The first block fills the ten indexed strings and the second fills the three
            // parameter names. Both run during class initialisation, before any constructor, so
            // the constructor can read indices 3 and 4.
            String[] strings = new String[10];
            strings[0] = decodeString(toXorChars(""));
            strings[1] = decodeString(toXorChars(""));
            strings[2] = decodeString(toXorChars(""));
            strings[3] = decodeString(toXorChars(""));
            strings[4] = decodeString(toXorChars(""));
            strings[5] = decodeString(toXorChars(""));
            strings[6] = decodeString(toXorChars(""));
            strings[7] = decodeString(toXorChars(""));
            strings[8] = decodeString(toXorChars(""));
            strings[9] = decodeString(toXorChars(""));
            decodedStrings = strings;
        }
        {
            INIT_PARAM_EXPIRES = decodeString(toXorChars(""));
            PARAM_USERNAME = decodeString(toXorChars(""));
            PARAM_DOMAIN = decodeString(toXorChars(""));
        }
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key
    private static String decodeString(char[] str) {
        int key;
        int length = str.length;
        // Each char is XORed with a key chosen by its position modulo 5; for example, the char at
        // index 7 uses key 39 because 7 % 5 is 2. The result is interned.
        for (int i = 0; length > i; i++) {
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 64;
            }
            str[i] = (char) (str[i] ^ key);
        }
        return new String(str).intern();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        // Only a one-character input is changed here: its char is XORed with 64 before
        // decodeString applies its own key. Longer inputs pass through unchanged.
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 64);
        }
        return chars;
    }
}
