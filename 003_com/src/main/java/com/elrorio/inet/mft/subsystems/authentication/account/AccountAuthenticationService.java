/*
 * Checks a login name and password against the account the domain returns for an AccountRequest.
 * authenticate does only that check and reports failures as AuthenticationException. handle is
 * attached to the domain for LoginRequest events and goes further: it requires an enabled,
 * unexpired account, posts a LoginCheckRequest, looks up the account's group and completes the
 * request with the account, the group and a file system from fileSystemFactory. Failures in handle
 * leave as Request.RequestException with a message picked by exception type; unbindEvents detaches
 * the handler.
 */
package com.elrorio.inet.mft.subsystems.authentication.account;

import com.elrorio.inet.LoginRequest;
import com.elrorio.inet.LoginRequestHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.AbstractDomainService;
import com.elrorio.inet.mft.AccountException;
import com.elrorio.inet.mft.LoginCheckRequest;
import com.elrorio.inet.mft.AccessDeniedException;
import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.GroupRequest;
import com.elrorio.inet.mft.subsystems.CommonFileSystemFactory;
import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mft.subsystems.authentication.InvalidCredentialsException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Account authentication service.
 */
public class AccountAuthenticationService extends AbstractDomainService implements AuthenticationService, LoginRequestHandler {

    /**
     * Built once per service from the same domain; handle uses it to create each logged-in user's
     * file system, and toString includes it.
     */
    private final FileSystemFactory fileSystemFactory;

	/**
	 * Fixed strings built at class load: index 0 names the logger, 3 is the creation log format, 1
	 * and 2 are the account-check messages, 6 to 8 are handle's error messages, and 4 and 5 are
	 * used by toString.
	 */
	private static final String[] encodedStrings = new String[] {
			unscramble(toScrambledChars("")),
			unscramble(toScrambledChars("")),
			unscramble(toScrambledChars("")),
			unscramble(toScrambledChars("")),
			unscramble(toScrambledChars("")),
			unscramble(toScrambledChars("")),
			unscramble(toScrambledChars("")),
			unscramble(toScrambledChars("")),
			unscramble(toScrambledChars(""))
	};

    /**
     * AccountAuthenticationService constructor.
     *
     * @param domain domain
     */
    public AccountAuthenticationService(Domain domain) {
        super(domain);
        fileSystemFactory = new CommonFileSystemFactory(domain);
        logger = Logger.getLogger(encodedStrings[0]);
        logServiceCreated();
        // Runs last, so the service receives LoginRequest events only after fileSystemFactory and
        // logger are assigned.
        bindEvents();
	}


	/**
	 * Looks the account up by login; a missing account or a password that does not match throws
	 * InvalidCredentialsException. Unlike handle, it does not check whether the account is enabled
	 * or expired, and it fetches no group.
	 */
	public void authenticate(Credentials credentials) throws AuthenticationException {
		int count = AccountAuthenticationServiceFactory.counter;
		try {
			final AccountRequest request = new AccountRequest(credentials.getLogin());
			final Account account = domain.post(request).getAccount();
			if (account == null || !account.password().equals(credentials.getPassword().toCharArray())) {
				throw new InvalidCredentialsException();
			}
		} catch (AuthenticationException e) {
			// Rethrown as is so the next catch does not wrap it a second time; any other
			// exception, such as one raised by domain.post, becomes the cause of a new
			// AuthenticationException.
			throw e;
		} catch (Exception e) {
				throw new AuthenticationException(e);
		}
		if (AbstractEvent.flag) {
			count++;
			AccountAuthenticationServiceFactory.counter = count;
		}
	}


