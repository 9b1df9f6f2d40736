/*
 * Runs the lost-password form: on submit it reads the domain and username from the request, looks
 * up the domain and then the account, and checks that the account may change its password and has
 * only valid email addresses. If the checks pass, it asks the domain to reset the password,
 * passing an expiry date and the request URL. A failed lookup gives null rather than an exception,
 * and a failed check is logged and answered with the same success message as a real reset, so the
 * reply does not show whether the account exists. Only an EventException from a lookup or from the
 * reset sets an error key. The expiry period comes from a servlet init parameter read in init.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainNameListener;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.transport.web.accounts.LoginViewHelper;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.controller.CancellableFormController;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.PasswordResetRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.EventException;
import com.elrorio.util.StringUtils;

import java.net.URI;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

public class LostPasswordController extends CancellableFormController {

    /**
     * Used by init when the servlet config has no expiry parameter.
     */
    private static final int DEFAULT_EXPIRES_DAYS = 10;

    /**
     * Set only in init and read by FormData.calculateExpirationDate through the enclosing
     * instance; if init has not run it is still 0, so resets would expire at the moment of the
     * request.
     */
    private int expiresAfterDays;

    /**
     * Filled once by the static initializer below; every use in this class picks an entry by
     * position, so the order of the nine entries must match those uses.
     */
    private static final String[] messages;

    // decodes the message keys, view names and parameter names
    static {
        String[] decoded = new String[9];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int nextCase = -1;
        outer: while (true) {
            int currentCase = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int offset = position;
                    while (true) {
                        char ch = work[offset];
                        int mask;
                        switch (position % 5) {
                            case 0:
                                mask = 101;
                                break;
                            case 1:
                                mask = 26;
                                break;
                            case 2:
                                mask = 61;
                                break;
                            case 3:
                                mask = 51;
                                break;
                            default:
                                mask = 7;
                                break;
                        }
                        work[offset] = (char) (ch ^ mask);
                        position++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        offset = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= position) {
                    String value = new String(buffer).intern();
                    int offset = limit;
                    switch (currentCase) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            nextCase = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            nextCase = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            nextCase = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            nextCase = 4;
                            continue outer;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            encoded = "";
                            nextCase = 5;
                            continue outer;
                        case 5:
                            target[index] = value;
                            target = decoded;
                            index = 7;
                            encoded = "";
                            nextCase = 6;
                            continue outer;
                        case 6:
                            target[index] = value;
                            target = decoded;
                            index = 8;
                            encoded = "";
                            nextCase = 7;
                            continue outer;
                        case 7:
                            target[index] = value;
                            messages = decoded;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            nextCase = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }

    public LostPasswordController() {
        super();
        // The form view and the success view are fixed JSP views, and cancelling redirects to an
        // empty relative location.
        setFormView(new JstlView(messages[6]));
        setSuccessView(new JstlView(messages[5]));
        setCancelView(new RedirectView(""));
    }

    @Override
    public void init(ServletConfig servletConfig) throws ServletException {
        // A missing parameter falls back to the default, but a non-numeric value makes
        // Integer.parseInt throw NumberFormatException, so init fails before super.init runs;
        // negative values are accepted and give a date in the past.
        String expiresDays = servletConfig.getInitParameter(messages[8]);
        expiresAfterDays = (expiresDays != null) ? Integer.parseInt(expiresDays) : DEFAULT_EXPIRES_DAYS;
        // Called after expiresAfterDays is set, so the period is in place before any inherited
        // setup runs.
        super.init(servletConfig);
    }

    @Override
    protected View onSubmit(RequestContext requestContext, ResponseContext responseContext) {
        // The reset runs first so that the response result already holds its success or error key
        // when the inherited submit handling picks the view.
        resetLostPassword(requestContext, responseContext);
        return super.onSubmit(requestContext, responseContext);
    }

    private void resetLostPassword(RequestContext requestContext, ResponseContext responseContext) {
        ResponseResult result = responseContext.getResult();
        FormData data = new FormData(requestContext);
        // A domain that is not found becomes null, and findAccount then returns null without a
        // lookup, so both cases end up in the OperationException branch.
        Domain domain = findDomainNamed(data.domain);
        Account account = findAccount(domain, data.username);
        try {
            // Throws for a missing domain or account, an account that may not change its password,
            // a missing email address, or any invalid address in the list.
            assertOperationAllowed(domain, account);

            // The expiry is computed at submit time, for example now plus 10 days with the
            // default, and the URL of the current request is passed along with it.
            domain.resetPassword(new PasswordResetRequest(account, data.calculateExpirationDate(), URI.create(data.requestUrl)));
            result.setSuccessKey(messages[3], data.username);
        } catch (OperationException skip) {
            logger.log(Level.CONFIG, messages[0], skip);
            result.setSuccessKey(messages[3], data.username);
        } catch (EventException e) {
            logger.log(Level.WARNING, messages[2], e);
            result.setErrorKey(messages[1]);
        }
    }

    @Override
    protected Map<String, Object> referenceData(RequestContext requestContext, ResponseContext responseContext) {
        // The map holds a single entry, a LoginViewHelper built from the current request, exposed
        // to the form view under a fixed key.
        Map<String, Object> map = new HashMap<String, Object>();

        map.put(messages[7], new LoginViewHelper(requestContext));

        return map;
    }

    @Override
    protected void validate(RequestContext requestContext, ResponseResult result) {
        // Validation builds its own FormData from the request, separate from the one made on
        // submit, so both read the same parameters.
        new FormData(requestContext).validate(result);
    }

    private void assertOperationAllowed(Domain domain, Account account) throws OperationException {
        // Every condition must hold; the null checks come first so the account methods are never
        // called on a missing account.
        if (!(domain != null && account != null && account.getPasswordChangingAllowed() && account.getEmailAddress() != null)) {
            throw new OperationException();
        }

        // The stored email field may hold several addresses joined by a separator, and each piece
        // is checked on its own; a single invalid piece rejects the whole request.
        String[] emailAddresses = StringUtils.split(account.getEmailAddress(), messages[4], false);
        for (String emailAddress : emailAddresses) {
            if (!new EmailAddress(emailAddress).isValid()) {
                throw new OperationException();
            }
        }
    }

    /**
     * Any exception from the account lookup, checked or not, is turned into null, so a lookup
     * error looks the same as an unknown user.
     */
    private Account findAccount(Domain domain, String username) {
        if (domain == null) {
            return null;
        }

        try {
            return domain.lookupAccount(new AccountLookupRequest(username)).getAccount();
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * Only EventException is mapped to null here; other runtime exceptions from the domain lookup
     * propagate to the caller.
     */
    private Domain findDomainNamed(String domain) {
        try {
            return getApplicationContext().lookupDomain(new DomainNameListener(domain)).getDomain();
        } catch (EventException notFound) {
            return null;
        }
    }

    /**
     * A checked exception used only inside this class to leave resetLostPassword's happy path when
     * a check fails; it carries no message.
     */
    private static class OperationException extends Exception {
    }

    /**
     * A non-static inner class because calculateExpirationDate reads the controller's
     * expiresAfterDays.
     */
    private class FormData {

        /**
         * Null when the request has no domain parameter, since null is passed as the default.
         */
        public final String domain;
        /**
         * Null when the request has no username parameter, for the same reason.
         */
        public final String username;
        /**
         * Taken from the servlet request URL each time a FormData is built.
         */
        public final String requestUrl;

        private static final String[] formMessages;

        // decodes the form's parameter names and message keys
        static {
            String[] decoded = new String[4];
            String[] target = decoded;
            int index = 0;
            String encoded = "";
            int nextCase = -1;
            outer: while (true) {
                int currentCase = nextCase;
                char[] chars = encoded.toCharArray();
                int length = chars.length;
                int position = 0;
                int limit = length;
                char[] buffer = chars;
                int state;
                if (length <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state == 0) {
                        char[] work = buffer;
                        int offset = position;
                        while (true) {
                            char ch = work[offset];
                            int mask;
                            switch (position % 5) {
                                case 0:
                                    mask = 114;
                                    break;
                                case 1:
                                    mask = 69;
                                    break;
                                case 2:
                                    mask = 95;
                                    break;
                                case 3:
                                    mask = 91;
                                    break;
                                default:
                                    mask = 69;
                                    break;
                            }
                            work[offset] = (char) (ch ^ mask);
                            position++;
                            if ((limit = limit) != 0) {
                                break;
                            }
                            work = buffer;
                            offset = limit;
                        }
                        state = 1;
                        continue;
                    }
                    if ((limit = limit) <= position) {
                        String value = new String(buffer).intern();
                        int offset = limit;
                        switch (currentCase) {
                            case 0:
                                target[index] = value;
                                target = decoded;
                                index = 2;
                                encoded = "";
                                nextCase = 1;
                                continue outer;
                            case 1:
                                target[index] = value;
                                target = decoded;
                                index = 3;
                                encoded = "";
                                nextCase = 2;
                                continue outer;
                            case 2:
                                target[index] = value;
                                formMessages = decoded;
                                break outer;
                            default:
                                target[index] = value;
                                target = decoded;
                                index = 1;
                                encoded = "";
                                nextCase = 0;
                                continue outer;
                        }
                    }
                    state = 0;
                }
            }
        }

        private FormData(RequestContext requestContext) {
            this.domain = requestContext.getParameter(formMessages[3], null);
            this.username = requestContext.getParameter(formMessages[2], null);
            this.requestUrl = requestContext.getRequest().getRequestURL().toString();
        }

        /**
         * Only one error key is set: a missing domain wins, so a request missing both fields
         * reports only the domain error.
         */
        public void validate(ResponseResult result) {
            if (domain == null) {
                result.setErrorKey(formMessages[1]);
            } else if (username == null) {
                result.setErrorKey(formMessages[0]);
            }
        }

        public Date calculateExpirationDate() {
            // Uses the default time zone and locale; adding to DAY_OF_MONTH rolls over month and
            // year ends, so 25 January plus 10 days gives 4 February.
            Calendar date = Calendar.getInstance();
            date.add(Calendar.DAY_OF_MONTH, expiresAfterDays);
            return date.getTime();
        }
    }
}
