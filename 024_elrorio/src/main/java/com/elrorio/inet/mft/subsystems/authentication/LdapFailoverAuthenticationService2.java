package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.ServiceLifecycleAware;
import com.elrorio.inet.transfer.AccountEvent;
import com.elrorio.inet.transfer.AccountLoginEvent;
import com.elrorio.inet.transfer.AccountLookupRequest;
import com.elrorio.inet.transfer.AccountTemplateRequest;
import com.elrorio.inet.transfer.GroupRequest;
import com.elrorio.inet.filetransfer.LdapFailoverServerParameters;
import com.elrorio.inet.transfer.PasswordExpiredResponse;
import com.elrorio.inet.transfer.PasswordPolicyException;
import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.subsystems.AccountDispatcher;
import com.elrorio.inet.mft.subsystems.SubsystemAccessException;
import com.elrorio.inet.mft.subsystems.VariableNames;
import com.elrorio.inet.mft.subsystems.VirtualFileCollectionBuilder;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.service.AbstractService;

import java.net.InetAddress;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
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

public class LdapFailoverAuthenticationService2 extends AbstractService<EventContext> implements AuthenticationService, ServiceLifecycleAware {
    private static final String authMechanism;
    private static final String initialContextFactory;
    private static final String securityProtocolProperty;
    private static final String securityProtocolValue;
    private static final String securityAuthenticationValue;
    private static final int subtreeSearchScope = 2;
    private static final String urlFormat;
    private final String serverUrl;
    private final boolean secureConnection;
    private final String userDnTemplate;
    private final String bindDnTemplate;
    private final String searchBaseTemplate;
    private final String searchBase;
    private final String searchFilter;
    private final String accountTemplate;
    private final Hasher hasher;
    private final Logger logger;
    private AccountDispatcher accountAuthorizer;
    private static final String[] strings;

    public LdapFailoverAuthenticationService2(String serverAddress, int serverPort, LdapFailoverServerParameters[] loadBalancingServers, boolean secureConnection, String userDnTemplate, String bindDnTemplate, String searchBaseTemplate, String searchBase, String searchFilter, String accountTemplate, Hasher hasher) {
        super();
        this.serverUrl = this.buildServerUrls(serverAddress, serverPort, loadBalancingServers);
        this.secureConnection = secureConnection;
        Assert.notNull(userDnTemplate);
        this.userDnTemplate = userDnTemplate;
        this.bindDnTemplate = bindDnTemplate != null ? bindDnTemplate : userDnTemplate;
        Assert.notNull(searchBaseTemplate);
        this.searchBaseTemplate = searchBaseTemplate;
        Assert.notNull(searchBase);
        this.searchBase = searchBase;
        Assert.isValidString(searchFilter);
        this.searchFilter = searchFilter;
        this.accountTemplate = accountTemplate;
        this.hasher = hasher;
        this.logger = Logger.getLogger(strings[2]);
        this.logInitialized();
    }

    private String buildServerUrls(String serverAddress, int serverPort, LdapFailoverServerParameters[] loadBalancingServers) {
        int breakFlag = LdapUtils.breakFlag;
        StringBuilder serverUrl = new StringBuilder(String.format(urlFormat, serverAddress, serverPort));
        LdapFailoverServerParameters[] servers = loadBalancingServers;
        int count = servers.length;

        for (int index = 0; index < count; ++index) {
            LdapFailoverServerParameters server = servers[index];
            serverUrl.append(' ').append(String.format(urlFormat, server.getHost(), server.getPort()));
            if (breakFlag != 0) {
                break;
            }
        }

        return serverUrl.toString();
    }

    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {
        this.verifyBind(credentials);
        this.verifySearch(credentials);
    }

