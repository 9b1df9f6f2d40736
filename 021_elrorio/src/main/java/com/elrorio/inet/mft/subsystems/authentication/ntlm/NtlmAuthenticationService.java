package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.LoginError;
import com.elrorio.inet.AccountAccessDenied;
import com.elrorio.inet.InvalidCredentialsError;
import com.elrorio.inet.LoginRequestListener;
import com.elrorio.inet.LoginRequestEvent;
import com.elrorio.inet.mft.AccountAccessException;
import com.elrorio.inet.mft.LoginRecordException;
import com.elrorio.inet.mft.common.AbstractService;
import com.elrorio.inet.mft.datastore.GroupLookup;
import com.elrorio.inet.mft.datastore.AccountLookup;
import com.elrorio.inet.mft.datastore.AccountWriter;
import com.elrorio.inet.mft.AccountTemplateLookup;
import com.elrorio.inet.mft.LoginRecorder;
import com.elrorio.inet.mft.authentication.AccountDisabledException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mft.subsystems.authentication.InvalidCredentialsException;
import com.elrorio.inet.mft.subsystems.SessionHelper;
import com.elrorio.inet.mft.subsystems.AccountNames;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;

import jcifs.UniAddress;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbSession;

public class NtlmAuthenticationService extends AbstractService implements AuthenticationService, LoginRequestListener {
	
	private final String host;
	
	private final String domain;
	
	private final String accountTemplate;
	
	private final SessionHelper sessionHelper;

	public NtlmAuthenticationService(EventContext context, String host, String domain, String accountTemplate) {
		super(context);
		Assert.isValidString(host);
		this.host = host;
		Assert.isValidString(domain);
		this.domain = domain;
		this.accountTemplate = accountTemplate;
		sessionHelper = new SessionHelper(context);
		logger.log(Level.INFO, strings[6] + eventContext);
		bindEvents();
	}
	
	public void authenticate(Credentials credentials) throws AuthenticationException {
		try {
			UniAddress address = UniAddress.getByName(host);
			NtlmPasswordAuthentication passwordAuthentication = new NtlmPasswordAuthentication(domain, credentials.getLogin(), credentials.getPassword());
			SmbSession.logon(address, passwordAuthentication);
		} catch (Exception e) {
			throw new InvalidCredentialsException();
		}
	}

	public void handleLogin(LoginRequestEvent event) {
		try {
			String login = event.getSourcePath();
			String password = event.getTargetPath();
			String remoteAddress = event.getMessage();
			authenticate(new Credentials(login, password, remoteAddress));

			Account account = findOrCreateAccount(login, password, event.isOverwrite() && accountTemplate != null);
			validateAccount(account);
			recordLogin(account, password);
			Group group = resolveGroup(account);
			event.setResult(account, group, sessionHelper.createSession(account, password, group, AccountNames.qualify(eventContext.getName(), login)));
		} catch (AccountAccessException e) {
			event.setError(new AccountAccessDenied());
		} catch (InvalidCredentialsException e) {
			event.setError(new InvalidCredentialsError());
		} catch (Exception e) {
			event.setError(new LoginError(e));
		}

	}
	
	public String getHost() {
		return host;
	}
	
	public String getDomain() {
		return domain;
	}
	
	public String getAccountTemplate() {
		return accountTemplate;
	}

	@Override
	public String toString() {
		return strings[4] + host + '\'' + strings[2] + domain + '\'' + strings[3] + accountTemplate + '\'' + strings[5] + super.toString();
	}

	@Override
	protected synchronized void bindEvents() {
		super.bindEvents();
		eventContext.bind(LoginRequestEvent.class, this);
	}
	
	@Override
	protected synchronized void unbindEvents() {
		eventContext.unbind(LoginRequestEvent.class, this);
		super.unbindEvents();
	}
	
	private void validateAccount(Account account) throws AccountDisabledException, InvalidCredentialsException {
		if (account == null) {
			throw new InvalidCredentialsException();
		} else if (!account.isEnabled() || account.isExpired()) {
			throw new AccountDisabledException();
		}
	}
	
	private void recordLogin(Account account, String password) throws LoginRecordException {
		new LoginRecorder(eventContext, account, password).execute();
	}
	
	private Group resolveGroup(Account account) {
		return new GroupLookup(eventContext, account.getGroupName()).execute().getResult();
	}
	
	private Account findOrCreateAccount(String login, String password, boolean createIfMissing) throws Exception {
		Account account = new AccountLookup(eventContext, login).execute().getResult();
		if (account != null) {
			return account;
		}
		if (createIfMissing) {
			// New accounts are created from the configured template account
			account = new AccountTemplateLookup(eventContext, accountTemplate).execute().getResult().createAccount(login, password, AccountNames.qualify(eventContext.getName(), login));
			new AccountWriter(eventContext, account).save();
			return account;
		} 
		throw new Exception(strings[1] + login + strings[0]);
}
	
	// Encoded string table
	
		private static final String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars(""))};
    
	    private static String decodeString(char[] ca){
	        int length = ca.length;
	        for(int index = 0; length > index; ++index){
	            int key;
	            switch(index % 5){
	                case 0:
	                    key = '\r';
	                    break;
	                case 1:
	                    key = '\u0006';
	                    break;
	                case 2:
	                    key = '\u0013';
	                    break;
	                case 3:
	                    key = 'p';
	                    break;
	                default:
	                    key = '9';
	            }
	            ca[index] = (char)(ca[index] ^ key);
	        }
	
	        return new String(ca).intern();
	    }
		
		private static char[] decodeChars(String s){
	        char[] ca = s.toCharArray();
	        if(ca.length < '\u0002')
	            ca[0] = (char)(ca[0] ^ '9');
	        return ca;
	    }
	
}
