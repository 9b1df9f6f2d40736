package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.mft.AuthRequest;
import com.elrorio.inet.mft.AuthRequestHandler;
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

public class PFService extends AbstractService<EventContext> implements AuthRequestHandler {

    private final PFAuth authenticator;
    private final Logger logger;

    private static final String[] strings = new String[]{toString(toChars("")), toString(toChars("")), toString(toChars("")), toString(toChars("")), toString(toChars("")), toString(toChars("")), toString(toChars("")), toString(toChars("")), toString(toChars("")), toString(toChars("")), toString(toChars(""))};

    public PFService(PFAuth authenticator) {
        Assert.notNull(authenticator);

        this.authenticator = authenticator;
        logger = Logger.getLogger(strings[1]);

        logServiceCreated();
    }

    @Override
    public synchronized boolean handle(AuthRequest request, EventContext context) throws Request.RequestException {
        boolean enabled = PFServiceDescriptor.enabled;
        Account account = request.getAccount();

        try {
            Phone contact = account.getPhone();
            assertPhoneValid(contact);

            PFAuthResult result = authenticator.authenticate(account.getLogin(), contact.getCode(), contact.getNumber(), contact.getExtension(), null);
            assertAuthenticated(result);
        } catch (Exception e) {
            logError(e);
            throw new Request.RequestException(request, strings[10]);
        }
        if (enabled) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
        return true;
    }

    @Override
    public String toString() {
        return strings[2] + authenticator + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logServiceStarted();
        context.attach(this, AuthRequest.class);
    }

    @Override
    protected void actualStop() {
        context.detach(this, AuthRequest.class);
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }

    private void assertPhoneValid(Phone contact) throws Exception {
        if (contact == null)
            throw new Exception(strings[8]);
    }

    private void assertAuthenticated(PFAuthResult result) throws Exception {
        if (!result.getAuthenticated()) {
            String message = strings[6] + result.getCallStatus() + "" + result.getCallStatusString() + strings[5] + result.getMessageError();
            throw new Exception(message);
        }
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[7]);
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(strings[9], context));
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(strings[3], context));
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[0]);
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, strings[4], e);
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x11;
        }
        return chars;
    }

    // XOR-decodes a masked string constant
    private static String toString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0 : c ^= 0x38; break;
                case 1 : c ^= 0x22; break;
                case 2 : c ^= 0x29; break;
                case 3 : c ^= 0x64; break;
                default: c ^= 0x11; break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
