package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.LoginSession;
import com.elrorio.inet.mft.NonSsoLoginEvent;
import com.elrorio.inet.mft.SchemeEvent;
import com.elrorio.inet.vfs.PasswordResetRequiredException;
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
import com.elrorio.util.EventException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.core.Cookie;

public class UserLoginInteractor implements Interactor<UserLoginData, LoginRedirection>
{
    //members
    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final Cookie challengeCookie;
    
    //constructors
    public UserLoginInteractor(HttpServletRequest request, HttpServletResponse response, Cookie challengeCookie)
    {
        this.request = request;
        this.response = response;
        this.challengeCookie = challengeCookie;
    }
    
    //operations
    @Override
    public LoginRedirection call(UserLoginData data, OperationContext context) throws OperationException, Validator.ValidationException
    {
        boolean resetLostPasswordFlow = resetLostPasswordFlow();
        
        invalidateActiveSession();
        try
        {
            validate(data, context);

            Account account;
            try
            {
                DomainService domain = context.server.domains.find(data.domain);
                LoginSession session = domain.createSession(request);
                
                try
                {
                    account = domain.authenticate(new PasswordCredentials(data.username, data.password), session, request, !resetLostPasswordFlow);
                }
                catch (OtpRequiredException e)
                {
                    return start2StepAuthentication(data.domain, e.account, e.otpDestination, session);
                }
                catch (PasswordResetRequiredException e)
                {
                    if (!e.resetAllowed)
                        WebTools.deferResponseResult(request, ResponseResult.error(messageKeys[7]));
                    
                    return new ResetPasswordRedirection(domain.getName(), data.username, data.continuePath);
                }
            }
            catch (ProcessException | Validator.ValidationException e)
            {
                throw e;
            }
            catch (Exception e)
            {
                throw new Validator.ValidationException(request.isSecure() ?
                    messageKeys[9] :
                    messageKeys[13]);
            }
            
            return accountLoginRedirection(account, data.domain, data.continuePath);
        }
        catch (ProcessException e)
        {
            markNewSessionResetLostPasswordFlow(resetLostPasswordFlow);
            throw new Validator.ValidationException(e.getErrorKey());
        }
        catch (Validator.ValidationException e)
        {
            markNewSessionResetLostPasswordFlow(resetLostPasswordFlow);
            throw e;
        }
        catch (Throwable e)
        {
            throw OperationException.wrap(e);
        }
    }

    private void validate(UserLoginData data, OperationContext context) throws Validator.ValidationException
    {
        boolean flagSet = OperationException.isFlagSet();

        if (data.autoLoginRequest(request))
        {
            assertAutoLoginAllowed(data, context);
            assertNonSsoLoginAllowed(data, context);
            assertSchemeSupported(data, context);
            assertCaptchaMatches(data, context);
            // with the flag set, auto-login requests skip the remaining checks
            if (flagSet)
                return;
        }
        assertNonSsoLoginAllowed(data, context);
        assertSchemeSupported(data, context);
        assertRequestMethodSupported();
        assertCaptchaMatches(data, context);
        assertCredentialsProvided(data);
        assertCookieSupported(data);
    }

    private OtpLoginRedirection start2StepAuthentication(String domain, Account account, String otpDestination, LoginSession session)
    {
        SessionParameter.CURRENT_SESSION.set(request.getSession(), session);
        new UserChallengeData().setOtpCredentials(domain,
            account.getOtpSharedSecret() == null ? otpDestination : null,
            request);

        return new OtpLoginRedirection();
    }

    private LoginRedirection accountLoginRedirection(Account account, String domain, String continuePath)
    {
        if (account.isPasswordResetRequired())
            return new ResetPasswordRedirection(domain, account.getLogin(),
                continuePath, account.getLoginRedirection());
        
        if (continuePath != null && !continuePath.isEmpty())
            return new CustomRedirection(continuePath);
        
        return account.getLoginRedirection();
    }

    private boolean nonSsoLoginAllowed(String domain, OperationContext context)
    {
        try
        {
            NonSsoLoginEvent event = context.server.domains.find(domain).getEventClient().post(new NonSsoLoginEvent());
            
            return event.allowed;
        }
        catch (Exception e)
        {
            //NOTE do nothing
        }
        
        return true;
    }
    
    public boolean resetLostPasswordFlow()
    {
        return Boolean.TRUE.equals(SessionParameter.LOST_PASSWORD_RESET_FLOW.of(request.getSession(false)));
    }
    
