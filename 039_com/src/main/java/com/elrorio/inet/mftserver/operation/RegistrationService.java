package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.AccountByLogin;
import com.elrorio.inet.mft.AccountCreatedEvent2;
import com.elrorio.inet.mft.AccountTemplateRequest;
import com.elrorio.inet.mft.ConfigurationRequest;
import com.elrorio.inet.mft.SelfRegistrationData;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SelfRegistrationConfiguration;
import com.elrorio.inet.mft.transport.events.UserRegisteredEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.AuthenticationFailedException;
import com.elrorio.util.Clocks;
import com.elrorio.util.DefaultTokenGenerator;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.TokenGenerator;
import com.elrorio.util.service.AbstractService;

import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RegistrationService extends AbstractService<RequestContext> {

    private static final TokenGenerator generator;
    private volatile SelfRegistrationServiceDescriptor descriptor;
    private final Logger logger;

    public RegistrationService(SelfRegistrationServiceDescriptor descriptor) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        this.logger = Logger.getLogger(messages[7]);
    }

    public SelfRegistrationServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(SelfRegistrationServiceDescriptor descriptor) throws Exception {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
    }

    public void register(String domain, String username, String login, String emailAddress, char[] password, URI uri) throws RegistrationException {
        try {
            checkDomainEnabled(domain);

            CredentialPair credentialPair = new CredentialPair(domain, generator.next());
            SelfRegistrationData data = new SelfRegistrationData();
            data.setDomain(domain);
            data.setUsername(username);
            data.setLogin(descriptor.getUseEmailAddressAsLogin() ? emailAddress : login);
            data.setEmailAddress(emailAddress);
            data.setPassword(password);
            data.setChallenge(credentialPair.password);
            data.setCreationTime(Clocks.now());

            URI approveUri = new URI(uri.getScheme(), null, uri.getHost(), uri.getPort(),
                    messages[1], messages[4] + CredentialCodec.encode(credentialPair), null);
            requestContext.mailer.sendConfirmation(data.getEmailAddress(), data.getUsername(), approveUri);

            requestContext.registrations.save(data);
        } catch (Exception e) {
            logFailure(messages[0], e);
            throw new RegistrationException(e);
        }
    }

    public Account completeRegistration(CredentialPair credentialPair) throws RegistrationException {
        try {
            SelfRegistrationData data = requestContext.registrations.find(credentialPair.username, credentialPair.password);
            EventContext eventContext = getDomainContext(data.getDomain());
            checkDomainEnabled(eventContext.getName());
            checkLoginAvailable(eventContext, data);
            Account account = createAccount(eventContext, data);
            notifyAccountCreated(eventContext, account);
            requestContext.registrations.remove(data);
            fireUserRegistered(eventContext, account);
            return account;
        } catch (Exception e) {
            logFailure(messages[6], e);
            throw new RegistrationException(e);
        }
    }

    private void checkLoginAvailable(EventContext eventContext, SelfRegistrationData data) throws RegistrationException {
        if (eventContext == null) {
            throw new RegistrationFailure(this, messages[3]);
        }
        boolean loginTaken;
        try {
            loginTaken = eventContext.post(new AccountByLogin(data.getLogin())).account != null;
        } catch (AuthenticationFailedException e) {
            throw new RegistrationException(e);
        }
        if (loginTaken) {
            throw new RegistrationFailure(this, messages[2]);
        }
    }

    private void checkDomainEnabled(String domain) throws RegistrationException {
        SelfRegistrationConfiguration conf = getConfiguration(domain);
        if (!conf.isEnabled()) {
            throw new RegistrationFailure(this, messages[5]);
        }
    }

    private Account createAccount(EventContext eventContext, SelfRegistrationData data) throws RegistrationException {
        SelfRegistrationConfiguration conf = getConfiguration(data.getDomain());
        String templateName = conf.getAccountTemplate();
        AccountTemplate template = fetchAccountTemplate(eventContext, templateName);
        Account account = template.createAccount(data.getUsername(), data.getLogin(), new char[0]);
        account.setPasswordHash(data.getPasswordHash());
        account.setEmailAddress(data.getEmailAddress());
        return account;
    }

    private EventContext getDomainContext(String domainName) throws RegistrationException {
        try {
            return requestContext.domains.getDomain(domainName).getEventContext();
        } catch (Exception e) {
            throw new RegistrationException(e);
        }
    }

    private AccountTemplate fetchAccountTemplate(EventContext context, String templateName) throws RegistrationException {
        try {
            AccountTemplateRequest request = new AccountTemplateRequest(templateName);
            return context.post(request).template;
        } catch (Exception e) {
            throw new RegistrationException(e);
        }
    }

    private SelfRegistrationConfiguration getConfiguration(String domain) throws RegistrationException {
        try {
            return requestContext.process(new ConfigurationRequest(domain)).getConfiguration();
        } catch (AuthenticationFailedException e) {
            throw new RegistrationException(e);
        }
    }

    private void notifyAccountCreated(EventContext eventContext, Account account) throws RegistrationException {
        try {
            eventContext.post(new AccountCreatedEvent2(account));
        } catch (AuthenticationFailedException e) {
            throw new RegistrationException(e);
        }
    }

    private void fireUserRegistered(EventContext eventContext, Account account) {
        eventContext.post(new UserRegisteredEvent(eventContext.getName(), account));
    }

    private void logFailure(String message, Throwable e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, message, e);
        }
    }

    private static final String[] messages;

    // Decodes the XOR-masked, length-prefixed message table.
    static {
        final String[] decoded = new String[8];
        int count = 0;
        String[] blobs = {"", ""};
        int[] firstLengths = {38, 31};
        int[] keys = {78, 1};
        for (int part = 0; part < blobs.length; part++) {
            String blob = blobs[part];
            int segmentLength = firstLengths[part];
            int start = 0;
            while (true) {
                char[] chars = blob.substring(start, start + segmentLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 100;
                            break;
                        case 1:
                            mask = 118;
                            break;
                        case 2:
                            mask = 104;
                            break;
                        case 3:
                            mask = 49;
                            break;
                        case 4:
                            mask = 121;
                            break;
                        case 5:
                            mask = 46;
                            break;
                        default:
                            mask = 116;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (keys[part] ^ mask));
                }
                decoded[count++] = new String(chars).intern();
                start += segmentLength;
                if (start >= blob.length()) {
                    break;
                }
                segmentLength = blob.charAt(start);
                start++;
            }
        }
        messages = decoded;
        generator = new DefaultTokenGenerator(40);
    }
}
