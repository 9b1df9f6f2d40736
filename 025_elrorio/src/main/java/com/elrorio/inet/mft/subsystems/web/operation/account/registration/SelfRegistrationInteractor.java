package com.elrorio.inet.mft.subsystems.web.operation.account.registration;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.operation.OperationException2;

public class SelfRegistrationInteractor implements Interactor<SelfRegistrationData, Void>
{
    @Override
    public Void call(SelfRegistrationData argument, OperationContext context) throws Validator.ValidationException
    {
        validate(argument, context);
        try
        {
            context.server.selfRegistrationService.register(argument.domain, argument.username, argument.login, argument.emailAddress, argument.password.toCharArray(), argument.requestUri);
        }
        catch (OperationException2 e)
        {
            throw new Validator.ValidationException(errorMessages[0]);
        }
        catch (Throwable e)
        {
            throw new Validator.ValidationException(errorMessages[1]);
        }
        return null;
    }

    private void validate(SelfRegistrationData data, OperationContext context) throws Validator.ValidationException
    {
        SelfRegistrationValidator validator = new SelfRegistrationValidator();
        validator.assertTermsAgreed(data);
        validator.assertCaptchaMatches(data, context);
        validator.assertRegistrationAllowed(data, context);
        validator.assertNameValid(data.username);
        validator.assertLoginValid(data, context);
        validator.assertPasswordValid(data, context);
        validator.assertEmailValid(data);
    }

    private static final String[] errorMessages;

    static
    {
        // decodes the message table; every chunk after the first is preceded by its length
        String[] tmp = new String[2];
        int idx = 0;
        String data = "";
        int length = data.length();
        int chunkLength = '!';
        int pos = -1;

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
                        inc.append((char) ((cur[j] ^ 98) ^ (char) 118));
                        break;
                    case 1:
                        inc.append((char) ((cur[j] ^ 98) ^ (char) 107));
                        break;
                    case 2:
                        inc.append((char) ((cur[j] ^ 98) ^ (char) 8));
                        break;
                    case 3:
                        inc.append((char) ((cur[j] ^ 98) ^ (char) 19));
                        break;
                    case 4:
                        inc.append((char) ((cur[j] ^ 98) ^ (char) 85));
                        break;
                    case 5:
                        inc.append((char) ((cur[j] ^ 98) ^ (char) 110));
                        break;
                    default:
                        inc.append((char) ((cur[j] ^ 98) ^ (char) 121));
                        break;
                }
            }
            tmp[idx++] = inc.toString().intern();
            if ((pos += chunkLength) >= length)
            {
                break;
            }
            chunkLength = data.charAt(pos);
        }

        errorMessages = tmp;
    }

}