    private void markNewSessionResetLostPasswordFlow(boolean resetLostPasswordFlow)
    {
        if (resetLostPasswordFlow)
        {
            HttpSession session = request.getSession(true);
            if (session.isNew())
                SessionParameter.LOST_PASSWORD_RESET_FLOW.set(session, Boolean.TRUE);
        }
    }

    private void assertSchemeSupported(UserLoginData data, OperationContext context) throws Validator.ValidationException
    {
        Validator.Util.assertStringValid(data.domain, messageKeys[1]);

        try
        {
            context.eventContext.post(new SchemeEvent(request.getScheme()));
        }
        catch (EventException e)
        {
            Validator.Util.fail(request.isSecure() ?
                messageKeys[10] :
                messageKeys[14]);
        }
    }
    
    private void assertNonSsoLoginAllowed(UserLoginData data, OperationContext context) throws Validator.ValidationException
    {
        Validator.Util.assertIsTrue(nonSsoLoginAllowed(data.domain, context), messageKeys[3]);
    }

    private void assertAutoLoginAllowed(UserLoginData data, OperationContext context) throws Validator.ValidationException
    {
        if (data.autoLoginRequest(request) && !context.server.settings.get().isAutoLoginAllowed())
            Validator.Util.fail(messageKeys[6]);
    }

    private void assertCaptchaMatches(UserLoginData data, OperationContext context) throws Validator.ValidationException
    {
        if (context.server.settings.get().isCaptchaRequired())
            new CaptchaValidator().assertMatches(data.captchaInput, data.captchaChallenge);
    }

    private void assertCredentialsProvided(UserLoginData data) throws Validator.ValidationException
    {
        Validator.Util.assertStringValid(data.domain, messageKeys[2]);
        Validator.Util.assertStringValid(data.username, messageKeys[5]);
    }

    private void assertCookieSupported(UserLoginData data) throws Validator.ValidationException
    {
        if (messageKeys[11].equalsIgnoreCase(request.getMethod()))
        {
            Validator.Util.assertNotNull(challengeCookie, messageKeys[8]);
            Validator.Util.assertStringValid(challengeCookie.getValue(), messageKeys[12]);
            Validator.Util.assertIsTrue(challengeCookie.getValue().equals(data.getCookieChallenge()), messageKeys[12]);
            
            clearChallengeCookie(challengeCookie);
        }
    }

    private void clearChallengeCookie(Cookie cookie)
    {
        javax.servlet.http.Cookie cookie2 = new javax.servlet.http.Cookie(cookie.getName(), null);
        cookie2.setSecure(request.isSecure());
        cookie2.setPath(cookie.getPath());
        cookie2.setVersion(cookie.getVersion());
        cookie2.setHttpOnly(true);
        cookie2.setMaxAge(0);
        response.addCookie(cookie2);
    }

    private void assertRequestMethodSupported() throws Validator.ValidationException
    {
        Validator.Util.assertIsTrue(messageKeys[0].equalsIgnoreCase(request.getMethod()),
            messageKeys[4]);
    }

    private void invalidateActiveSession()
    {
        HttpSession session = request.getSession(false);
        if (session != null && !session.isNew() && request.isRequestedSessionIdValid())
            session.invalidate();
    }

    private static final String[] messageKeys;

    // decodes the packed, length-prefixed keys of both parts
    static
    {
        String[] keys = new String[15];
        int count = 0;
        String[] packed = { "", "" };
        int[] firstLengths = { '\u0004', '\u0016' };
        int[] seeds = { 5, 46 };
        for (int part = 0; part < packed.length; part++)
        {
            String source = packed[part];
            int chunkLength = firstLengths[part];
            int offset = -1;
            do
            {
                offset++;
                char[] chars = source.substring(offset, offset + chunkLength).toCharArray();
                for (int i = 0; i < chars.length; i++)
                {
                    int mask;
                    switch (i % 7)
                    {
                        case 0:
                            mask = 64;
                            break;
                        case 1:
                            mask = 92;
                            break;
                        case 2:
                            mask = 74;
                            break;
                        case 3:
                            mask = 16;
                            break;
                        case 4:
                            mask = 36;
                            break;
                        case 5:
                            mask = 106;
                            break;
                        default:
                            mask = 9;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (seeds[part] ^ mask));
                }
                keys[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset < source.length())
                    chunkLength = source.charAt(offset);
            }
            while (offset < source.length());
        }
        messageKeys = keys;
    }
}
