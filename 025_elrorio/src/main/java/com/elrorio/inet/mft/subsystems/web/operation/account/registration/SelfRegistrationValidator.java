package com.elrorio.inet.mft.subsystems.web.operation.account.registration;

import com.elrorio.inet.mft.SelfRegistrationConfigurationEvent;
import com.elrorio.inet.mft.management.descriptors.SelfRegistrationConfiguration;
import com.elrorio.inet.mft.subsystems.security.access.PasswordComplianceService;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.PasswordComplianceMessages;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.PasswordValidator;
import com.elrorio.inet.mft.transport.web.captcha.Challenge;
import com.elrorio.inet.mft.transport.web.captcha.ChallengeFormat;
import com.elrorio.inet.mft.transport.web.captcha.JCaptchaService;
import com.elrorio.inet.mftserver.operation.DomainAuthenticator;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;

public class SelfRegistrationValidator implements Validator
{
    private static final String NAME_REGEXP;

    static
    {
        // decodes the message table from two encoded parts; every chunk after the first of a part is preceded by its length
        String[] tmp = new String[15];
        int idx = 0;
        String data = "";
        int length = data.length();
        int chunkLength = '(';
        int pos = -1;
        int seed = 75;
        boolean secondPart = false;

        StringBuilder inc = new StringBuilder();
        char[] cur;

        while (true)
        {
            inc.setLength(0);
            pos++;
            cur = data.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < cur.length; j++)
            {
                switch (j % 7)
                {
                    case 0:
                        inc.append((char) ((cur[j] ^ seed) ^ (char) 119));
                        break;
                    case 1:
                        inc.append((char) ((cur[j] ^ seed) ^ (char) 51));
                        break;
                    case 2:
                        inc.append((char) ((cur[j] ^ seed) ^ (char) 32));
                        break;
                    case 3:
                        inc.append((char) ((cur[j] ^ seed) ^ (char) 18));
                        break;
                    case 4:
                        inc.append((char) ((cur[j] ^ seed) ^ (char) 63));
                        break;
                    case 5:
                        inc.append((char) ((cur[j] ^ seed) ^ (char) 65));
                        break;
                    default:
                        inc.append((char) ((cur[j] ^ seed) ^ (char) 82));
                        break;
                }
            }
            tmp[idx++] = inc.toString().intern();

            if ((pos += chunkLength) < length)
            {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart)
            {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = '\'';
            pos = -1;
            seed = 71;
            secondPart = true;
        }

        validationMessages = tmp;
        NAME_REGEXP = tmp[14];
    }

    private static final int MAX_NAME_LENGTH = 256;

    private static final String[] validationMessages;

    public void assertRegistrationAllowed(SelfRegistrationData data, OperationContext context) throws ValidationException
    {
        Util.assertStringValid(data.domain, validationMessages[6], data.domain);
        String notice = SelfRegistrationData.getRegistrationNotice();
        SelfRegistrationConfiguration configuration = configurationFor(data.domain, context);
        Util.assertIsTrue(configuration != null && configuration.isEnabled(), validationMessages[9], data.domain);
        if (notice != null)
        {
            Parameters.setFlags(new String[3]);
        }
    }

    public void assertNameValid(String name) throws ValidationException
    {
        Util.assertIsTrue(name != null && name.length() <= 256 && name.matches(validationMessages[1]), validationMessages[12]);
    }

    public void assertCaptchaMatches(SelfRegistrationData data, OperationContext context) throws ValidationException
    {
        if (context.server.selfRegistrationService.getSettings().getCaptchaRequired())
        {
            Util.assertStringValid(data.captchaChallenge, validationMessages[0]);
            try
            {
                Challenge challenge = ChallengeFormat.parse(data.captchaChallenge);
                Util.assertIsTrue(JCaptchaService.getInstance().validateInput(challenge, data.captchaInput),
                    validationMessages[10]);
            }
            catch (ChallengeFormat.ParseException e)
            {
                Util.fail(validationMessages[10]);
            }
        }
    }

    public void assertTermsAgreed(SelfRegistrationData data) throws ValidationException
    {
        Util.assertIsTrue(data.termsAgreed, validationMessages[5]);
    }

    public void assertEmailValid(SelfRegistrationData data) throws ValidationException
    {
        Util.assertEmailValid(data.emailAddress, validationMessages[8]);
    }

    public void assertLoginValid(SelfRegistrationData data, OperationContext context) throws ValidationException
    {
        try
        {
            String login = context.server.selfRegistrationService.getSettings().getUseEmailAddressAsLogin() ? data.emailAddress : data.login;
            Util.assertStringValid(login, validationMessages[4]);
            DomainAuthenticator domainAuthenticator = context.server.domainAuthenticators.forDomain(data.domain);
            domainAuthenticator.assertUsernameCompliant(login);
            Util.assertIsTrue(!context.server.userRegistry.userExists(data.domain, login), validationMessages[2]);
        }
        catch (PasswordComplianceService.UsernameNotCompliantException e)
        {
            Util.fail(validationMessages[3]);
        }
        catch (ValidationException x)
        {
            throw x;
        }
        catch (Exception e)
        {
            Util.fail(validationMessages[11]);
        }
    }

    public void assertPasswordValid(SelfRegistrationData data, OperationContext context) throws ValidationException
    {
        Util.assertStringValid(data.password, validationMessages[7]);
        String notice = SelfRegistrationData.getRegistrationNotice();
        Util.assertIsTrue(data.password.equals(data.confirmPassword), validationMessages[13]);
        PasswordValidator validator = new PasswordValidator();
        validator.assertPasswordCompliant(data.password, data.domain, context, new PasswordComplianceMessages.SelfRegistrationMessages());
        if (Parameters.getFlags() != null)
        {
            SelfRegistrationData.setRegistrationNotice("");
        }
    }

    private SelfRegistrationConfiguration configurationFor(String domainName, OperationContext context)
    {
        try
        {
            context.server.domainAuthenticators.forDomain(domainName);
            SelfRegistrationConfigurationEvent service = context.eventContext.post(new SelfRegistrationConfigurationEvent(domainName));
            return service.getConfiguration();
        }
        catch (NotFoundException e)
        {
            return null;
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
