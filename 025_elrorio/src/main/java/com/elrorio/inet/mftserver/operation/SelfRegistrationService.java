package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.AccountTemplateRequest;
import com.elrorio.inet.mft.AddAccountRequest;
import com.elrorio.inet.mft.SelfRegistrationConfigurationRequest;
import com.elrorio.inet.mft.SelfRegistrationData;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SelfRegistrationConfiguration;
import com.elrorio.inet.mft.transport.events.UserRegisteredEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.RandomStringGenerator;
import com.elrorio.util.StringGenerator;
import com.elrorio.util.SystemClock;
import com.elrorio.util.service.AbstractService;

import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SelfRegistrationService
  extends AbstractService<IpAccessController>
{

  private static final String[] strings;
  private volatile SelfRegistrationServiceDescriptor descriptor;
  private final Logger logger = Logger.getLogger(SelfRegistrationService.strings[2]);
  private static final StringGenerator challengeGenerator;

  public SelfRegistrationService(SelfRegistrationServiceDescriptor selfRegistrationServiceDescriptor)
  {
    Parameters.assertNotNull(selfRegistrationServiceDescriptor);
    descriptor = selfRegistrationServiceDescriptor;
  }

  public SelfRegistrationServiceDescriptor getDescriptor()
  {
    return descriptor;
  }

  public void setDescriptor(SelfRegistrationServiceDescriptor selfRegistrationServiceDescriptor)
    throws Exception
  {
    Parameters.assertNotNull(selfRegistrationServiceDescriptor);
    descriptor = selfRegistrationServiceDescriptor;
  }

  public void register(String domain, String firstName, String lastName, String email, char[] password, URI uri)
    throws OperationException2
  {
    try {
      assertDomainEnabled(domain);
      NameValuePair nameValuePair = new NameValuePair(domain, challengeGenerator.generate());
      SelfRegistrationData selfRegData = new SelfRegistrationData();
      try {
        selfRegData.setDomain(domain);
        selfRegData.setUsername(firstName);

        String login = descriptor.getUseEmailAddressAsLogin() ? email : lastName;
        selfRegData.setLogin(login);
        selfRegData.setEmailAddress(email);
        selfRegData.setPassword(password);
        selfRegData.setChallenge(nameValuePair.value);
        selfRegData.setCreationTime(SystemClock.now());
      } catch (Exception e) { throw passThrough(e);
      }

      String scheme = uri.getScheme();
      String host = uri.getHost();
      int port = uri.getPort();
      URI newUri = new URI(scheme, null, host, port, strings[6], strings[5] + 
        NameValueCodec.encode(nameValuePair), null);
      ((IpAccessController)owner).mailer.sendRegistrationConfirmation(selfRegData.getEmailAddress(), selfRegData.getUsername(), newUri);
      ((IpAccessController)owner).registrations.add(selfRegData);
    } catch (Exception e) {
      logException(strings[3], e);
      throw new OperationException2(e);
    }
  }

  public Account confirmRegistration(NameValuePair nameValuePair)
    throws OperationException2
  {
    try {
      SelfRegistrationData data = ((IpAccessController)owner).registrations.find(nameValuePair.name, nameValuePair.value);
      EventContext context = getDomainContext(data.getDomain());
      assertDomainEnabled(context.getName());
      validateLoginAvailable(context, data);
      Account account = createAccount2(context, data);
      saveAccount(context, account);
      ((IpAccessController)owner).registrations.remove(data);
      notifyUserRegistered(context, account);
      return account;
    }
    catch (Exception e) {
      logException(strings[1], e);
      throw new OperationException2(e);
    }
  }

  private void validateLoginAvailable(EventContext context, SelfRegistrationData data)
    throws OperationException2
  {
    try {
      if (null == context)
        throw new ContextException(this, strings[7]);
      if (context.post(new AccountLookupRequest(data.getLogin())).account != null)
        throw new ContextException(this, strings[0]); 
    } catch (EventException e) { throw new OperationException2(e); }

  }

  private void assertDomainEnabled(String domain)
    throws OperationException2
  {
    try {
      if (!getConfiguration(domain).isEnabled())
        throw new ContextException(this, strings[4]); 
    } catch (OperationException2 e) { throw passThrough(e); }

  }

  private Account createAccount2(EventContext context, SelfRegistrationData data)
    throws OperationException2
  {
    SelfRegistrationConfiguration configuration = getConfiguration(data.getDomain());
    AccountTemplate accountTemplate = fetchAccountTemplate(context, configuration.getAccountTemplate());
    Account account = accountTemplate.createAccount(data.getUsername(), data.getLogin(), new char[0]);
    account.setPasswordHash(data.getPasswordHash());
    account.setEmailAddress(data.getEmailAddress());
    return account;
  }

  private EventContext getDomainContext(String domain)
    throws OperationException2
  {
    try {
      return ((IpAccessController)owner).domains.get(domain).getContext();
    } catch (Exception e) {
      throw new OperationException2(e);
    }
  }

  private AccountTemplate fetchAccountTemplate(EventContext context, String s) throws OperationException2
  {
    try {
      return context.post(new AccountTemplateRequest(s)).template;
    } catch (Exception e) {
      throw new OperationException2(e);
    }
  }

  private SelfRegistrationConfiguration getConfiguration(String s)
    throws OperationException2
  {
    try
    {
      return ((IpAccessController)owner).execute(new SelfRegistrationConfigurationRequest(s)).getConfiguration();
    } catch (EventException e) {
      throw new OperationException2(e);
    }
  }

  private void saveAccount(EventContext context, Account account) throws OperationException2 {
    try {
      context.post(new AddAccountRequest(account));
    } catch (EventException e) {
      throw new OperationException2(e);
    }
  }

  private void notifyUserRegistered(EventContext context, Account account)
  {
    context.post(new UserRegisteredEvent(context.getName(), account));
  }

  private void logException(String message, Throwable e)
  {
    if (logger.isLoggable(Level.FINE))
      logger.log(Level.FINE, message, e);
  }

  private static <T extends Exception> T passThrough(T e)
  {
    return e;
  }

  // Decodes the string table: the data is read in chunks, each later chunk's length stored just before it.
  static
  {
    int[] mask = { 4, 114, 127, 68, 19, 104, 114 };
    String[] decoded = new String[8];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int chunkLength = 23;
    int key = 114;
    int index = -1;
    boolean lastPart = false;
    while (true) {
      index++;
      char[] chars = data.substring(index, index + chunkLength).toCharArray();
      int position = 0;
      do {
        chars[position] = (char)(chars[position] ^ (key ^ mask[position % 7]));
        position++;
      } while (position < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((index += chunkLength) < dataLength) {
        chunkLength = data.charAt(index);
        continue;
      }
      if (lastPart)
        break;
      data = "";
      dataLength = data.length();
      chunkLength = 3;
      key = 42;
      index = -1;
      lastPart = true;
    }
    strings = decoded;

    challengeGenerator = new RandomStringGenerator(40);
  }
}
