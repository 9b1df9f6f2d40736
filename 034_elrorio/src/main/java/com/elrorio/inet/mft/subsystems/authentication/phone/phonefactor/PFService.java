package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.mft.AuthenticationEvent;
import com.elrorio.inet.mft.AuthenticationHandler;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.util.Assert;
import com.elrorio.util.BooleanLock;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;
import com.elrorio.util.service.ServiceException;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.phonefactor.pfsdk.PFAuth;
import net.phonefactor.pfsdk.PFAuthResult;

public class PFService implements AuthenticationHandler, Service<EventContext> {
    private final PFAuth authenticator;
    private final BooleanLock started;
    private final Logger logger;

    private EventContext context;


    private static final String[] encodedStrings = new String[]{
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };



    public PFService(PFAuth authenticator) {
        Assert.notNull(authenticator);
        this.authenticator = authenticator;
        started = new BooleanLock(false);
        logger = Logger.getLogger(encodedStrings[2]);
        logger.log(Level.INFO, encodedStrings[3]);
    }

    public void start(EventContext forContext) throws ServiceException {
        Assert.notNull(forContext);

        if (started.testAndSet(true)) {
            return;
        }

        context = forContext;
        context.bind(AuthenticationEvent.class, this);
    }

    public void stop() {
        if (!started.testAndSet(false)) {
            return;
        }

        context.unbind(AuthenticationEvent.class, this);
        context = null;
    }

    public boolean isStarted() {
        return false;
    }

    public void dispose() {
    }

    public synchronized void handle(AuthenticationEvent authenticationEvent) {
        Account account = authenticationEvent.getAccount();
        if(!account.isUsePhoneAuthentication()) {
            return;
        }

        try {
            Phone phone = account.getPhone();

            PFAuthResult result = authenticator.authenticate(account.getLogin(), phone.getCode(), phone.getNumber(), phone.getExtension(), null);
            if (!result.getAuthenticated()) {
                throw new PFService$AuthenticationException(result, null);
            }
            authenticationEvent.setHandled();
        } catch (NullPointerException e) {
            logger.log(Level.INFO, encodedStrings[0], e);
            authenticationEvent.setError(encodedStrings[0], e);
        } catch (Exception e) {
            logger.log(Level.INFO, encodedStrings[1], e);
            authenticationEvent.setError(encodedStrings[1], e);
        }
    }

    @Override
    public String toString() {
        return encodedStrings[4];
    }

    // XOR decoding of the string table
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
