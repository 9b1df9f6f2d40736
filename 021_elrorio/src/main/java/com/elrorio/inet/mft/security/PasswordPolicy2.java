package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.AccountDisabledException;
import com.elrorio.inet.mft.LoginRecorder;
import com.elrorio.inet.mft.PasswordChangeListener;
import com.elrorio.inet.mft.PasswordChangeRequest;
import com.elrorio.inet.mft.PasswordExpiredException;
import com.elrorio.inet.mft.PasswordHistoryException;
import com.elrorio.inet.mft.PasswordLoginListener;
import com.elrorio.inet.mft.SendEmailEvent;
import com.elrorio.inet.mft.WeakPasswordException;
import com.elrorio.inet.mft.common.AbstractAuthenticationComponent;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.CurrentTimeListener;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.PropertyRequest;
import com.elrorio.inet.mft.datastore.DomainAccountQuery;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.StringTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;

public class PasswordPolicy2 extends AbstractAuthenticationComponent implements CurrentTimeListener, PasswordChangeListener, PasswordLoginListener {

	private static final String subjectTemplateKey ;

	private static final String loginPlaceholder ;

	private static final String dateFormatPattern ;

	private static final String datePlaceholder ;

	private static final String bodyTemplateKey ;
	private static final String[] strings;

	private final Integer minPasswordLength;

	private final Long maxPasswordAge;

	private final Integer expirationNotificationDays;

	private final Integer equalPasswordsHistoryLength;

	private final boolean uppercaseRequired;

	private final boolean lowercaseRequired;

	private final boolean numericRequired;

	private final boolean nonAlphaNumericRequired;

	private final boolean nonCompliantLoginDenied;

    private long minuteCounter;

	public PasswordPolicy2(Domain domain, PasswordPolicy policy) {
		super(domain);
		minPasswordLength           = policy.getMinPasswordLength();
		maxPasswordAge = policy.getMaxPasswordAge() ;
		expirationNotificationDays  = policy.getPasswordExpirationNotificationDays();
		equalPasswordsHistoryLength = policy.getEqualPasswordsHistoryLength();
		uppercaseRequired           = policy.isUppercaseRequired();
		lowercaseRequired           = policy.isLowercaseRequired();
		numericRequired             = policy.isNumericRequired();
		nonAlphaNumericRequired     = policy.isNonAlphaNumericRequired();
		nonCompliantLoginDenied     = policy.isNonCompliantPasswordLoginDenied();

        minuteCounter               = -1;

		logger.log(Level.INFO, strings[0] + this.domain);

		bindEvents();
	}


	public void onCurrentTime(CurrentTimeEvent event) {
		if (expirationNotificationDays == null || maxPasswordAge == null) {
			return;
		}

        // checks expirations once every 1440 time events
        minuteCounter = (minuteCounter + 1) % (24 * 60);
        if (minuteCounter != 0) return;

        Thread thread = new CallbackThread(this);
        thread.setDaemon(true);
        thread.start();
	}


	public void checkPasswordChange(PasswordChangeRequest request) {
		try {
			checkMinLength(request.getPassword());
			checkUppercase(request.getPassword());
			checkLowercase(request.getPassword());
			checkDigit(request.getPassword());
			checkSymbol(request.getPassword());
			if (request.hasAccount()) checkHistory(request.getPassword(), request.getAccount());
		} catch (PasswordComplexityException up) {
			request.setError(new WeakPasswordException(minPasswordLength, uppercaseRequired, lowercaseRequired, numericRequired, nonAlphaNumericRequired));
		} catch (HistoryReuseException ep) {
			request.setError(new PasswordHistoryException(equalPasswordsHistoryLength.intValue()));
		}
	}


	public void checkPasswordLogin(LoginRecorder loginRecorder) {
		try {
			if (nonCompliantLoginDenied) {
				checkMinLength(loginRecorder.getPassword());
				checkUppercase(loginRecorder.getPassword());
				checkLowercase(loginRecorder.getPassword());
				checkDigit(loginRecorder.getPassword());
				checkSymbol(loginRecorder.getPassword());
			}
			if (loginRecorder.getAccount() != null) checkExpiredReuse(loginRecorder.getPassword(), loginRecorder.getAccount());
		} catch (PasswordComplexityException up) {
			loginRecorder.setError(new AccountDisabledException(minPasswordLength, uppercaseRequired, lowercaseRequired, numericRequired, nonAlphaNumericRequired));
		} catch (ExpiredReuseException eu) {
			loginRecorder.setError(new PasswordExpiredException());
		}
	}


	public void applyPolicy(PasswordComplexityRules rules) {
		rules.setMinPasswordLength(minPasswordLength);
		rules.setMaxPasswordAge(maxPasswordAge);
		rules.setPasswordExpirationNotificationDays(expirationNotificationDays);
		rules.setEqualPasswordsHistoryLength(equalPasswordsHistoryLength);
		rules.setUppercaseRequired(uppercaseRequired);
		rules.setLowercaseRequired(lowercaseRequired);
		rules.setNumericRequired(numericRequired);
		rules.setNonAlphaNumericRequired(nonAlphaNumericRequired);
		rules.setNonCompliantPasswordLoginDenied(nonCompliantLoginDenied);
	}


	@Override
	protected synchronized void bindEvents() {
		super.bindEvents();
		domain.bind(CurrentTimeEvent.class, this);
		domain.bind(PasswordChangeRequest.class, this);
		domain.bind(LoginRecorder.class, this);
	}


	@Override
	protected synchronized void unbindEvents() {
		domain.unbind(CurrentTimeEvent.class, this);
		domain.unbind(PasswordChangeRequest.class, this);
		domain.unbind(LoginRecorder.class, this);
		super.unbindEvents();
	}


