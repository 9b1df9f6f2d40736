package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.ConnectionOwner;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.UsernameComparator;
import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.DirectoryMonitorsRequest;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.MaskIPAccessVerifier;
import com.elrorio.inet.mft.PasswordExpirationRequest;
import com.elrorio.inet.mft.QuotaEntriesRequest;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.inet.mft.transport.web.tokens.AutoLogoutToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.util.ListUtils;
import com.elrorio.util.EventException;
import com.elrorio.util.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public abstract class AccountMessageHandler
implements MessageHandler {
    private static final String PARAM_ACTION;
    private static final String EMAIL_ADDRESS_SEPARATOR;
    protected final Logger logger;
    public static boolean loopBreakFlag;
    private static final String[] stringTable;

    protected AccountMessageHandler() {
        this.logger = Logger.getLogger(stringTable[3]);
    }

    protected Map<String, Object> createLoginInfoModel(WebMsg msg) {
        HashMap<String, Object> model = new HashMap<String, Object>();
        model.put(stringTable[2], this.createAccountOptions(msg));
        model.put(stringTable[1], WebTools.isAuthenticated(msg.getRequest()));
        model.put(stringTable[0], this.autoLogoutTokenOf(msg.getRequest()));
        return model;
    }

    protected AutoLogoutToken autoLogoutTokenOf(HttpServletRequest request) {
        return (AutoLogoutToken)request.getSession().getAttribute(AutoLogoutToken.class.getName());
    }

    protected Boolean showLoginInfo(ConnectionOwner connectionOwner) {
        return (Boolean)connectionOwner.getAttribute(stringTable[4]);
    }

    protected AccountOptionsVO createAccountOptions(WebMsg msg) {
        Principal principal = msg.getRequestContext().getPrincipal();
        ConnectionOwner connectionOwner = msg.getConnectionOwner();
        return new AccountOptionsVO(principal.domain, principal.username, this.showLoginInfo(connectionOwner), false, true, this.showPasswordExpiresNotice(msg));
    }

    protected List<DirectoryMonitor> getDirectoryMonitors(Account account, Domain domain) {
        boolean breakLoop = AccountMessageHandler.loopBreakFlag;
        try {
            List monitors = ListUtils.newList(domain.process(new DirectoryMonitorsRequest()).getMonitors());
            Iterator i = monitors.iterator();
            while (i.hasNext()) {
                DirectoryMonitor monitor = (DirectoryMonitor)i.next();
                if (!account.getLogin().equals(monitor.getOwner())) {
                    i.remove();
                }
                if (breakLoop) break;
            }
            return monitors;
        }
        catch (Exception exception) {
            return ListUtils.newList();
        }
    }

    protected List<MaskIPAccessVerifier.IPMask> getIpAccessMasks(Account account) {
        IPAccessVerifier verifier = account.getIpAccessVerifier();
        if (verifier instanceof MaskIPAccessVerifier) {
            return ((MaskIPAccessVerifier)verifier).getMasks();
        }
        return Collections.emptyList();
    }

    protected AccountTransferQuota getAccountQuota(Account account, Domain domain) {
        boolean breakLoop = AccountMessageHandler.loopBreakFlag;
        try {
            Map<String, AccountTransferQuota> entries = domain.getRequestProcessor().process(new QuotaEntriesRequest(domain)).getEntries();
            for (Map.Entry<String, AccountTransferQuota> quotaEntry : entries.entrySet()) {
                if (account.getLogin().equals(quotaEntry.getKey())) {
                    return quotaEntry.getValue();
                }
                if (breakLoop) break;
            }
            return new AccountTransferQuota(account);
        }
        catch (EventException e) {
            return new AccountTransferQuota(account);
        }
    }

    protected Phone getPhone(AccountMsg dto) {
        return StringUtils.hasText(dto.getCountryCode()) && StringUtils.hasText(dto.getPhoneNumber()) ? new Phone(dto.getCountryCode(), dto.getPhoneNumber(), dto.getPhoneExtension()) : null;
    }

    protected Company getCompany(AccountMsg dto) {
        return StringUtils.hasText(dto.getCompanyName()) ? new Company(dto.getCompanyName()) : null;
    }

    public boolean isFormSubmission(String formParameter, WebMsg msg) {
        RequestContext context = msg.getRequestContext();
        if (!WebTools.isForwardRequest(context.getRequest()) && context.isPostMethod()) {
            return context.getParameter(formParameter) != null || formParameter.equals(context.getParameter(PARAM_ACTION));
        }
        return false;
    }

    private boolean showPasswordExpiresNotice(WebMsg msg) {
        RequestContext context = msg.getRequestContext();
        if (this.isPasswordReminderDisabled(context)) {
            return false;
        }
        try {
            FileSystemSession session = (FileSystemSession)UsernameComparator.OPERATION_CONTEXT.get(msg.getConnectionOwner());
            return context.postDomainRequest(new PasswordExpirationRequest(session.account)).isPasswordExpiring();
        }
        catch (EventException e) {
            this.logger.log(Level.WARNING, stringTable[5], e);
            return false;
        }
    }

    private boolean isPasswordReminderDisabled(RequestContext context) {
        return Boolean.FALSE.equals(context.getHttpSessionAttribute(stringTable[6]));
    }

    protected Account getAccount(ConnectionOwner connectionOwner) {
        return this.operationContextOf(connectionOwner).account;
    }

    protected FileSystemSession operationContextOf(ConnectionOwner connectionOwner) {
        return (FileSystemSession)UsernameComparator.OPERATION_CONTEXT.get(connectionOwner);
    }

    protected String parseEmailAddress(String emailAddress) {
        boolean breakLoop = AccountMessageHandler.loopBreakFlag;
        if (emailAddress == null || emailAddress.isEmpty()) {
            return null;
        }
        StringBuilder emailAddrBuf = new StringBuilder();
        String[] parts = StringUtils.split(emailAddress, EMAIL_ADDRESS_SEPARATOR, false);
        int length = parts.length;
        int index = 0;
        while (index < length) {
            String part = parts[index];
            emailAddrBuf.append(new EmailAddress(part).getEmail());
            if (breakLoop) break;
            if (index < length - 1) {
                emailAddrBuf.append(EMAIL_ADDRESS_SEPARATOR);
            }
            ++index;
            if (!breakLoop) continue;
        }
        return emailAddrBuf.toString();
    }

    static {
        // Decodes the obfuscated constants and string table
        String[] encoded = {"", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 78;
                        break;
                    case 1:
                        key = 92;
                        break;
                    case 2:
                        key = 41;
                        break;
                    case 3:
                        key = 49;
                        break;
                    default:
                        key = 72;
                        break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        PARAM_ACTION = decoded[0];
        EMAIL_ADDRESS_SEPARATOR = decoded[1];
        stringTable = new String[7];
        System.arraycopy(decoded, 2, stringTable, 0, 7);
    }
}