    public boolean handleAuthenticationRequest(AuthenticationRequest request, EventContext context) throws Request.RequestException {
        int breakFlag = LdapUtils.breakFlag;
        DirContext bindingContext = null;
        NamingEnumeration searchResults = null;

        boolean handled;
        try {
            String login = request.getLogin();
            String password = request.getPassword();
            String ipAddress = request.getAddress();
            Credentials credentials = new Credentials(login, password, ipAddress, this.context.getName());
            this.authenticate(credentials);
            Hashtable environment = this.buildEnvironment((String) VariableNames.forLogin(LdapUtils.escapeDnValue(login)).evaluate(this.bindDnTemplate), (String) VariableNames.forPassword(password).evaluate(this.searchBaseTemplate));
            bindingContext = new InitialDirContext(environment);
            String searchBase = this.buildSearchBase(login, password);
            String searchFilter = this.buildSearchFilter(login, password);
            SearchControls searchCtrls = this.createSearchControls();
            this.logSearch(login, searchCtrls.getSearchScope());
            searchResults = bindingContext.search(searchBase, searchFilter, searchCtrls);
            if (!searchResults.hasMore()) {
                throw new Exception(strings[3]);
            }

            SearchResult searchResult = (SearchResult) searchResults.next();
            Attributes attributes = searchResult.getAttributes();
            Account account = this.resolveAccount(login, password, attributes, request.isAccountCreationAllowed() && this.accountTemplate != null);
            this.checkAccountStatus(account);
            this.postAccountLogin(account, password);
            InetAddress address = InetAddress.getByName(ipAddress);
            account.verifyAddress(address);
            Collection groups = this.resolveGroups(account);
            request.setResult(account, groups, this.accountAuthorizer.build(account, password, groups, VariableNames.groupVariables(this.context.getName(), login, account.getGroupName())));
            handled = true;
        } catch (AuthenticationException e) {
            throw new Request.RequestException(request, strings[31]);
        } catch (PasswordPolicyException e) {
            throw new Request.RequestException(request, strings[32]);
        } catch (PasswordExpiredResponse e) {
            throw new Request.RequestException(request, strings[30]);
        } catch (SubsystemAccessException e) {
            throw new Request.RequestException(request, strings[29]);
        } catch (Exception e) {
            this.logException(e);
            throw new Request.RequestException(request, e.getMessage());
        } finally {
            LdapUtils.closeEnumeration(searchResults);
            LdapUtils.closeContext(bindingContext);
        }

        if (breakFlag != 0) {
            int counter = AbstractEvent.counter;
            ++counter;
            AbstractEvent.counter = counter;
        }

        return handled;
    }

    @Override
    public String toString() {
        return strings[23] + this.serverUrl + '\'' + strings[19] + this.secureConnection + strings[20] + this.userDnTemplate + '\'' + strings[21] + this.bindDnTemplate + '\'' + strings[22] + strings[18] + this.searchBase + '\'' + strings[17] + this.searchFilter + '\'' + strings[26] + this.accountTemplate + '\'' + strings[24] + this.hasher + strings[25] + this.accountAuthorizer + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        this.accountAuthorizer = new VirtualFileCollectionBuilder(this.context);
        this.logStarting();
        this.attachEvents();
    }

    @Override
    protected void actualStop() {
        this.detachEvents();
        this.logStopping();
    }

    @Override
    protected void actualDispose() {
        this.logDisposing();
    }

    protected void attachEvents() {
        ((EventContext) this.context).attach(this, AuthenticationRequest.class);
    }

    protected void detachEvents() {
        ((EventContext) this.context).detach(this, AuthenticationRequest.class);
    }

    private void verifyBind(Credentials credentials) throws InvalidCredentialsException {
        DirContext bindingContext = null;

        try {
            Hashtable environment = this.buildEnvironment((String) VariableNames.forLogin(LdapUtils.escapeDnValue(credentials.getLogin())).evaluate(this.userDnTemplate), credentials.getPassword());
            bindingContext = new InitialDirContext(environment);
            bindingContext.list("");
        } catch (NameNotFoundException e) {
        } catch (Exception e) {
            throw new InvalidCredentialsException();
        } finally {
            LdapUtils.closeContext(bindingContext);
        }

    }

