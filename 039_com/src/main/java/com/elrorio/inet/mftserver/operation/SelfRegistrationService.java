package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.SelfRegistrationData;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.SelfRegistrationRequest;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.AccountTemplateLookupRequest;
import com.elrorio.inet.mft.AccountEvent;
import com.elrorio.inet.mft.management.descriptors.SelfRegistrationConfiguration;
import com.elrorio.inet.mft.transport.events.UserRegisteredEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.EventException;
import com.elrorio.util.Clock;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.RandomStringGenerator;
import com.elrorio.util.StringSource;
import com.elrorio.util.service.AbstractService;

import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SelfRegistrationService extends AbstractService<AdministratorService>
{
    //region Fields
    private volatile SelfRegistrationServiceDescriptor descriptor;
    private final Logger logger;
    //endregion

    //region Constructors
    public SelfRegistrationService(SelfRegistrationServiceDescriptor descriptor)
    {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        logger = Logger.getLogger(strings(0x4));
    }
    //endregion

    //region Public
    public SelfRegistrationServiceDescriptor getDescriptor()
    {
        return descriptor;
    }

    public void setDescriptor(SelfRegistrationServiceDescriptor descriptor) throws Exception
    {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
    }

    public void register(String domain, String username, String loginName, String emailAddress, char[] password, URI linkLocation) throws RegistrationException
    {
        try
        {
            ensureRegistrationEnabled(domain);
            CredentialPair credential = new CredentialPair(domain, randomStrings.generate());
            SelfRegistrationData data = new SelfRegistrationData();
            data.setDomain(domain);
            data.setUsername(username);
            data.setLogin(descriptor.getUseEmailAddressAsLogin() ? emailAddress : loginName);
            data.setEmailAddress(emailAddress);
            data.setPassword(password);
            data.setChallenge(credential.secret);
            data.setCreationTime(Clock.now());
            URI link = new URI(linkLocation.getScheme(),null,linkLocation.getHost(),linkLocation.getPort(), strings(0x2),strings(0x7)+CredentialCodec.encode(credential),null);
            owner.mailService.sendRegistrationLink(data.getEmailAddress(),data.getUsername(), link);
            owner.registrationStore.add(data);
        }
        catch (Exception ex)
        {
            logFailed(strings(0x5), ex);
            throw new RegistrationException(ex);
        }
    }

    public Account confirmRegistration(CredentialPair credential) throws RegistrationException
    {
        try
        {
            SelfRegistrationData data = owner.registrationStore.find(credential.key, credential.secret);
            EventContext domain = getDomainContext(data.getDomain());
            ensureRegistrationEnabled(domain.getName());
            ensureLoginAvailable(domain,data);
            Account account = createAccount2(domain, data);
            dispatchAccountCreated(domain, account);
            owner.registrationStore.remove(data);
            postUserRegistered2(domain, account);
            return account;
        }
        catch (Exception ex)
        {
            logFailed(strings(0x3), ex);
            throw new RegistrationException(ex);
        }
    }
    //endregion

    //region Private
    private void ensureLoginAvailable(EventContext context, SelfRegistrationData data) throws RegistrationException
    {
        try
        {
            if (context == null)
                throw new RegistrationRejectedException(this,strings(0x0));
            if (context.post(new AccountLookupRequest(data.getLogin())).account != null)
                throw new RegistrationRejectedException(this,strings(0x6));
        }
        catch (EventException ex)
        {
            throw new RegistrationException(ex);
        }
    }

    private void ensureRegistrationEnabled(String domain) throws RegistrationException
    {
        if (!loadConfiguration(domain).isEnabled())
            throw new RegistrationRejectedException(this,strings(0x1));
    }

    private Account createAccount2(EventContext domain, SelfRegistrationData data) throws RegistrationException
    {
        SelfRegistrationConfiguration config = loadConfiguration(data.getDomain());
        AccountTemplate template = fetchAccountTemplate(domain, config.getAccountTemplate());
        Account res = template.createAccount(data.getUsername(), data.getLogin(), new char[0]);
        res.setPasswordHash(data.getPasswordHash());
        res.setEmailAddress(data.getEmailAddress());
        return res;
    }

    private EventContext getDomainContext(String domain) throws RegistrationException
    {
        try
        {
            return owner.domainService.getDomain(domain).getContext();
        }
        catch (Exception ex)
        {
            throw new RegistrationException(ex);
        }
    }

    private AccountTemplate fetchAccountTemplate(EventContext context, String template) throws RegistrationException
    {
        try
        {
            return context.post(new AccountTemplateLookupRequest(template)).template;
        }
        catch (Exception ex)
        {
            throw new RegistrationException(ex);
        }
    }

    private SelfRegistrationConfiguration loadConfiguration(String domain) throws RegistrationException
    {
        try
        {
            return context.getEventContext().post(new SelfRegistrationRequest(domain)).getConfiguration();
        }
        catch (EventException ex)
        {
            throw new RegistrationException(ex);
        }
    }

    private void dispatchAccountCreated(EventContext context, Account account) throws RegistrationException
    {
        try
        {
            context.post(new AccountEvent(account));
        }
        catch (EventException ex)
        {
            throw new RegistrationException(ex);
        }
    }

    private void postUserRegistered2(EventContext context, Account account)
    {
        context.post(new UserRegisteredEvent(context.getName(),account));
    }
    private void logFailed(String check, Throwable throwable)
    {
        if (logger.isLoggable(Level.FINE))
        {
            logger.log(Level.FINE, check, throwable);
        }
    }
    //endregion
    private static final StringSource randomStrings;
    private static final String strings[];
    static
    {
        String[] decoded = new String[8];
        int stringsIndex = 0;
        // two tables of chunks; after each chunk the length of the next one is stored
        String string = "";
        int stringLength = string.length();
        int marker0 = 17;
        int markerIndex = -1;
        while (true)
        {
            markerIndex++;
            decoded[stringsIndex++] = decode(string.substring(markerIndex, markerIndex + marker0), 74);
            if ((markerIndex += marker0) >= stringLength)
                break;
            marker0 = string.charAt(markerIndex);
        }
        string = "";
        stringLength = string.length();
        marker0 = 23;
        markerIndex = -1;
        while (true)
        {
            markerIndex++;
            decoded[stringsIndex++] = decode(string.substring(markerIndex, markerIndex + marker0), 101);
            if ((markerIndex += marker0) >= stringLength)
                break;
            marker0 = string.charAt(markerIndex);
        }
        strings = decoded;
        randomStrings = new RandomStringGenerator(40);
    }
    private static String decode(String slice, int marker1)
    {
        char[] chars = slice.toCharArray();
        int idx = 0;
        do
        {
            chars[idx] = (char) (chars[idx] ^ (marker1 ^ (idx%7 == 0?0x60:(idx%7 == 1?0x27:(idx%7 == 2?0x26:(idx%7 == 3?0x78:(idx%7 == 4?0x3F:(idx%7 == 5?0x46:0x4B))))))));
            idx++;
        }
        while (idx < chars.length);
        return new String(chars).intern();
    }
    private static String strings(int index)
    {
        return SelfRegistrationService.strings[index];
    }
}