	/**
	 * Tries to authenticate user, on success, completes the request with the account information.
	 *
	 * @param request login request
	 * @param eventContext request context
	 * @return handling result
	 * @throws Request.RequestException on error
	 */
	public boolean handle(LoginRequest request, EventContext eventContext) throws Request.RequestException {
		int count = AccountAuthenticationServiceFactory.counter;
		try {
			String login = request.getLogin();
			String password = request.getPassword();
			final Account account = domain.post(new AccountRequest(login)).getAccount();
			// Runs before the login check, so a LoginCheckRequest is never posted for a null
			// account or a wrong password.
			assertAccountValid(account, password);
			assertLoginAllowed(account, password);
			Group group = getGroup(account);
			// Reached only after both checks pass; the file system is templated by
			// Variables.templateFilter over the domain name and the login.
			request.complete(account, group, fileSystemFactory.create(account, password, group, Variables.templateFilter(domain.getName(), login)));
		} catch (AccountException accountException) {
			throw new Request.RequestException(request, encodedStrings[6]);
		} catch (AccessDeniedException accessDeniedException) {
			throw new Request.RequestException(request, encodedStrings[8]);
		} catch (FileSystemFactory.CreationException e) {
			throw new Request.RequestException(request, encodedStrings[7]);
		} catch (Exception e) {
			// Catches what the narrower clauses above did not; for failures from
			// assertAccountValid, the message passed on is encodedStrings[2] or encodedStrings[1].
			throw new Request.RequestException(request, e.getMessage());
		}
		if (count != 0) {
			AbstractEvent.flag = !AbstractEvent.flag;
		}
		// Every normal return yields true; a failed login leaves only by exception.
		return true;

	}

	@Override
	public String toString() {
		return encodedStrings[5] + this.fileSystemFactory + encodedStrings[4] + super.toString();
	}

	/**
	 * Binds event handler
	 */
	@Override
	protected synchronized void bindEvents() {
		// Superclass bindings come first and the LoginRequest attachment second; unbindEvents
		// undoes them in reverse order.
		super.bindEvents();
		domain.attach(this, LoginRequest.class);

	}

	/**
	 * Unbinds event handler
	 */
	@Override
	protected synchronized void unbindEvents() {
		domain.detach(this, LoginRequest.class);
		super.unbindEvents();
	}

	/**
	 * Verifies whether specified account exists and its password is valid
	 *
	 * @param account account
	 * @param password password
	 * @throws Exception on error
	 */
	private void assertAccountValid(Account account, String password) throws Exception {
		// The existence and password test runs first, so a disabled account given a wrong password
		// gets the credentials message, not the disabled or expired one.
		if (account == null || !account.password().equals(password.toCharArray())) {
			throw new Exception(encodedStrings[2]);
		} else if (!account.isEnabled() || account.isExpired()) {
			throw new Exception(encodedStrings[1]);
		}
	}

	private void assertLoginAllowed(Account account, String password) throws Request.RequestException {
			// The result of post is ignored, so only an exception from post can stop the login
			// here.
			domain.post(new LoginCheckRequest(account, password));
	}

	/**
	 * Returns group by account
	 *
	 * @param account account
	 * @return group
	 */
	private Group getGroup(Account account) throws Request.RequestException {
		// The group is looked up by the name stored on the account, through a GroupRequest posted
		// to the same domain.
		return domain.post(new GroupRequest(account.getGroupName())).getGroup();
	}

	private void logServiceCreated() {
		// The isLoggable check skips String.format when INFO is off; the format receives the
		// domain name.
		if(logger.isLoggable(Level.INFO))
				logger.log(Level.INFO, String.format(encodedStrings[3], domain.getName()));
	}


	private static char[] toScrambledChars(String str){
		char[] chars = str.toCharArray();
		if (chars.length < 1 | chars.length == 1)
			chars[0] = (char) (0x28 ^ chars[0]);
		return chars;
	}

	/**
	 * Same position-based XOR as in the other classes, here with keys 0x60, 0x2B, 0x28, 0x46 and
	 * 0x28 for positions modulo 5.
	 */
	private static String unscramble(char[] chars){
		for (int i = 0, length = chars.length; i < length; i++) {

			switch (i % 5) {
				case 0:
					chars[i] = (char) (0x60 ^ chars[i]);
					break;
				case 1:
					chars[i] = (char) (0x2B ^ chars[i]);
					break;
				case 2:
					chars[i] = (char) (0x28 ^ chars[i]);
					break;
				case 3:
					chars[i] = (char) (0x46 ^ chars[i]);
					break;
				default:
					chars[i] = (char) (0x28 ^ chars[i]);
					break;
			}
		}

		return new String(chars).intern();
	}

}