    private void verifySearch(Credentials credentials) throws InvalidCredentialsException {
        DirContext bindingContext = null;
        NamingEnumeration searchResults = null;

        try {
            String login = credentials.getLogin();
            String password = credentials.getPassword();
            Hashtable environment = this.buildEnvironment((String) VariableNames.forLogin(LdapUtils.escapeDnValue(login)).evaluate(this.bindDnTemplate), (String) VariableNames.forPassword(password).evaluate(this.searchBaseTemplate));
            bindingContext = new InitialDirContext(environment);
            String searchBase = this.buildSearchBase(login, this.searchBaseTemplate);
            String searchFilter = this.buildSearchFilter(login, this.searchBaseTemplate);
            SearchControls searchCtrls = this.createSearchControls();
            this.logSearch(login, searchCtrls.getSearchScope());
            searchResults = bindingContext.search(searchBase, searchFilter, searchCtrls);
            if (!searchResults.hasMore()) {
                throw new Exception(strings[3]);
            }
        } catch (Exception e) {
            this.logException(e);
            throw new InvalidCredentialsException();
        } finally {
            LdapUtils.closeEnumeration(searchResults);
            LdapUtils.closeContext(bindingContext);
        }

    }

    private Hashtable buildEnvironment(String bindingDn, String password) {
        Hashtable environment = new Hashtable();
        environment.put(strings[11], authMechanism);
        environment.put(strings[9], this.serverUrl);
        environment.put(strings[7], initialContextFactory);
        environment.put(strings[12], bindingDn);
        if (this.secureConnection) {
            environment.put(securityProtocolProperty, securityProtocolValue);
            environment.put(strings[10], securityAuthenticationValue);
        }

        // logged before the password is added
        this.logEnvironment(environment);
        environment.put(strings[8], password);
        return environment;
    }

    private String buildSearchBase(String login, String password) {
        return (String) VariableNames.forLoginAndPassword(LdapUtils.escapeDnValue(login), LdapUtils.escapeDnValue(password)).evaluate(this.searchBase);
    }

    private String buildSearchFilter(String login, String password) {
        String accountPassword = password;
        if (this.hasher != null) {
            accountPassword = this.hasher.createHash(login, password);
        }

        return (String) VariableNames.forLoginAndPassword(LdapUtils.escapeDnValue(login), LdapUtils.escapeDnValue(accountPassword)).evaluate(this.searchFilter);
    }

    private SearchControls createSearchControls() {
        SearchControls ctls = new SearchControls();
        ctls.setSearchScope(2);
        return ctls;
    }

    private Account resolveAccount(String login, String password, Attributes attributes, boolean createIfNotExists) throws Exception {
        AccountLookupRequest accountLookup = new AccountLookupRequest(login);
        Account account = ((EventContext) this.context).post(accountLookup).getAccount();
        if (account != null) {
            return account;
        } else if (!createIfNotExists) {
            throw new Exception(String.format(strings[0], login));
        } else {
            AccountTemplateRequest accountTemplateLookup = new AccountTemplateRequest(this.accountTemplate);
            Account accountNew = ((EventContext) this.context).post(accountTemplateLookup).getTemplate().createAccount(login, password, VariableNames.attributeVariables(this.context.getName(), login, this.extractAttributes(attributes)));
            AccountEvent accountEvent = new AccountEvent(this.context, accountNew);
            accountEvent.fire();
            return accountNew;
        }
    }

    private Map<String, String> extractAttributes(Attributes attributes) throws Exception {
        int breakFlag = LdapUtils.breakFlag;
        UnaryFunction httpDecoding = VariableNames.attributeKeyFunction();
        Map map = CollectionTools.newMap();
        NamingEnumeration elements = attributes.getAll();

        while (elements.hasMore()) {
            Attribute attribute = (Attribute) elements.next();
            String id = attribute.getID();
            Object value = attribute.get();
            if (value == null) {
                this.logMissingAttribute(id);
                if (breakFlag == 0) {
                    continue;
                }
            }

            map.put((String) httpDecoding.evaluate(id), value.toString());

            if (breakFlag != 0) {
                break;
            }
        }

        return map;
    }

    private void checkAccountStatus(Account account) throws Exception {
        if (!account.isEnabled() || account.isExpired()) {
            throw new Exception(strings[14]);
        }
    }

    private void postAccountLogin(Account account, String password) throws Request.RequestException {
        AccountLoginEvent accountLoginListener = new AccountLoginEvent(account, password);
        ((EventContext) this.context).post(accountLoginListener);
    }

