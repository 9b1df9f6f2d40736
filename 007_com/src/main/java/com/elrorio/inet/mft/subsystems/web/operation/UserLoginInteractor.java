/*
 * Handles a username/password login submitted over HTTP and turns its outcome into a
 * LoginRedirection. call first records whether the current session is in the lost-password reset
 * flow and invalidates an established session. It then runs validate, whose checks depend on
 * whether the request is an automatic login, and asks the domain's DomainService to open a server
 * session and log in. A required one-time password leads to a two-step redirection, a
 * FlagException to a password-reset redirection, and success to accountLoginRedirection.
 * Validation and process failures set the reset flag again on a newly created session before
 * rethrowing, so the flag survives the invalidation done at the start.
 */
package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.ServerSession;
import com.elrorio.inet.mft.AccessRequest;
import com.elrorio.inet.mft.SchemeEvent;
import com.elrorio.inet.mft.operation.FlagException;
import com.elrorio.inet.mft.operation.OtpRequiredException;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.CaptchaValidator;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.ProcessException;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.CustomRedirection;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.OtpLoginRedirection;
import com.elrorio.inet.vfs.ResetPasswordRedirection;
import com.elrorio.util.PostException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.core.Cookie;

public class UserLoginInteractor implements Interactor<UserLoginData, LoginRedirection> {

    private final HttpServletRequest request;
    private final HttpServletResponse response;
    /**
     * Cookie from the request that holds the challenge value; it may be null, and
     * assertCookieSupported rejects that only for the request method it checks.
     */
    private final Cookie challengeCookie;

    /**
     * Error keys built once at class load; every messages[n] below refers to a position in this
     * array.
     */
    private static final String[] messages;

    static {
        // Messages are stored as length-prefixed chunks, each masked with its block key and a 7-step pattern
        final String[] blocks = {"", ""};
        final int[] blockKeys = {54, 38};
        final int[] pattern = {99, 48, 32, 7, 119, 100, 80};
        // Sized for fourteen entries; the highest index used in this class is 13.
        final String[] decoded = new String[14];
        int count = 0;
        for (int block = 0; block < blocks.length; block++) {
            final String data = blocks[block];
            // Only the first chunk's length is fixed here; each later length is read from the
            // character that follows the previous chunk.
            int chunkLength = '\u0016';
            // Starts at -1 because each pass first steps one character forward: on the first pass
            // to index 0, on later passes past the length character read at the end of the
            // previous pass.
            int offset = -1;
            while (true) {
                offset++;
                final char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
                int index = 0;
                do {
                    // Each character is XORed with the block key combined with the pattern entry
                    // at its position modulo 7, so the mask repeats every seven characters within
                    // a chunk.
                    chars[index] = (char) (chars[index] ^ (blockKeys[block] ^ pattern[index % 7]));
                    index++;
                } while (index < chars.length);
                // Entries are filled in order across both blocks, so a message's index is its
                // overall chunk position.
                decoded[count++] = new String(chars).intern();
                offset += chunkLength;
                // Stops when a chunk ends at or past the end of the data, where no length
                // character follows.
                if (offset >= data.length()) {
                    break;
                }
                chunkLength = data.charAt(offset);
            }
        }
        messages = decoded;
    }

    public UserLoginInteractor(final HttpServletRequest request,
                               final HttpServletResponse response,
                               final Cookie challengeCookie) {
        this.request = request;
        this.response = response;
        this.challengeCookie = challengeCookie;
    }

