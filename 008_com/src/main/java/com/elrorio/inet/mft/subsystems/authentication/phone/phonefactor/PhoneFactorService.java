package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.managedtransfer.AccountRequest;
import com.elrorio.inet.managedtransfer.AccountRequestHandler2;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.phonefactor.pfsdk.PFAuth;
import net.phonefactor.pfsdk.PFAuthResult;

public class PhoneFactorService extends AbstractService<EventContext> implements AccountRequestHandler2 {

    private final PFAuth auth;
    private final Logger logger;
    private static final String[] strings;

    public PhoneFactorService(PFAuth auth) {
        Assert.notNull(auth);
        this.auth = auth;
        this.logger = Logger.getLogger(strings[6]);
        logInitialized();
    }

    public synchronized boolean handleAccountRequest(AccountRequest request, EventContext eventContext) throws Request.RequestException {
        int counter = PFServiceDescriptor.counter;
        Account account = request.getAccount();
        try {
            Phone phone = account.getPhone();
            checkPhone(phone);
            PFAuthResult authResult = auth.authenticate(account.getLogin(), phone.getCode(), phone.getNumber(), phone.getExtension(), null);
            checkResult(authResult);
        } catch (Exception e) {
            logFailure(e);
            throw new Request.RequestException(request, strings[0]);
        }

        if (counter != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
        return true;
    }

    public String toString() {
        return strings[2] + auth + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logStart();
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        logStop();
    }

    @Override
    protected void actualDispose() {
        logDispose();
    }

    protected void attachListeners() {
        context.attach(this, AccountRequest.class);
    }

    protected void detachListeners() {
        context.detach(this, AccountRequest.class);
    }

    private void checkPhone(Phone phone) throws Exception {
        if (phone == null) {
            throw new Exception(strings[7]);
        }
    }

    private void checkResult(PFAuthResult authResult) throws Exception {
        if (!authResult.getAuthenticated()) {
            throw new Exception(strings[3] + authResult.getCallStatus() + "" + authResult.getCallStatusString() + strings[4] + authResult.getMessageError());
        }
    }

    private void logInitialized() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, strings[1]);
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, String.format(strings[9], context.getName()));
        if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, toString());
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, String.format(strings[5], context.getName()));
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, strings[10]);
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, strings[8], e);
    }

    private static char[] unscrambleChars(String stringToUnscramble) {
        char[] chars = stringToUnscramble.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 51;
        return chars;
    }

    private static String unscramble(char[] chars) {
        char[] thestring = chars;
        for (int i=0, s=(thestring=thestring).length; i<s; i++) {
            thestring[i] = (char) (thestring[i] ^ (i % 5 == 0 ? 19 : i % 5 == 1 ? 63 : i % 5 == 2 ? 57 : i % 5 == 3 ? 62 : 51));
        }
        return new String(thestring).intern();
    }

    static {
        strings = new String[]{unscramble(unscrambleChars("")), unscramble(unscrambleChars("")), unscramble(unscrambleChars("")), unscramble(unscrambleChars("")), unscramble(unscrambleChars("")), unscramble(unscrambleChars("")), unscramble(unscrambleChars("")), unscramble(unscrambleChars("")), unscramble(unscrambleChars("")), unscramble(unscrambleChars("")), unscramble(unscrambleChars(""))};
    }
}
