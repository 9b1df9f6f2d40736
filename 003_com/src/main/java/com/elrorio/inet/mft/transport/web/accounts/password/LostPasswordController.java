/*
 * Serves the lost-password form for a web account. validate checks that the submitted domain name
 * and username lead to an account that may change its password and has a well-formed email
 * address. onSubmit then looks up the same domain and account again and builds a
 * LostPasswordRequest from the HTTP request's scheme, host and port plus an expiry date, then
 * fires it. On success the success view receives the account's email address; if building or
 * firing the request throws, the error is logged, an error key is recorded and the form is shown
 * again. The expiry window in days is read once in init from a servlet init parameter.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.EmailValidator;
import com.elrorio.inet.mft.GetAccountRequest;
import com.elrorio.inet.mft.common.ApplicationLauncher;
import com.elrorio.inet.mft.common.Domain;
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

    private static final String[] strings;
    private static final String INIT_PARAM_EXPIRES;
    private static final String PARAM_USERNAME;
    private static final String PARAM_DOMAIN;
    private static final int DEFAUL_EXPIRES_DAYS = 10;

    /**
     * Days a reset link stays valid; set in init and read by getExpirationDate on each submit.
     */
    private int expiresDays;

    public LostPasswordController() {
        setFormView(new JstlView(strings[1]));
        setSuccessView(new JstlView(strings[0]));
        setCancelView(new RedirectView(""));
    }

    @Override
    public void init(ServletConfig servletConfig) throws ServletException {
        super.init(servletConfig);

        try {
            // String.valueOf turns a missing (null) parameter into the text "null", so parseInt
            // throws and the 10-day default applies; any other non-numeric value falls back the
            // same way, while zero or negative numbers are kept as given.
            expiresDays = Integer.parseInt(String.valueOf(servletConfig.getInitParameter(INIT_PARAM_EXPIRES)));
        } catch (NumberFormatException e) {
            expiresDays = DEFAUL_EXPIRES_DAYS;
        }
    }

    @Override
    protected View onSubmit(RequestContext requestContext, ResponseContext responseContext) {
        HttpServletRequest request = requestContext.getRequest();
        ResponseResult result = responseContext.getResult();

        // These lookups repeat the ones in validate, because nothing found there is carried over
        // to onSubmit.
        Domain domain = getDomain(requestContext.getParameter(PARAM_DOMAIN));
        Account account = getAccount(domain, requestContext.getParameter(PARAM_USERNAME));
        // The expiry is fixed at submit time, counted from now.
        Date expirationDate = getExpirationDate();

        try {
            LostPasswordRequest lostPasswordRequest = new LostPasswordRequest(
                domain,
                account,
                request.getScheme(),
                request.getServerName(),
                request.getServerPort(),
                expirationDate
            );
            // fire runs the bound handlers and rethrows any error a handler stored, so a failed
            // challenge save or email send ends in the catch below.
            lostPasswordRequest.fire();

            // The success view gets the account's email address under the strings[9] key.
            return super.onSubmit(requestContext, responseContext).addObject(strings[9], account.getEmailAddress());
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[7], e);
            // The error key is what the redisplayed form shows; showForm below is reached only on
            // this failure path.
            result.setErrorKey(strings[8]);
        }
        return showForm(requestContext, responseContext);
    }

    private Date getExpirationDate() {
        Calendar calendar = Calendar.getInstance();
        // Adds calendar days to the current local time; with the default 10, a request at 09:00 on
        // the 25th of a 30-day month expires at 09:00 on the 5th of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, expiresDays);
        return calendar.getTime();
    }

    @Override
    protected void validate(RequestContext requestContext, ResponseResult result) {
        // Checks run in a fixed order and return at the first failure, so at most one error key is
        // set: missing domain name, unknown domain, missing username, unknown account, password
        // changes not allowed, then a missing or malformed email address.
        String domainName = requestContext.getParameter(PARAM_DOMAIN);
        if (!StringTools.isValidString(domainName)) {
            result.setErrorKey(strings[6]);
            return;
        }

        Domain domain = getDomain(domainName);
        if (domain == null) {
            result.setErrorKey(strings[5]);
            return;
        }

        String username = requestContext.getParameter(PARAM_USERNAME);
        if (!StringTools.isValidString(username)) {
            result.setErrorKey(strings[4]);
            return;
        }

        Account account = getAccount(domain, username);
        // An unknown account reports the same key as an empty username, strings[4].
        if (account == null) {
            result.setErrorKey(strings[4]);
            return;
        }

        if (!account.getPasswordChangingAllowed()) {
            // Only this error key also carries the username as an argument.
            result.setErrorKey(strings[3], username);
            return;
        }

        String emailAddress = account.getEmailAddress();
        // Both the presence check and EmailValidator must pass; the email is where the reset link
        // will be sent.
        if (!StringTools.isValidString(emailAddress) ||
            !(new EmailValidator(emailAddress).isValid())) {
            result.setErrorKey(strings[2]);
        }
    }

    private Account getAccount(Domain domain, String username) {
        try {
            // Any exception from posting the request or reading its result makes this return null,
            // which validate treats as an unknown account.
            return domain.post(new GetAccountRequest(username)).getAccount();
        } catch (Exception e) {
            return null;
        }
    }

    private Domain getDomain(String domainName) {
        // Starts an ApplicationLauncher for the given name and returns its domain; validate treats
        // a null result as an unknown domain.
        return new ApplicationLauncher(getApplicationContext(), domainName).execute().getDomain();
    }

    // Flips the lowest bit of a single-character input before decoding.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 1);
        }

        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key.
    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];

            switch(i % 5) {
                case 0:
                    c = (char) (c ^ 16);
                    break;
                case 1:
                    c = (char) (c ^ 30);
                    break;
                case 2:
                    c = (char) (c ^ 8);
                    break;
                case 3:
                    c = (char) (c ^ 34);
                    break;
                default:
                    c = (char) (c ^ 1);
            }

            chars[i] = c;
        }

        // intern returns the pooled instance, so equal decoded texts share one String object.
        return new String(chars).intern();
    }

    static {
        // Runs once at class initialisation, so the view names, error keys and parameter names are
        // set before the constructor or any request reads them.
        strings = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
        };

        INIT_PARAM_EXPIRES = xorDecode(toXorChars(""));
        PARAM_USERNAME = xorDecode(toXorChars(""));
        PARAM_DOMAIN = xorDecode(toXorChars(""));
    }
}
