package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.NetEventHandler;
import com.elrorio.inet.OperationRegistry;
import com.elrorio.inet.managedtransfer.Domain;
import com.elrorio.inet.managedtransfer.DirectoryMonitorsRequest;
import com.elrorio.inet.managedtransfer.AccountQuotasRequest;
import com.elrorio.inet.managedtransfer.MaskIPAccessVerifier;
import com.elrorio.inet.managedtransfer.PasswordExpiryRequest;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.AutoLogoutToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.Request;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public abstract class AccountMessageHandler  implements NetEventHandler {

	private static final String PARAM_ACTION;

	private static final String[] strings;

	static {
		String[] ss = new String[7];
		PARAM_ACTION = decode(toChars(""));
		ss[0] = decode(toChars(""));
		ss[1] = decode(toChars(""));
		ss[2] = decode(toChars(""));
		ss[3] = decode(toChars(""));
		ss[4] = decode(toChars(""));
		ss[5] = decode(toChars(""));
		ss[6] = decode(toChars(""));
		strings = ss;
	}

	protected final Logger logger;

	protected AccountMessageHandler() {	
		logger = Logger.getLogger(strings[5]);
	}

	protected Map<String, Object> createLoginInfoModel(WebMsg msg) {
		Map<String, Object> model = new HashMap<String, Object>();
		AccountOptionsVO options = getAccountOptions(msg);
		model.put(strings[2], options);
		model.put(strings[1], getAutoLogoutToken(msg.getRequest()));
		model.put(strings[3], Boolean.TRUE);
		return model;
	}

	private AutoLogoutToken getAutoLogoutToken(HttpServletRequest request) {
		Class<AutoLogoutToken> tokenClass = AutoLogoutToken.class;
		return (AutoLogoutToken) request.getSession().getAttribute(tokenClass.getName());
	}

	protected Boolean isShowLoginInfo(ConnectionContext context) {
		return (Boolean) context.getAttribute(strings[4]);
	}

	protected AccountOptionsVO getAccountOptions(WebMsg msg) {
		AuthToken authToken = msg.getRequestContext().getAuthentication();
		AccountOptionsVO accOptions = new AccountOptionsVO();
		accOptions.setDomain(authToken.getDomain());
		accOptions.setUsername(authToken.getUsername());
		accOptions.setShowLoginInfo(isShowLoginInfo(msg.getOwner()));
		accOptions.setShowPasswordExpiresNotice(isShowPasswordExpiresNotice(msg));
		accOptions.setShowDashboardLink(false);
		accOptions.setShowStorageLink(true);
		return accOptions;
	}

	protected List<DirectoryMonitor> getDirectoryMonitors(Account account,
			Domain domain) {

		try {
			DirectoryMonitorsRequest monitorsRequest = new DirectoryMonitorsRequest();
			Iterable<DirectoryMonitor> monitors = domain.post(monitorsRequest)
					.getMonitors();
			List<DirectoryMonitor> accountMonitors = CollectionTools.list(monitors);
			for (Iterator<DirectoryMonitor> iterator = accountMonitors.iterator(); iterator
					.hasNext();) {
				DirectoryMonitor monitor = iterator.next();
				if (!account.getLogin().equals(monitor.getOwner()))
					iterator.remove();
			}
			return accountMonitors;
		} catch (Exception e) {
			return CollectionTools.newLinkedList();
		}
	}

	protected List<MaskIPAccessVerifier.IPMask> getIpAccessMasks(Account account) {
		IPAccessVerifier ipAccessVerifier = account.getIpAccessVerifier();
		if (ipAccessVerifier instanceof MaskIPAccessVerifier)
			return ((MaskIPAccessVerifier) ipAccessVerifier).getAllowedMasks();
		else
			return Collections.emptyList();
	}

	protected AccountTransferQuota getAccountQuota(Account account,
			Domain domain) {
		try {
			AccountQuotasRequest request = new AccountQuotasRequest(domain);

			Map<String, AccountTransferQuota> accounts = domain
					.getEnclosedContext().post(request).getQuotas();

			for (Map.Entry<String, AccountTransferQuota> entry : accounts
					.entrySet()) {
				if (account.getLogin().equals(entry.getKey())) {
					return entry.getValue();
				}
			}
		} catch (Request.RequestException e) {
		}
		return new AccountTransferQuota(account);
	}

	protected Phone getPhone(AccountMsg msg) {
		return StringTools.isValidString(msg.getCountryCode())
				&& StringTools.isValidString(msg.getPhoneNumber()) ? new Phone(
				msg.getCountryCode(), msg.getPhoneNumber(),
				msg.getPhoneExtension()) : null;
	}

	protected Company getCompany(AccountMsg msg) {
		return StringTools.isValidString(msg.getCompanyName()) ? new Company(
				msg.getCompanyName()) : null;
	}

	public boolean isFormSubmission(String operation, WebMsg webMsg) {
		RequestContext requestContext = webMsg.getRequestContext();
		return !WebTools.isForwardRequest(requestContext.getRequest())
				&& requestContext.isPostMethod()
				&& (requestContext.getParameter(operation) != null
				|| operation.equals(requestContext
						.getParameter(PARAM_ACTION)));
	}

	private boolean isShowPasswordExpiresNotice(WebMsg msg) {
		RequestContext rc = msg.getRequestContext();
		if (isPasswordReminderDisabled(rc))
			return false;
		try {
			TransferSession ts = (TransferSession) OperationRegistry.OPERATION_CONTEXT.get(msg.getOwner());
			return rc.postDomainRequest(new PasswordExpiryRequest(ts.account))
					.isExpiring();
		} catch (Request.RequestException e) {
			logger.log(Level.WARNING, strings[6], e);
			return false;
		}
	}

	private boolean isPasswordReminderDisabled(RequestContext rc) {
		return Boolean.FALSE.equals(rc.getHttpSessionAttribute(strings[0]));
	}

	protected Account getAccount(ConnectionContext context) {
		return getOperationContext(context).account;
	}

	protected TransferSession getOperationContext(ConnectionContext context) {
		return (TransferSession) OperationRegistry.OPERATION_CONTEXT.get(context);
	}

	// Decodes the obfuscated string constants.
	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x39;
		}
		return cs;
	}

	private static String decode(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 114;
				break;
			case 1:
				key = 84;
				break;
			case 2:
				key = 18;
				break;
			case 3:
				key = 6;
				break;
			default:
				key = 57;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
