package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.mft.AccountEvent;
import com.elrorio.inet.mft.AccountEventHandler;
import com.elrorio.inet.mft.MftException2;
import com.elrorio.inet.mft.ServiceInstance;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.util.Assert;
import com.elrorio.util.BooleanLock;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.phonefactor.pfsdk.PFAuth;
import net.phonefactor.pfsdk.PFAuthResult;

public class PFAuthHandler implements ServiceInstance, AccountEventHandler {

    private final PFAuth pfAuth;
    private final BooleanLock lock;
    private final Logger logger;
    private EventContext eventContext;
    private static final String[] STRINGS = {decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))};

    public PFAuthHandler(PFAuth pfAuth) {
        Assert.notNull(pfAuth);
        this.pfAuth = pfAuth;
        this.lock = new BooleanLock(false);
        this.logger = Logger.getLogger(STRINGS[3]);
        logger.log(Level.INFO, STRINGS[2]);
    }

    public void start(EventContext eventContext) throws MftException2 {
        Assert.notNull(eventContext);

        if (lock.testAndSet(true)) {
            return;
        }

        this.eventContext = eventContext;
        this.eventContext.bind(AccountEvent.class, this);
    }

    public void stop() {

        if (!lock.testAndSet(false)) {
            return;
        }

        eventContext.unbind(AccountEvent.class, this);
        this.eventContext = null;
    }

    public synchronized void authenticateAccount(AccountEvent event) {
        Account account = event.getAccount();

        if(!account.isUsePhoneAuthentication()) {
            return;
        }

        try {
            Phone phone = account.getPhone();

            PFAuthResult result = pfAuth.authenticate(
                account.getLogin(),
                phone.getCode(),
                phone.getNumber(),
                null,
                null
            );

            if (!result.getAuthenticated()) {
                throw new PFAuthException(result);
            }

            event.setHandled();

        } catch (NullPointerException npe) {
            logger.log(Level.INFO, STRINGS[1], npe);
            event.setError(STRINGS[1], npe);

        } catch (Exception ex) {
            logger.log(Level.INFO, STRINGS[0], ex);
            event.setError(STRINGS[0], ex);
        }
    }

    @Override
    public String toString() {
        return STRINGS[4];
    }

    // Helpers for decoding the encoded string table.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
