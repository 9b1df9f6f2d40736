package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.AuthenticationRequestListener;
import com.elrorio.inet.ResourceException;
import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.CanonicalPathEvaluatorFactory;
import com.elrorio.inet.mftserver.adapter.DnEscapeUtil;
import com.elrorio.inet.mftserver.adapter.LdapEscaper;
import com.elrorio.util.CharTranslator;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.functor.UnaryFunction;

import com.elrorio.util.service.AbstractService;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class LdapAuthenticationService2
  extends AbstractService<EventContext>
  implements AuthenticationProvider, AuthenticationRequestListener
{
  private final LDAPAuthenticationServiceDescriptor descriptor;
  private final String providerUrl;
  private final Logger logger;
  private static final String[] strings;
  
  public LdapAuthenticationService2(LDAPAuthenticationServiceDescriptor descriptor, String providerUrl)
  {
    Parameters.assertNotNull(descriptor);
    this.descriptor = descriptor;
    Parameters.assertNotNull(providerUrl);
    this.providerUrl = providerUrl;
    this.logger = Logger.getLogger(strings[4]);
  }
  
  @Override
  public AuthenticationServiceDescriptor getDescriptor()
  {
    return this.descriptor;
  }
  
  @Override
  public void authenticate(Credentials credentials)
    throws AuthenticationException
  {
    checkPassword(credentials);
    bindAsUser(credentials);
    searchAttributes(credentials);
  }
  
  @Override
  public boolean processRequest(AuthenticationRequest request, EventContext context)
    throws EventException
  {
    try
    {
      Credentials credentials = new Credentials(request.login, request.password, request.clientAddress, context.getName());
      checkPassword(credentials);
      bindAsUser(credentials);
      request.attributes = searchAttributes(credentials);
      request.accountTemplate = this.descriptor.getAccountTemplate();
      request.convertedLogin = this.descriptor.getUsernameConversionType().applyTo(request.login);
      return true;
    }
    catch (InvalidCredentialsException e)
    {
      throw new ResourceException(request);
    }
    catch (Exception e)
    {
      logException(e);
      throw new EventException(request, e.getMessage());
    }
  }
  
  @Override
  protected void actualStart()
    throws Exception
  {
    attachToContext();
  }
  
  @Override
  protected void actualStop()
  {
    detachFromContext();
  }
  
  protected void attachToContext()
  {
    ((EventContext)this.serviceContext).attach(this, AuthenticationRequest.class);
  }
  
  protected void detachFromContext()
  {
    ((EventContext)this.serviceContext).detach(this, AuthenticationRequest.class);
  }
  
  private void checkPassword(Credentials credentials)
    throws InvalidCredentialsException
  {
    try
    {
      if (this.descriptor.getEmptyPasswordAllowed())
      {
        return;
      }
      if (credentials.getPassword().isEmpty()) {
        throw new InvalidCredentialsException();
      }
    }
    catch (InvalidCredentialsException e)
    {
      throw rethrow(wrapException(e));
    }
  }
  
  private void bindAsUser(Credentials credentials)
    throws AuthenticationException
  {
    InitialDirContext context = null;
    try
    {
      String userDn = DnEscapeUtil.escapeDn(credentials.getLogin());
      Hashtable environment = createEnvironment((String)CanonicalPathEvaluatorFactory.loginEvaluator(userDn).evaluate(this.descriptor.getUserDN()), credentials.getPassword());
      context = new InitialDirContext(environment);
    }
    catch (javax.naming.AuthenticationException e)
    {
      throw new InvalidCredentialsException();
    }
    catch (Exception e)
    {
      throw new AuthenticationException(e);
    }
    finally
    {
      DnEscapeUtil.closeContext(context);
    }
  }
  
  private Map<String, String> searchAttributes(Credentials credentials)
    throws InvalidCredentialsException
  {
    DirContext context = null;
    NamingEnumeration<SearchResult> results = null;
    try
    {
      String login = credentials.getLogin();
      String password = credentials.getPassword();
      String searchDnTemplate;
      if (this.descriptor.getSearchUserDN() != null) {
        searchDnTemplate = this.descriptor.getSearchUserDN();
      } else {
        searchDnTemplate = this.descriptor.getUserDN();
      }
      Hashtable environment = createEnvironment((String)CanonicalPathEvaluatorFactory.loginEvaluator(DnEscapeUtil.escapeDn(login)).evaluate(searchDnTemplate), (String)CanonicalPathEvaluatorFactory.passwordEvaluator(password).evaluate(this.descriptor.getPassword()));
      context = new InitialDirContext(environment);
      String baseDn = resolveBaseDN(login, password);
      String filter = buildFilter(login, password);
      SearchControls controls = createSearchControls();
      logSearch(login, controls.getSearchScope());
      results = context.search(baseDn, filter, controls);
      if (!results.hasMore())
      {
        throw new Exception(strings[2]);
      }
      return toAttributeMap(((SearchResult)results.next()).getAttributes());
    }
    catch (Exception e)
    {
      logException(e);
      throw new InvalidCredentialsException();
    }
    finally
    {
      DnEscapeUtil.closeEnumeration(results);
      DnEscapeUtil.closeContext(context);
    }
  }
  
  private Hashtable createEnvironment(String username, String password)
  {
    Hashtable environment = new Hashtable();
    environment.put(strings[18], strings[3]);
    environment.put(strings[9], this.providerUrl);
    environment.put(strings[10], Long.toString(this.descriptor.getConnectionTimeoutMillis()));
    environment.put(strings[8], strings[7]);
    environment.put(strings[11], username);
    if (this.descriptor.getUseSsl())
    {
      environment.put(strings[6], strings[1]);
    }
    logEnvironment(environment);
    environment.put(strings[0], password);
    return environment;
  }
  
  private SearchControls createSearchControls()
  {
    SearchControls controls = new SearchControls();
    controls.setSearchScope(2);
    return controls;
  }
  
  private String resolveBaseDN(String login, String password)
  {
    return (String)CanonicalPathEvaluatorFactory.credentialsEvaluator(DnEscapeUtil.escapeDn(login), DnEscapeUtil.escapeDn(password)).evaluate(this.descriptor.getBaseDN());
  }
  
  private String buildFilter(String login, String password)
    throws Exception
  {
    Hasher hasher = this.descriptor.hasher();
    if (hasher != null) {
      password = hasher.createHash(login, password);
    }
    return (String)CanonicalPathEvaluatorFactory.credentialsEvaluator(LdapEscaper.escapeFilterValue(login), LdapEscaper.escapeFilterValue(password)).evaluate(this.descriptor.getFilter());
  }
  
  private Map<String, String> toAttributeMap(Attributes attributes)
    throws Exception
  {
    UnaryFunction toLowerCase = CanonicalPathEvaluatorFactory.attributeNameEvaluator();
    int[] cachedInts = AuthenticationSubsystemException.getCachedInts();
    Map<String, String> result = new HashMap();
    NamingEnumeration<? extends Attribute> elements = attributes.getAll();
    while (elements.hasMore())
    {
      Attribute attribute = (Attribute)elements.next();
      String id = attribute.getID();
      Object value = attribute.get();
      try
      {
        if (value == null)
        {
          logValue(id);
          if (cachedInts == null) {
            continue;
          }
        }
      }
      catch (Exception e)
      {
        throw wrapException(e);
      }
      result.put((String)toLowerCase.evaluate(id), value.toString());
      if (cachedInts != null) {
        break;
      }
    }
    return result;
  }
  
  private void logEnvironment(Hashtable environment)
  {
    if (this.logger.isLoggable(Level.FINE)) {
      this.logger.log(Level.FINE, CharTranslator.normalizeWhitespace(strings[15] + environment));
    }
  }
  
  private void logSearch(String login, int searchScope)
  {
    if (!this.logger.isLoggable(Level.FINE)) {
      return;
    }
    String baseDn = (String)CanonicalPathEvaluatorFactory.credentialsEvaluator(DnEscapeUtil.escapeDn(login), DnEscapeUtil.escapeDn(strings[12])).evaluate(this.descriptor.getBaseDN());
    String filter = (String)CanonicalPathEvaluatorFactory.credentialsEvaluator(LdapEscaper.escapeFilterValue(login), LdapEscaper.escapeFilterValue(strings[13])).evaluate(this.descriptor.getFilter());
    this.logger.log(Level.FINE, CharTranslator.normalizeWhitespace(String.format(strings[17], new Object[] { baseDn, filter, Integer.valueOf(searchScope) })));
  }
  
  private void logValue(String key)
  {
    if (this.logger.isLoggable(Level.FINE)) {
      this.logger.log(Level.FINE, String.format(strings[14], new Object[] { key }));
    }
  }
  
  private void logException(Exception e)
  {
    if (this.logger.isLoggable(Level.FINE)) {
      this.logger.log(Level.FINE, strings[16], e);
    }
  }
  
  private static Exception wrapException(Exception e)
  {
    return e;
  }
  
  // Decodes the obfuscated string table, which is stored in two packed parts.
  static
  {
    String[] decoded = new String[19];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = ' ';
    int offset = -1;
    int key = 52;
    boolean lastPart = false;
    while (true)
    {
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int pos = 0;
      do
      {
        int mask;
        switch (pos % 7)
        {
          case 0:
            mask = 78;
            break;
          case 1:
            mask = 101;
            break;
          case 2:
            mask = 66;
            break;
          case 3:
            mask = 4;
            break;
          case 4:
            mask = 73;
            break;
          case 5:
            mask = 75;
            break;
          default:
            mask = 14;
            break;
        }
        chars[pos] = (char)(chars[pos] ^ (key ^ mask));
        pos++;
      } while (pos < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((offset += chunkLength) < packedLength)
      {
        chunkLength = packed.charAt(offset);
        continue;
      }
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = 'K';
      offset = -1;
      key = 93;
      lastPart = true;
    }
    strings = decoded;
  }
  
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable exception)
    throws T
  {
    throw (T)exception;
  }
}