	private void checkExpirations() {
		logger.log(Level.INFO, strings[3]);
		try {
			Account[] accounts = new DomainAccountQuery(domain).execute().getAccounts();
			long passwordAge = maxPasswordAge;
			long notificationDate = System.currentTimeMillis() + (expirationNotificationDays * 86400000L);
			for (Account account : accounts) {
				Date passwordDate = account.getPasswordDate();
				if (account.password().expiresIn(notificationDate, passwordAge)) {
					Date expirationDate = new Date(passwordDate.getTime() + passwordAge);
					sendExpirationNotice(account, expirationDate);
				}
			}
			logger.log(Level.INFO, strings[1]);
		} catch (Exception e) {
			logger.log(Level.WARNING, strings[2], e);
		}
	}


	private void sendExpirationNotice(Account account, Date expirationDate) {
		if (account.getOptions().get(strings[7]) != null) return;
		if (!StringTools.isValidString(account.getEmailAddress())) {
			logger.log(Level.INFO, strings[4] + account.getLogin() + strings[12]);
			return;
		}
		try {
			String subject = new PropertyRequest(domain, strings[8]).execute().getValue(subjectTemplateKey);
			String body = new PropertyRequest(domain, strings[11]).execute().getValue(bodyTemplateKey)
					.replaceAll(loginPlaceholder, account.getLogin())
					.replaceAll(datePlaceholder, new SimpleDateFormat(dateFormatPattern).format(expirationDate));
			logger.log(Level.INFO, strings[6] + account.getLogin() + strings[13]);
			new SendEmailEvent(domain, "", account.getEmailAddress(), subject, body).fire();
			account.getOptions().put(strings[7], Boolean.TRUE);
			logger.log(Level.INFO, strings[10] + account.getLogin() + strings[5]);
		} catch (Throwable t) {
			logger.log(Level.WARNING, strings[14] + account.getLogin() + strings[9], t);
		}
	}


	private void checkMinLength(char[] password)
			throws PasswordComplexityException {
		if (minPasswordLength == null) return;
		if (password.length < minPasswordLength.intValue()) throw new PasswordComplexityException(null);
	}


	private void checkUppercase(char[] password)
			throws PasswordComplexityException {
		if (!uppercaseRequired) return;
		for (int i = 0; i < password.length; i++) {
			if (Character.isUpperCase(password[i])) return;
		}
		throw new PasswordComplexityException(null);
	}


	private void checkLowercase(char[] password)
			throws PasswordComplexityException {
		if (!lowercaseRequired) return;
		for (int i = 0; i < password.length; i++) {
			if (Character.isLowerCase(password[i])) return;
		}
		throw new PasswordComplexityException(null);
	}


	private void checkDigit(char[] password)
			throws PasswordComplexityException {
		if (!numericRequired) return;
		for (int i = 0; i < password.length; i++) {
			if (Character.isDigit(password[i])) return;
		}
		throw new PasswordComplexityException(null);
	}


	private void checkSymbol(char[] password)
			throws PasswordComplexityException {
		if (!nonAlphaNumericRequired) return;
		for (int i = 0; i < password.length; i++) {
			if (!Character.isLetterOrDigit(password[i])) return;
		}
		throw new PasswordComplexityException(null);
	}


	private void checkHistory(char[] password, Account account)
			throws HistoryReuseException {
		if (equalPasswordsHistoryLength == null) return;
		if (account.password().alreadyUsed(password, equalPasswordsHistoryLength)) throw new HistoryReuseException(null);
	}


	private void checkExpiredReuse(char[] password, Account account) throws ExpiredReuseException {
		if (maxPasswordAge == null) return;
		if (account.password().equals(password) && account.password().isExpired(maxPasswordAge)) throw new ExpiredReuseException(null);
	}


	// runs the expiration check of the given policy
	static void runExpirationCheck(PasswordPolicy2 policy) {
		policy.checkExpirations();
	}


	private static char[] toXorChars(String chars) {
		char[] temp = chars.toCharArray();
		if (temp.length < 2) {
			temp[0] ^= 0x3d;
		}
		return temp;
	}


	// decodes an obfuscated string
	private static String xorDecode(char[] chars) {
		for (int xorCounter = 0, xorDecodeLength = chars.length; xorCounter < xorDecodeLength; xorCounter++) {
			chars[xorCounter] ^= ((xorCounter % 5 == 0) ? 6 : ((xorCounter % 5 == 1) ? 71 : ((xorCounter % 5 == 2) ? 50 : ((xorCounter % 5 == 3) ? 109 : 61))));
		}
		return new String(chars).intern();
	}

	static {
		String[] values = new String[15];
		subjectTemplateKey = xorDecode(toXorChars(""));
		loginPlaceholder = xorDecode(toXorChars(""));
		dateFormatPattern = xorDecode(toXorChars(""));
		datePlaceholder = xorDecode(toXorChars(""));
		bodyTemplateKey = xorDecode(toXorChars(""));
		values[0] = xorDecode(toXorChars(""));
		values[1] = xorDecode(toXorChars(""));
		values[2] = xorDecode(toXorChars(""));
		values[3] = xorDecode(toXorChars(""));
		values[4] = xorDecode(toXorChars(""));
		values[5] = xorDecode(toXorChars(""));
		values[6] = xorDecode(toXorChars(""));
		values[7] = xorDecode(toXorChars(""));
		values[8] = xorDecode(toXorChars(""));
		values[9] = xorDecode(toXorChars(""));
		values[10] = xorDecode(toXorChars(""));
		values[11] = xorDecode(toXorChars(""));
		values[12] = xorDecode(toXorChars(""));
		values[13] = xorDecode(toXorChars(""));
		values[14] = xorDecode(toXorChars(""));
		strings = values;
	}
}
