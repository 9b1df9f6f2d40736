package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.transfer.AccountRequest;
import com.elrorio.inet.transfer.FileRequestHandler;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.phonefactor.pfsdk.PFAuth;
import net.phonefactor.pfsdk.PFAuthResult;

public class PFAuthService extends AbstractService<EventContext> implements FileRequestHandler {

    private final PFAuth auth;
    private final Logger logger;

    private static final String[] strings = new String[]{
        encrypt(decrypt("")),
        encrypt(decrypt("")),
        encrypt(decrypt("")),
        encrypt(decrypt("")),
        encrypt(decrypt("")),
        encrypt(decrypt("")),
        encrypt(decrypt("")),
        encrypt(decrypt("")),
        encrypt(decrypt("")),
        encrypt(decrypt("")),
        encrypt(decrypt(""))
    };
    public PFAuthService(PFAuth auth) {
        Assert.notNull(auth);
        this.auth = auth;
        logger = Logger.getLogger(strings[7]);
        logCreated();
    }

    @Override
    public synchronized boolean handle(AccountRequest account, EventContext context) throws Request.RequestException {
        Account vfsAccount = account.getAccount();
        try {
            Phone phone = vfsAccount.getPhone();
            requirePhone(phone);
            String login = vfsAccount.getLogin();
            String code = phone.getCode();
            String num = phone.getNumber();
            String ext = phone.getExtension();
            PFAuthResult result = auth.authenticate(login, code, num, ext, null);
            requireAuthenticated(result);
        } catch (Exception e) {
            logFailure(e);
            throw new Request.RequestException(account, strings[10]);
        }
        return true;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[6]);
        sb.append(auth).append('}');
        return sb.toString();
    }

    @Override
    protected void actualStart() throws Exception {
        logStarted();
        attachListener();
    }

    @Override
    protected void actualStop() {
        detachListener();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    protected void attachListener() {
        context.attach(this, AccountRequest.class);
    }

    protected void detachListener() {
        context.detach(this, AccountRequest.class);
    }

    private void requirePhone(Phone phone) throws Exception {
        if(phone == null) throw new Exception(strings[9]);
    }

    private void requireAuthenticated(PFAuthResult result) throws Exception {
        if (!result.getAuthenticated())
            throw new Exception(strings[4] +
                    result.getCallStatus() + "" + result.getCallStatusString() + strings[3] +
                    result.getMessageError());
    }

    private void logCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[2]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[5], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[8], context.getName()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[1]);
        }
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[0], e);
        }
    }

    // First step of the string table decoding: flips a one-character string with a fixed key
    private static char[] decrypt(String string) {
        char[] chars = string.toCharArray();
        int key = 25;
        if(chars.length < 2) chars[0] ^= key;
        return chars;
    }

    // Second step: XORs every character with a repeating five-value key
    private static String encrypt(char[] string) {
        char[] chars = string;
        for(int i = 0, len = chars.length; i < len; i++) {
            int a;
            switch (i % 0x05) {
                case 0 :
                    a = 3;
                    break;
                case 1 :
                    a = 49;
                    break;
                case 2 :
                    a = 360 / 9;
                    break;
                case 3 :
                    a = 96 - 63;
                    break;
                default : // 4
                    a = 25;
            }
            chars[i] ^= a;
        }
        return new String(chars).intern();
    }
}
