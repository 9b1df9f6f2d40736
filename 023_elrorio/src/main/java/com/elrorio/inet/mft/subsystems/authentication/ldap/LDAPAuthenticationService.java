package com.elrorio.inet.mft.subsystems.authentication.ldap;

import com.elrorio.inet.AccountDisabledException;
import com.elrorio.inet.CommandEventHandler;
import com.elrorio.inet.ConnectionLimitException;
import com.elrorio.inet.FileAccessEvent;
import com.elrorio.inet.ServiceException;
import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.common.AbstractEventHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountLoader;
import com.elrorio.inet.mft.datastore.GetGroupEvent;
import com.elrorio.inet.mft.datastore.StoreAccountEvent;
import com.elrorio.inet.mft.ExtendedStatus;
import com.elrorio.inet.mft.AccountTemplateEvent;
import com.elrorio.inet.mft.LoginNotAllowedException;
import com.elrorio.inet.mft.PasswordEvent;
import com.elrorio.inet.mft.subsystems.CommonFileSystemFactory;
import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.BadAccountException;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mft.subsystems.authentication.InvalidCredentialsException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.functor.UnaryFunction;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class LDAPAuthenticationService extends AbstractEventHandler implements AuthenticationService, CommandEventHandler {

    private static final String CONTEXT_FACTORY_CLASS;
    private static final String AUTHENTICATION_TYPE;
    private static final String SOCKET_FACTORY_PROPERTY;
    private static final String SOCKET_FACTORY_CLASS;
    private static final String SECURITY_PROTOCOL;
    private static final int SEARCH_SCOPE = SearchControls.SUBTREE_SCOPE;

    private final String host;
    private final int port;
    private final String url;
    private final boolean useSsl;
    private final String userDN;
    private final String searchUserDN;
    private final String password;
    private final String baseDN;
    private final String filterPattern;
    private final String template;
    private final Hasher hasher;
    private final FileSystemFactory fileSystemFactory;
    private static final String LDAP_SCHEMA;
    private static final String[] decodedStrings;

    public LDAPAuthenticationService(Domain domain, String host, int port, boolean ssl, String userDN,
                                     String searchUserDN, String password, String baseDN, String filterPattern,
                                     String template, Hasher hasher) {
        super(domain);

        Assert.isValidString(host);
		this.host = host;

		Assert.isValidPort(port);
		this.port = port;
		
		url = new MessageFormat(LDAP_SCHEMA).format(new Object[]{this.host, Integer.toString(this.port)});

        useSsl = ssl;

        Assert.notNull(userDN);
		this.userDN = userDN;

		this.searchUserDN = searchUserDN != null ? searchUserDN : userDN;

        Assert.notNull(password);
		this.password = password;

        Assert.notNull(baseDN);
		this.baseDN = baseDN;

        Assert.isValidString(filterPattern);
		this.filterPattern = filterPattern;
		
		this.template = template;

        this.hasher = hasher;

        fileSystemFactory = new CommonFileSystemFactory(domain);

        logger = Logger.getLogger(decodedStrings[2]);

        logInstanceCreated();
        logInstanceParameters();
		bindEvents();
	}


    public String getHost() {
		return host;
	}

    public int getPort() {
		return port;
	}

    public boolean isUseSsl() {
        return useSsl;
    }

    public String getUserDN() {
		return userDN;
	}

    public String getSearchUserDN() {
        return searchUserDN;
    }

    public String getPassword() {
		return password;
	}

    public String getBaseDN() {
		return baseDN;
	}

    public String getFilterPattern() {
		return filterPattern;
	}

    public String getTemplate() {
		return template;
	}

    public Hasher getHasher() {
        return hasher;
    }

    public void authenticate(Credentials credentials) throws AuthenticationException {
		DirContext context = null;
		
		try {
			String login = credentials.getLogin();
			String password = credentials.getPassword();

			if (password == null || password.length() == 0) {
				throw new InvalidCredentialsException();
			}

			UnaryFunction usernameFilter = Variables.usernameFilter(LDAPTools.escapeDN(login));
			String userDN = (String) usernameFilter.evaluate(this.userDN);

			Hashtable environment = createEnvironment(userDN, password);
			context = new InitialDirContext(environment);
			try {
				context.list("");
			} catch (NameNotFoundException ignored) {

			}
        } catch (Exception e) {
			throw new InvalidCredentialsException();
		} finally {
			LDAPTools.close(context);
		}
	}

    public void handle(FileAccessEvent event) {
		DirContext context = null;
		NamingEnumeration enumeration = null;
		
		try {
            String login = event.getName();
            String password = event.getPath();
            String connectorId = event.getDescription();

			authenticate(new Credentials(login, password, connectorId, domain.getName()));

            UnaryFunction usernameFilter = Variables.usernameFilter(LDAPTools.escapeDN(login));
            String userDN = (String) usernameFilter.evaluate(this.searchUserDN);

            UnaryFunction passwordFilter = Variables.passwordFilter(password);
            String searchPassword = (String) passwordFilter.evaluate(this.password);

            Hashtable environment = createEnvironment(userDN, searchPassword);
			context = new InitialDirContext(environment);
			
			String name = createName(login, password);
			String filter = createQuery(login, password);
            SearchControls controls = createSearchControls();

            logSearching(login, controls.getSearchScope());

			enumeration = context.search(name, filter, controls);

			if (!enumeration.hasMore()) {
				throw new Exception(decodedStrings[26]);
            }

			SearchResult result = (SearchResult) enumeration.next();
            Attributes attributes = result.getAttributes();

            Account account = getAccount(login, password, attributes, event.isEnabled() && (template != null));

            assertAccountValid(account);
			assertLoginAllowed(account, password);
			
			Group group = getGroup(account);

            event.setResult(account, group, fileSystemFactory.create(account, password, group,
                    Variables.templateFilter(domain.getName(), login)));

		} catch (InvalidCredentialsException ex) {
			event.setError(new AccountDisabledException());
		} catch (ExtendedStatus ex) {
			event.setError(new ConnectionLimitException());
        } catch (Exception ex) {
            logAuthenticationFailed(ex);
			event.setError(new ServiceException(ex));
		} finally {
			LDAPTools.close(enumeration);
			LDAPTools.close(context);
		}
	}

	public String toString() {
        StringBuilder report = new StringBuilder();
        report.append(decodedStrings[13]);
        report.append(this.host).append('\'');
        report.append(decodedStrings[18]);
        report.append(this.port);
        report.append(decodedStrings[11]);
        report.append(this.url).append('\'');
        report.append(decodedStrings[6]);
        report.append(this.useSsl);
        report.append(decodedStrings[15]);
        report.append(this.userDN).append('\'');
        report.append(decodedStrings[14]);
        report.append(this.searchUserDN).append('\'');
        report.append(decodedStrings[16]);
        report.append(decodedStrings[9]);
        report.append(this.baseDN).append('\'');
        report.append(decodedStrings[10]);
        report.append(this.filterPattern).append('\'');
        report.append(decodedStrings[8]);
        report.append(this.template).append('\'');
        report.append(decodedStrings[12]);
        report.append(this.hasher);
        report.append(decodedStrings[17]);
        report.append(this.fileSystemFactory);
        report.append(decodedStrings[7]);
        report.append(super.toString());
        return report.toString();
	}

	protected synchronized void bindEvents() {
		super.bindEvents();
        domain.bind(FileAccessEvent.class, this);
	}
	
	protected synchronized void unbindEvents() {
        domain.unbind(FileAccessEvent.class, this);
		super.unbindEvents();
	}
	
	private Hashtable createEnvironment(String userDN, String password) {
		Hashtable environment = new Hashtable();

        environment.put(decodedStrings[19], CONTEXT_FACTORY_CLASS);
        environment.put(decodedStrings[20], url);
        environment.put(decodedStrings[21], AUTHENTICATION_TYPE);
        environment.put(decodedStrings[23], userDN);

        if (useSsl) {
			environment.put(SOCKET_FACTORY_PROPERTY, SOCKET_FACTORY_CLASS);
            environment.put(decodedStrings[22], SECURITY_PROTOCOL);
		}

        logEnvironment(environment);

        environment.put(decodedStrings[24], password);

        return environment;
	}

	private String createName(String login, String password) {
		UnaryFunction filter = Variables.authenticationFilter(LDAPTools.escapeDN(login), LDAPTools.escapeDN(password));
		return (String) filter.evaluate(baseDN);
	}
	
	private String createQuery(String login, String password) {
		if (hasher != null) {
			password = hasher.createHash(login, password);
		}
		
		UnaryFunction filter = Variables.authenticationFilter(LDAPTools.escapeFilter(login), LDAPTools.escapeFilter(password));
		return (String) filter.evaluate(filterPattern);
	}
	
	private SearchControls createSearchControls() {
        SearchControls searchControls = new SearchControls();

        searchControls.setSearchScope(SEARCH_SCOPE);	

		return searchControls;
	}

    private Account getAccount(String login, String password, Attributes attributes, boolean createIfAbsent)
            throws Exception {
		Account account = new AccountLoader(domain, login).await().getResult();

        if (account == null) {

            if (!createIfAbsent) {
                throw new Exception(String.format(decodedStrings[27], login));
            }

            account = new AccountTemplateEvent(domain, template).await().getResult()
                    .createAccount(login, password, Variables.templateFilter(domain.getName(), login, attributesMap(attributes)));

            new StoreAccountEvent(domain, account).store();
		}
		
		return account;
	}

	private Map<String, String> attributesMap(Attributes attributes) throws Exception {
        UnaryFunction queryattrPattern = Variables.queryattrPattern();
		Map<String, String> attributesMap = CollectionTools.newMap();
		
		NamingEnumeration all = attributes.getAll();
		while (all.hasMore()) {
			Attribute attribute = (Attribute) all.next();
			String id = attribute.getID();
			Object value = attribute.get();
			
			if (value == null) {
                logAttributeIsNull(id);
				continue;
			}

			attributesMap.put((String) queryattrPattern.evaluate(id), value.toString());
        }

		return attributesMap;
	}

	private void assertAccountValid(Account account) throws BadAccountException, InvalidCredentialsException {
		if (account == null) {
			throw new InvalidCredentialsException();
		} else if (!account.isEnabled() || account.isExpired()) {
			throw new BadAccountException();
        }
	}

	private void assertLoginAllowed(Account account, String password) throws LoginNotAllowedException {
		new PasswordEvent(domain, account, password).await();
	}

	private Group getGroup(Account account) {
		return new GetGroupEvent(domain, account.getGroupName()).await().getResult();
    }

    private void logInstanceCreated() {
        if (!logger.isLoggable(Level.INFO)) { return; }
        String message = String.format(decodedStrings[25], domain.getName());
        logger.log(Level.INFO, message);
    }

    private void logInstanceParameters() {
        if (!logger.isLoggable(Level.CONFIG)) { return; }
        logger.log(Level.CONFIG, decodedStrings[28] + LDAPAuthenticationService.this);
    }

    private void logEnvironment(Hashtable environment) {
        if (!logger.isLoggable(Level.FINE)) { return; }
        logger.log(Level.FINE, decodedStrings[5] + environment);
    }

    private void logAuthenticationFailed(final Exception ex) {
        if (!logger.isLoggable(Level.FINE)) { return; }
        logger.log(Level.FINE, decodedStrings[4], ex);
    }

    private void logSearching(String login, int scope) {
        if (!logger.isLoggable(Level.FINE)) { return; }
        String name = (String) Variables.authenticationFilter(LDAPTools.escapeDN(login), LDAPTools.escapeDN(decodedStrings[0]))
                .evaluate(baseDN);
        String filter = (String) Variables.authenticationFilter(LDAPTools.escapeDN(login), LDAPTools.escapeDN(decodedStrings[0]))
                .evaluate(filterPattern);
        String message = String.format(decodedStrings[1], name, filter, scope);
        logger.log(Level.FINE, message);
    }

    private void logAttributeIsNull(String id) {
        if (!logger.isLoggable(Level.FINE)) { return; }
        String message = String.format(decodedStrings[3], id);
        logger.log(Level.FINE, message);
    }

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x30;
        }
        return chars;
    }

    // Reverses the XOR scrambling of a string constant with a five-value key cycle.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        String[] strings = new String[29];
        SOCKET_FACTORY_PROPERTY = decodeString(toScrambledChars(""));
        SOCKET_FACTORY_CLASS = decodeString(toScrambledChars(""));
        LDAP_SCHEMA = decodeString(toScrambledChars(""));
        AUTHENTICATION_TYPE = decodeString(toScrambledChars(""));
        SECURITY_PROTOCOL = decodeString(toScrambledChars(""));
        CONTEXT_FACTORY_CLASS = decodeString(toScrambledChars(""));
        strings[0] = decodeString(toScrambledChars(""));
        strings[1] = decodeString(toScrambledChars(""));
        strings[2] = decodeString(toScrambledChars(""));
        strings[3] = decodeString(toScrambledChars(""));
        strings[4] = decodeString(toScrambledChars(""));
        strings[5] = decodeString(toScrambledChars(""));
        strings[6] = decodeString(toScrambledChars(""));
        strings[7] = decodeString(toScrambledChars(""));
        strings[8] = decodeString(toScrambledChars(""));
        strings[9] = decodeString(toScrambledChars(""));
        strings[10] = decodeString(toScrambledChars(""));
        strings[11] = decodeString(toScrambledChars(""));
        strings[12] = decodeString(toScrambledChars(""));
        strings[13] = decodeString(toScrambledChars(""));
        strings[14] = decodeString(toScrambledChars(""));
        strings[15] = decodeString(toScrambledChars(""));
        strings[16] = decodeString(toScrambledChars(""));
        strings[17] = decodeString(toScrambledChars(""));
        strings[18] = decodeString(toScrambledChars(""));
        strings[19] = decodeString(toScrambledChars(""));
        strings[20] = decodeString(toScrambledChars(""));
        strings[21] = decodeString(toScrambledChars(""));
        strings[22] = decodeString(toScrambledChars(""));
        strings[23] = decodeString(toScrambledChars(""));
        strings[24] = decodeString(toScrambledChars(""));
        strings[25] = decodeString(toScrambledChars(""));
        strings[26] = decodeString(toScrambledChars(""));
        strings[27] = decodeString(toScrambledChars(""));
        strings[28] = decodeString(toScrambledChars(""));
        decodedStrings = strings;
    }

}
