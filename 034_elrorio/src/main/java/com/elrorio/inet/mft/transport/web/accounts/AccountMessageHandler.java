package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.Handler;
import com.elrorio.inet.Session;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountLookupEvent;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.management.server.AccountQuotasRequest;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryMonitorsRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.AutoLogoutToken;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Phone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public abstract class AccountMessageHandler implements Handler {

	private static final String MANAGED_ACCOUNT_KEY = decodeString(encodeChars(""));

	private static final String key1 = decodeString(encodeChars(""));
	private static final String key2 = decodeString(encodeChars(""));
	private static final String key3 = decodeString(encodeChars(""));
	private static final String key4 = decodeString(encodeChars(""));
	private static final String key5 = decodeString(encodeChars(""));
	private static final String key6 = decodeString(encodeChars(""));
	private static final String key7 = decodeString(encodeChars(""));
	private static final String key8 = decodeString(encodeChars(""));

	protected Map createLoginInfoModel(AccountMsg msg) {
		return createLoginInfoModel(msg, isShowLoginInfo(msg.getSession()).booleanValue(), true, false);
	}

	protected Map createLoginInfoModel(AccountMsg msg, boolean showCaptcha, boolean showUsername,
			boolean autoLogoutMode) {

		AuthToken authToken = msg.getRequestContext().getAuthentication();
		Map model = new HashMap();
		model.put(key6, authToken.getDomain());
		model.put(key3, authToken.getUsername());
		model.put(key7, Boolean.valueOf(showCaptcha));
		model.put(key5, Boolean.valueOf(showUsername));
		model.put(key4, Boolean.valueOf(autoLogoutMode));
		model.put(key8, getAutoLogoutToken(msg.getRequest()));

		return model;
	}

	private AutoLogoutToken getAutoLogoutToken(HttpServletRequest request) {
		return (AutoLogoutToken) request.getSession().getAttribute(AutoLogoutToken.class.getName());
	}

	protected Account getAccount(Session session) {
		return (Account) session.getAttribute(key1);
	}

	protected void setAccount(Account account, Session session) {
		session.setAttribute(key1, account);
	}

	protected Account getManagedAccount(AccountMsg msg) {

		RequestContext sessionAttrs = msg.getRequestContext();

		Account managedAccount = (Account) sessionAttrs.getHttpSessionAttribute(MANAGED_ACCOUNT_KEY);
		if (managedAccount == null) {
			AccountLookupEvent event = new AccountLookupEvent(msg.getDomain(), msg.getLogin());
			managedAccount = new Account(event.dispatch().getAccount());
			sessionAttrs.setHttpSessionAttribute(MANAGED_ACCOUNT_KEY, managedAccount);
		}
		return managedAccount;
	}

	protected void removeManagedAccount(AccountMsg msg) {
		msg.getRequestContext().removeHttpSessionAttribute(MANAGED_ACCOUNT_KEY);
	}

	protected Boolean isShowLoginInfo(Session session) {
		return (Boolean) session.getAttribute(key2);
	}

	protected List getDirectoryMonitors(Account account, Domain domainCtx) {

		int res = AccountMsg.loopGuard;

		DirectoryMonitor[] monitorsArray = new DirectoryMonitorsRequest(domainCtx).execute()
				.getMonitors();
		List monitors = new ArrayList(Arrays.asList(monitorsArray));

		for (Iterator it = monitors.iterator(); it.hasNext();) {
			DirectoryMonitor monitor = (DirectoryMonitor) it.next();
			if (!account.getLogin()
					.equals(monitor.getOwner())) {
				it.remove();
			}

			if (res != 0) {
				return monitors;
			}
		}
		return monitors;
	}

	protected AccountTransferQuota getAccountQuota(Account account, Domain domainCtx) {

		int res = AccountMsg.loopGuard;

		AccountQuotasRequest quotasRequest = new AccountQuotasRequest(domainCtx.getEnclosedContext(), domainCtx);
		Set quotas = quotasRequest.execute().getQuotas()
				.entrySet();

		for (Iterator it = quotas.iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (account.getLogin()
					.equals(entry.getKey())) {
				return (AccountTransferQuota) entry.getValue();
			}

			if (res != 0) {
				break;
			}
		}

		return new AccountTransferQuota(account);
	}

	protected Phone getPhone(AccountMsg msg) {

		return new Phone(msg.getCountryCode(), msg.getPhoneNumber(), msg.getPhoneExtension());
	}

	private static char[] encodeChars(String original) {
		char[] chars = original.toCharArray();
		if (chars.length < 2) {
			chars[0] = ((char) (chars[0] ^ 0x16));
		}
		return chars;
	}

	// XORs each character with a repeating five-value key
	private static String decodeString(char codedChars[]) {
		int s;
		for (int l = codedChars.length, i = 0; i < l; i++) {
			switch (i % 5) {
				case 0:
					s = 58;
					break;
				case 1:
					s = 39;
					break;
				case 2:
					s = 108;
					break;
				case 3:
					s = 89;
					break;
				default:
					s = 22;
					break;
			}
			int l1 = codedChars[i];
			codedChars[i] = ((char) (l1 ^ s));
		}

		return new String(codedChars).intern();
	}

}
