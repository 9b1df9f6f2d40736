/*
 * Handles the lost-password form, where a user names a domain and a username to be sent
 * password-reset access. validate resolves the domain, then the account, and checks that the
 * account may change its password and has a valid email address; it stops at the first failure
 * with one error key. onSubmit resolves both again, posts an AccountAccessRequest with the
 * client's scheme, host, port and an expiration date, and puts the account's email address on the
 * success view. expiresDays is set once in init and read on every submit. Domain and account
 * lookups post request objects, and lookup failures become null.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.filetransfer.AccountAccessRequest;
import com.elrorio.inet.filetransfer.AccountLookupRequest;
import com.elrorio.inet.filetransfer.Domain;
import com.elrorio.inet.filetransfer.NamedDomainRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.controller.CancellableFormController;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Request;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class LostPasswordController extends CancellableFormController {

    private static final String PARAM_DOMAIN;
    private static final String PARAM_USERNAME;
    private static final String INIT_PARAM_EXPIRES;
    /**
     * Fallback for expiresDays when the init parameter is missing or is not an integer.
     */
    private static final int DEFAUL_EXPIRES_DAYS = 10;

    /**
     * Days added to the current time for each access request's expiration; written only in init.
     */
    private int expiresDays;

    /**
     * View names, model keys, error keys and a log message, used below by their slot index.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[11];
        PARAM_DOMAIN = decodeString(encodeChars(""));
        PARAM_USERNAME = decodeString(encodeChars(""));
        INIT_PARAM_EXPIRES = decodeString(encodeChars(""));
        decoded[0] = decodeString(encodeChars(""));
        decoded[1] = decodeString(encodeChars(""));
        decoded[2] = decodeString(encodeChars(""));
        decoded[3] = decodeString(encodeChars(""));
        decoded[4] = decodeString(encodeChars(""));
        decoded[5] = decodeString(encodeChars(""));
        decoded[6] = decodeString(encodeChars(""));
        decoded[7] = decodeString(encodeChars(""));
        decoded[8] = decodeString(encodeChars(""));
        decoded[9] = decodeString(encodeChars(""));
        decoded[10] = decodeString(encodeChars(""));
        strings = decoded;
    }


    /**
     * The form and success pages are JSTL views named by slots 4 and 3; cancelling redirects.
     */
    public LostPasswordController() {
        boolean sharedFlag = ResetPasswordController.sharedFlag;
        setFormView(new JstlView(strings[4]));
        setSuccessView(new JstlView(strings[3]));
        setCancelView(new RedirectView(""));
        // flips the shared event flag while the controller flag is set
        if (sharedFlag) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        try {
            // String.valueOf turns a missing init parameter into the text "null", so parseInt
            // throws and the catch applies the default; any other non-integer text does the same,
            // while a negative integer is kept as it is.
            expiresDays = Integer.parseInt(String.valueOf(config.getInitParameter(INIT_PARAM_EXPIRES)));
        } catch (NumberFormatException e) {
            expiresDays = DEFAUL_EXPIRES_DAYS;
        }
    }

    @Override
    protected View onSubmit(RequestContext context, ResponseContext response) {
        HttpServletRequest request = context.getRequest();
        ResponseResult result = response.getResult();
        Domain domain = getDomain(context.getParameter(PARAM_DOMAIN));
        Account account = getAccount(domain, context.getParameter(PARAM_USERNAME));
        // Computed on each submission, so each request expires expiresDays after its own submit
        // time.
        Date expiresDate = getExpirationDate();
        try {
            // Passes the scheme, server name and port this request arrived on, together with the
            // expiry, to the domain handling the account.
            domain.post(new AccountAccessRequest(account, request.getScheme(), request.getServerName(), request.getServerPort(), expiresDate));
            View view = super.onSubmit(context, response);
            view.addObject(strings[0], account.getEmailAddress());
            return view;
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[2], e);
            result.setErrorKey(strings[1]);
            return showForm(context, response);
        }
    }

    @Override
    protected Map<String, Object> referenceData(RequestContext context, ResponseContext response) {
        Map<String, Object> map = new HashMap<>();
        map.put(strings[10], context.getWebConfiguration());
        return map;
    }

    /**
     * Calendar.add rolls across month and year ends, e.g. with 10 days, a call on the 25th of a
     * 30-day month gives the 5th of the next month at the same time of day.
     */
    private Date getExpirationDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, expiresDays);
        return calendar.getTime();
    }

    @Override
    protected void validate(RequestContext context, ResponseResult result) {
        String domainValue = context.getParameter(PARAM_DOMAIN);
        if (!StringTools.isValidString(domainValue)) {
            result.setErrorKey(strings[7]);
            return;
        }
        Domain domain = getDomain(domainValue);
        if (domain == null) {
            result.setErrorKey(strings[8]);
            return;
        }
        String usernameValue = context.getParameter(PARAM_USERNAME);
        if (!StringTools.isValidString(usernameValue)) {
            result.setErrorKey(strings[9]);
            return;
        }
        Account account = getAccount(domain, usernameValue);
        if (account == null) {
            result.setErrorKey(strings[9]);
            return;
        }
        // The account exists but password changes are disabled; the submitted username is passed
        // as the message argument.
        if (!account.isPasswordChangingAllowed()) {
            result.setErrorKey(strings[5], usernameValue);
            return;
        }
        // The || short-circuits, so EmailAddress is built only from a non-blank address.
        if (!StringTools.isValidString(account.getEmailAddress()) || !new EmailAddress(account.getEmailAddress()).isValid()) {
            result.setErrorKey(strings[6]);
            return;
        }
    }

    /**
     * Any exception from the lookup becomes null, which validate reports as an unknown account.
     */
    private Account getAccount(Domain domain, String name) {
        try {
            return domain.post(new AccountLookupRequest(name)).getResult();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only Request.RequestException is turned into null; other runtime exceptions reach the
     * caller.
     */
    private Domain getDomain(String domainValue) {
        try {
            return getApplicationContext().post(new NamedDomainRequest(domainValue)).getResult();
        } catch (Request.RequestException e) {
            return null;
        }
    }

    /**
     * Arrays of two or more chars are returned as they are; a single char has its bits flipped
     * with 11.
     */
    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length >= 2)
            return chars;
        chars[0] = (char) (chars[0] ^ 11);
        return chars;
    }

    /**
     * Each char is XORed in place with one of five values picked by its index mod 5, e.g. index 7
     * gives 7 % 5 = 2, so 85. The result is interned, so equal strings share one instance.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int salt = 0;
            int modulus = i % 5;
            switch (modulus) {
                case 0 : salt = 4; break;
                case 1 : salt = 74; break;
                case 2 : salt = 85; break;
                case 3 : salt = 126; break;
                default : salt = 11; break;
            }
            chars[i] = (char) (chars[i] ^ salt);
        }
        return new String(chars).intern();
    }

}