    private Collection<Group> resolveGroups(Account account) throws Request.RequestException {
        int breakFlag = LdapUtils.breakFlag;
        List groups = CollectionTools.newLinkedList();

        for (String groupName : account.getGroups()) {
            GroupRequest groupRequest = new GroupRequest(groupName);
            Group group = ((EventContext) this.context).post(groupRequest).getGroup();
            if (group != null) {
                groups.add(group);
            }

            if (breakFlag != 0) {
                break;
            }
        }

        return groups;
    }

    private void logInitialized() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, strings[28]);
        }

    }

    private void logStarting() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, String.format(strings[13], this.context.getName()));
        }

        if (this.logger.isLoggable(Level.CONFIG)) {
            this.logger.log(Level.CONFIG, this.toString());
        }

    }

    private void logStopping() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, String.format(strings[16], this.context.getName()));
        }

    }

    private void logDisposing() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, strings[27]);
        }

    }

    private void logEnvironment(Hashtable environment) {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, strings[1] + environment);
        }

    }

    private void logSearch(String login, int scope) {
        if (this.logger.isLoggable(Level.FINE)) {
            String base = (String) VariableNames.forLoginAndPassword(LdapUtils.escapeDnValue(login), LdapUtils.escapeDnValue(strings[6])).evaluate(this.searchBase);
            String filter = (String) VariableNames.forLoginAndPassword(LdapUtils.escapeDnValue(login), LdapUtils.escapeDnValue(strings[6])).evaluate(this.searchFilter);
            String search = String.format(strings[5], base, filter, scope);
            this.logger.log(Level.FINE, search);
        }
    }

    private void logMissingAttribute(String id) {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, String.format(strings[15], id));
        }
    }

    private void logException(Exception e) {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, strings[4], e);
        }
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 82);
        }

        return chars;
    }

    // decodes an obfuscated string constant
    private static String decryptString(char[] chars) {
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            char current = chars[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 82;
            }

            chars[index] = (char) (current ^ key);
        }

        return (new String(chars)).intern();
    }


    static {
        String[] values = new String[33];
        securityAuthenticationValue = decryptString(prepareChars(""));
        securityProtocolValue = decryptString(prepareChars(""));
        initialContextFactory = decryptString(prepareChars(""));
        securityProtocolProperty = decryptString(prepareChars(""));
        authMechanism = decryptString(prepareChars(""));
        urlFormat = decryptString(prepareChars(""));
        values[0] = decryptString(prepareChars(""));
        values[1] = decryptString(prepareChars(""));
        values[2] = decryptString(prepareChars(""));
        values[3] = decryptString(prepareChars(""));
        values[4] = decryptString(prepareChars(""));
        values[5] = decryptString(prepareChars(""));
        values[6] = decryptString(prepareChars(""));
        values[7] = decryptString(prepareChars(""));
        values[8] = decryptString(prepareChars(""));
        values[9] = decryptString(prepareChars(""));
        values[10] = decryptString(prepareChars(""));
        values[11] = decryptString(prepareChars(""));
        values[12] = decryptString(prepareChars(""));
        values[13] = decryptString(prepareChars(""));
        values[14] = decryptString(prepareChars(""));
        values[15] = decryptString(prepareChars(""));
        values[16] = decryptString(prepareChars(""));
        values[17] = decryptString(prepareChars(""));
        values[18] = decryptString(prepareChars(""));
        values[19] = decryptString(prepareChars(""));
        values[20] = decryptString(prepareChars(""));
        values[21] = decryptString(prepareChars(""));
        values[22] = decryptString(prepareChars(""));
        values[23] = decryptString(prepareChars(""));
        values[24] = decryptString(prepareChars(""));
        values[25] = decryptString(prepareChars(""));
        values[26] = decryptString(prepareChars(""));
        values[27] = decryptString(prepareChars(""));
        values[28] = decryptString(prepareChars(""));
        values[29] = decryptString(prepareChars(""));
        values[30] = decryptString(prepareChars(""));
        values[31] = decryptString(prepareChars(""));
        values[32] = decryptString(prepareChars(""));
        strings = values;
    }
}
