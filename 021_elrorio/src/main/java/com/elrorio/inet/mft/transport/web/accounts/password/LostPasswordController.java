/*
 * Serves the lost-password form by checking the submitted domain and user name, then asking the
 * event system to send a reset link for that account. validate resolves the domain, then the
 * account, then checks the password-change permission and the stored email address, and stops at
 * the first failure. onSubmit repeats both lookups and fires a LostPasswordRequest that carries
 * the request's scheme, host and port and an expiry date based on the configured number of days. A
 * handler failure is logged and the form is shown again with an error key; on success the
 * account's email address is added to the success view.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.EmailAddressValidator;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainRecordLookup;
import com.elrorio.inet.mft.datastore.AccountLookup;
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

public class LostPasswordController extends CancellableFormController
{
    /**
     * Filled once in the static block: entries 0 and 1 name the success and form views, 2 is the
     * model key for the email address, 3 and 4 are the failure log message and error key, and 5 to
     * 9 are validation error keys.
     */
    private static final String[] encodedStrings = new String[10];

    private static final String PARAM_DOMAIN = xorDecodeString(toXorCharArray(""));
    private static final String PARAM_USERNAME = xorDecodeString(toXorCharArray(""));
    private static final String INIT_PARAM_EXPIRES = xorDecodeString(toXorCharArray(""));
    private static final int DEFAUL_EXPIRES_DAYS = 10;

    static
    {
        encodedStrings[0] = xorDecodeString(toXorCharArray(""));
        encodedStrings[1] = xorDecodeString(toXorCharArray(""));
        encodedStrings[2] = xorDecodeString(toXorCharArray(""));
        encodedStrings[3] = xorDecodeString(toXorCharArray(""));
        encodedStrings[4] = xorDecodeString(toXorCharArray(""));
        encodedStrings[5] = xorDecodeString(toXorCharArray(""));
        encodedStrings[6] = xorDecodeString(toXorCharArray(""));
        encodedStrings[7] = xorDecodeString(toXorCharArray(""));
        encodedStrings[8] = xorDecodeString(toXorCharArray(""));
        encodedStrings[9] = xorDecodeString(toXorCharArray(""));
    }

    /**
     * Link lifetime in days, set once in init and read by every submission; it is 10 when the init
     * parameter is missing or not an integer.
     */
    private int expiresDays;

    public LostPasswordController()
    {
        setFormView(new JstlView(encodedStrings[1]));
        setSuccessView(new JstlView(encodedStrings[0]));
        setCancelView(new RedirectView(""));
    }

    @Override
    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
        try
        {
            // String.valueOf turns a missing parameter into the text "null", which parseInt
            // rejects like any other non-number, so both cases take the default below.
            expiresDays = Integer.parseInt(String.valueOf(config.getInitParameter(INIT_PARAM_EXPIRES)));
        }
        catch (NumberFormatException e)
        {
            expiresDays = DEFAUL_EXPIRES_DAYS;
        }
    }

    @Override
    protected View onSubmit(RequestContext context, ResponseContext response) {
        HttpServletRequest request = context.getRequest();
        ResponseResult result = response.getResult();
        // The domain and account are looked up again from the raw parameters, not carried over
        // from validate.
        Domain domain = getDomain(context.getParameter(PARAM_DOMAIN));
        Account account = getAccount(domain, context.getParameter(PARAM_USERNAME));
        Date expirationDate = getExpirationDate();
        try
        {
            // Handlers build the emailed link from this scheme, host and port, so the link points
            // back at the address through which the form was submitted.
            new LostPasswordRequest(
                domain, account,
                request.getScheme(), request.getServerName(), request.getServerPort(),
                expirationDate
            ).fire();
            // fire rethrows any error a handler stored, so reaching this line means the request
            // was handled without error.
            return super.onSubmit(context, response).addObject(encodedStrings[2], account.getEmailAddress());
        }
        catch (Exception e)
        {
            // Any failure, including one raised inside a handler, leaves the user on the form with
            // a single generic error key.
            logger.log(Level.WARNING, encodedStrings[3], e);
            result.setErrorKey(encodedStrings[4]);
            return showForm(context, response);
        }
    }

    /**
     * Adds whole calendar days to the current moment and keeps the time of day: with expiresDays
     * 10, a request at 14:30 on the 25th expires at 14:30 ten days later, rolling into the next
     * month as needed.
     */
    private Date getExpirationDate()
    {
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.DATE, expiresDays);
        return instance.getTime();
    }

    /**
     * Checks run in a fixed order, and the first failure sets one error key and ends validation; a
     * blank user name and an unknown account share the same key, so the response does not tell
     * them apart.
     */
    @Override
    protected void validate(RequestContext context, ResponseResult result)
    {
        String domainName = context.getParameter(PARAM_DOMAIN);
        if (!StringTools.isValidString(domainName))
        {
            result.setErrorKey(encodedStrings[6]);
            return;
        }

        Domain domain = getDomain(domainName);
        if (domain == null)
        {
            result.setErrorKey(encodedStrings[7]);
            return;
        }

        String username = context.getParameter(PARAM_USERNAME);
        if (!StringTools.isValidString(username))
        {
            result.setErrorKey(encodedStrings[8]);
            return;
        }

        Account account = getAccount(domain, username);
        if (account == null)
        {
            result.setErrorKey(encodedStrings[8]);
        }
        else if (!account.getPasswordChangingAllowed())
        {
            // This is the only key that receives the user name as a message argument.
            result.setErrorKey(encodedStrings[5], username);
        }
        else if (!StringTools.isValidString(account.getEmailAddress()) || !new EmailAddressValidator(account.getEmailAddress()).isValid())
        {
            // The address must be non-blank and pass EmailAddressValidator, because onSubmit sends
            // the reset link to it.
            result.setErrorKey(encodedStrings[9]);
        }
    }

    private Account getAccount(Domain domain, String username)
    {
        return new AccountLookup(domain, username).execute().getResult();
    }

    private Domain getDomain(String domainName)
    {
        return new DomainRecordLookup(getApplicationContext(), domainName).execute().getResult();
    }

    /**
     * A single-character input is XORed once with a fixed constant before the positional pass in
     * xorDecodeString; longer input is returned unchanged.
     */
    private static char[] toXorCharArray(String xorEncoded)
    {
        char[] chars = xorEncoded.toCharArray();
        if(chars.length < 2)
        {
            chars[0] = (char)(chars[0] ^ 'A');
        }
        return chars;
    }

    /**
     * Each character is XORed with a key chosen by its position modulo 5, so the same five values
     * repeat along the string; the result is interned so that equal decoded strings share one
     * instance.
     */
    private static String xorDecodeString(char[] xorEncoded){
        for(int i = 0; i < xorEncoded.length; ++i) {
            xorEncoded[i] = (char)(xorEncoded[i] ^  (i%5 == 0 ? 3 : (i%5 == 1 ? 47 : (i%5 == 2 ? 53 : (i%5 == 3 ? 23 : 65)))));
        }
        return new String(xorEncoded).intern();
    }
}