    @Override
    public LoginRedirection call(final UserLoginData data,
                                 final OperationContext context)
            throws OperationException, Validator.ValidationException {

        // Read before invalidateActiveSession, because invalidating discards the session attribute
        // that holds the flag.
        final boolean resetLostPasswordFlow = resetLostPasswordFlow();

        // An earlier, valid session is dropped before the login; the reset flag is the only state
        // restored afterwards, and only on failure.
        invalidateActiveSession();

        try {
            validate(data, context);

            final Account account;
            try {
                // A failed domain lookup falls to the generic Exception handler below and becomes
                // a validation error.
                final DomainService operation =
                        context.server.agentOperations.forDomain(data.domain);

                final ServerSession session = operation.openSession(request);

                try {
                    account = operation
                            .login(new PasswordCredentials(
                                    data.username,
                                    data.password
                            ),
                                    session,
                                    request,
                                    !resetLostPasswordFlow
                            );
                } catch (final OtpRequiredException e) {
                    // The login is not finished here; the opened session and OTP details are
                    // stored for the challenge step.
                    return start2StepAuthentication(
                            data.domain,
                            e.account,
                            e.password,
                            session
                    );
                } catch (final FlagException e) {
                    // An error message is deferred to the response only when the flag is false; in
                    // both cases the user goes to password reset under the domain name reported by
                    // the service.
                    if (!e.flag) {
                        WebTools.deferResponseResult(
                                request,
                                ResponseResult.error(messages[13])
                        );
                    }

                    return new ResetPasswordRedirection(
                            operation.domainName(),
                            data.username,
                            data.continuePath
                    );
                }
            } catch (final ProcessException | Validator.ValidationException e) {
                throw e;
            } catch (final Exception e) {
                throw new Validator.ValidationException(
                    request.isSecure() ? messages[10] : messages[12]
                );
            }

            return accountLoginRedirection(
                account,
                data.domain,
                data.continuePath
            );
        } catch (final ProcessException e) {
            // The reset flag is restored before a ProcessException's error key is turned into a
            // ValidationException.
            markNewSessionResetLostPasswordFlow(resetLostPasswordFlow);
            throw new Validator.ValidationException(e.getErrorKey());
        } catch (final Validator.ValidationException e) {
            markNewSessionResetLostPasswordFlow(resetLostPasswordFlow);
            throw e;
        } catch (final Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    /**
     * Automatic logins skip the request method, credential and challenge-cookie checks. Both paths
     * run the non-SSO permission, scheme and captcha checks in the same relative order, and the
     * first failing check throws.
     */
    private void validate(final UserLoginData data,
                          final OperationContext context)
            throws Validator.ValidationException {

        if (isAutoLogin(data)) {
            assertNonSsoLoginAllowed(data, context);
            assertSchemeSupported(data, context);
            assertCaptchaMatches(data, context);
        } else {
            assertNonSsoLoginAllowed(data, context);
            assertSchemeSupported(data, context);
            assertRequestMethodSupported();
            assertCaptchaMatches(data, context);
            assertCredentialsProvided(data);
            assertCookieSupported(data);
        }
    }

    private OtpLoginRedirection start2StepAuthentication(
            final String domain,
            final Account account,
            final String otpPassword,
            final ServerSession session
    ) {
        // The server session opened for the login attempt is kept in the HTTP session so it is
        // still available after this request.
        SessionParameter.CURRENT_SESSION.set(request.getSession(), session);

        final UserChallengeData challengeData = new UserChallengeData();
        challengeData.setOtpCredentials(
            domain,
            account.getOtpSharedSecret() == null ? otpPassword : null,
            request
        );
        return new OtpLoginRedirection();
    }

    /**
     * A required password reset takes priority over any continue path, and a null or empty
     * continue path falls back to the account's own redirection. For example, continuePath "" with
     * no reset required returns account.getLoginRedirection().
     */
    private LoginRedirection accountLoginRedirection(
            final Account account,
            final String domain,
            final String continuePath) {

        if (account.isPasswordResetRequired()) {
            return new ResetPasswordRedirection(
                domain,
                account.getLogin(),
                continuePath,
                account.getLoginRedirection()
            );
        } else if (continuePath == null || continuePath.isEmpty()) {
            return account.getLoginRedirection();
        } else {
            return new CustomRedirection(continuePath);
        }
    }

    private boolean isAutoLogin(final UserLoginData data) {
        return data.autoLoginRequest(request);
    }

    /**
     * A failed domain lookup here returns true, so it is not treated as a denial and the same
     * lookup in call later fails into its generic handler. A failure while posting the
     * AccessRequest returns false and blocks the login.
     */
    private boolean isNonSsoLoginAllowed(final String domain,
                                         final OperationContext context) {
        final DomainService operation;
        try {
            operation = context.server.agentOperations
                    .forDomain(domain);
        } catch (final Exception e) {
            return true;
        }
        try {
            return operation.eventContext().post(new AccessRequest()).allowed;
        } catch (final Exception e) {
            return false;
        }
    }

    public boolean resetLostPasswordFlow() {
        // getSession(false) means checking the flag never creates a session; only an attribute
        // equal to Boolean.TRUE counts as set.
        final HttpSession session = request.getSession(false);

        return Boolean.TRUE.equals(
            SessionParameter.LOST_PASSWORD_RESET_FLOW.of(session)
        );
    }

    private void markNewSessionResetLostPasswordFlow(
        final boolean resetLostPasswordFlow
    ) {
        if (resetLostPasswordFlow) {
            final HttpSession session = request.getSession(true);
            // Only a session created by this request gets the flag, so an existing session is left
            // unchanged.
            if (session.isNew()) {
                SessionParameter.LOST_PASSWORD_RESET_FLOW.set(
                    session,
                    Boolean.TRUE
                );
            }
        }
    }

    private void assertSchemeSupported(
        final UserLoginData data, final OperationContext context
    ) throws Validator.ValidationException {
        // The domain must be non-blank before the scheme is checked.
        Validator.Util.assertStringValid(data.domain, messages[3]);
        try {
            // A PostException while posting the scheme event means the scheme is rejected; the
            // error key differs for secure and insecure requests.
            context.eventContext.post(new SchemeEvent(request.getScheme()));
        } catch (final PostException e) {
            Validator.Util.fail(
                request.isSecure() ? messages[9] : messages[0]
            );
        }
    }

    private void assertNonSsoLoginAllowed(
        final UserLoginData data, final OperationContext context
    ) throws Validator.ValidationException {
        Validator.Util.assertIsTrue(isNonSsoLoginAllowed(data.domain, context), messages[8]);
    }

    private void assertCaptchaMatches(final UserLoginData data,
                                      final OperationContext context
    ) throws Validator.ValidationException {
        // The settings are read on every call, so a change to the captcha requirement applies to
        // the next login.
        if (context.server.webSettings.current().isCaptchaRequired()) {
            final CaptchaValidator validator = new CaptchaValidator();
            validator.assertMatches(data.captchaInput, data.captchaChallenge);
        }
    }

    private void assertCredentialsProvided(
        final UserLoginData data
    ) throws Validator.ValidationException {
        Validator.Util.assertStringValid(data.domain,  messages[5]);
        Validator.Util.assertStringValid(data.username, messages[6]);
    }

    private void assertCookieSupported(
        final UserLoginData data
    ) throws Validator.ValidationException {

        // The challenge cookie is checked only when the request method matches messages[4]. The
        // cookie must exist, hold a non-blank value and equal the submitted cookieChallenge.
        if (messages[4].equalsIgnoreCase(request.getMethod())) {
            Validator.Util.assertNotNull(challengeCookie, messages[11]);
            Validator.Util.assertStringValid(challengeCookie.getValue(), messages[2]);
            Validator.Util.assertIsTrue(
                    challengeCookie.getValue().equals(data.cookieChallenge),
                    messages[2]
            );

            // Cleared only after all checks pass, so a failed attempt keeps the cookie.
            clearChallengeCookie(challengeCookie);
        }
    }


    /**
     * Sends a replacement cookie with the same name and path, no value and max age 0; under
     * servlet cookie rules this tells the client to delete it.
     */
    private void clearChallengeCookie(final Cookie cookie) {
        final javax.servlet.http.Cookie resetCookie =
            new javax.servlet.http.Cookie(cookie.getName(), null);
        // The secure attribute follows the current request rather than the original cookie.
        resetCookie.setSecure(request.isSecure());
        resetCookie.setPath(cookie.getPath());
        resetCookie.setVersion(cookie.getVersion());
        resetCookie.setHttpOnly(true);
        resetCookie.setMaxAge(0);

        response.addCookie(resetCookie);
    }

    private void assertRequestMethodSupported() throws Validator.ValidationException {
        // Rejects any request method other than the one held in messages[7], compared ignoring
        // case.
        Validator.Util.assertIsTrue(
            messages[7].equalsIgnoreCase(request.getMethod()),
            messages[1]
        );
    }

    private void invalidateActiveSession() {
        final HttpSession session = request.getSession(false);
        // Only a session that existed before this request and whose requested id is still valid is
        // invalidated; a session created during this request is kept.
        if (session != null
            && !session.isNew()
            && request.isRequestedSessionIdValid()
        ) {
            session.invalidate();
        }
    }
}
