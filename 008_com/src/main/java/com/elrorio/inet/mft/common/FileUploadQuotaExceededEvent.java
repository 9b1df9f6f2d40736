package com.elrorio.inet.mft.common;

import com.elrorio.inet.managedtransfer.AccountRequest2;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.Request;

public class FileUploadQuotaExceededEvent extends AbstractDomainEvent {
    private static final String helpResource = decodeString(toCharArray(""));
    private final long quota;
    private final String source;
    private final String sessionid;
    private final Account account;

    public static Resources getHelp() {
        return new Resources(helpResource);
    }

    private static Account getAccount(EventContext context, String username) {
        try {
            AccountRequest2 request = new AccountRequest2(username);
            return context.post(request).getAccount();
        } catch (Request.RequestException e) {
            return null;
        }
    }

    public FileUploadQuotaExceededEvent(EventContext context, long quota, String source, String sessionid, Account account) {
        super(context);
        this.quota = quota;
        Assert.notNull(source);
        this.source = source;
        Assert.notNull(sessionid);
        this.sessionid = sessionid;
        Assert.notNull(account);
        this.account = account;
    }

    public FileUploadQuotaExceededEvent(EventContext context, long quota, String source, String sessionid, String username) {
        this(context, quota, source, sessionid, getAccount(context, username));
    }

    public long getQuota() {
        return quota;
    }

    public String getSource() {
        return source;
    }

    public String getSessionid() {
        return sessionid;
    }

    public Account getAccount() {
        return account;
    }

    public String getUsername() { return account != null ? account.getLogin() : ""; }

    public String getUsernameEmail() { return account != null ? account.getEmailAddress() : ""; }

    public String getUsernameName() { return account != null ? account.getUsername() : ""; }

    @Override
    protected void accept(EventHandler handler) {
        Handler h = (Handler) handler;
        h.handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(FileUploadQuotaExceededEvent event);
    }

    private static char[] toCharArray(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 19;
        }
        return charArray;
    }

    private static String decodeString(char[] c) {
        char[] d = c;
        int dLength = d.length;

        for(int i = 0; dLength > i; ++i) {
            d[i] ^= new int[]{44, 31, 100, 107, 19}[i % 5];
        }

        return (new String(d)).intern();
    }
}
