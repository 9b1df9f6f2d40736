package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.AccountRequestHandler;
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

public class PhoneFactorService extends AbstractService<EventContext> implements AccountRequestHandler {

    private final PFAuth auth;
    private final Logger logger;

    public PhoneFactorService(PFAuth auth) {
        Assert.notNull(auth);
        this.auth = auth;
        this.logger = Logger.getLogger(strings[4]);
        logCreation();
    }

    @Override
    public synchronized boolean handle(AccountRequest request, EventContext context) throws Request.RequestException {
        int hashCalls = PFServiceDescriptor.hashCalls;
        Account account = request.getAccount();
        try {
            Phone phone = account.getPhone();
            checkPhone(phone);
            PFAuthResult result =
                    auth.authenticate(account.getLogin(), phone.getCode(), phone.getNumber(), phone.getExtension(), null);
            checkResult(result);
        } catch (Exception e) {
            logFailure(e);
            throw new Request.RequestException(request, strings[9]);
        }
        if (hashCalls != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
        return true;
    }

    @Override
    public String toString() {
        return strings[1] + auth + '}';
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
            throw new Exception(strings[5]);
        }
    }

    private void checkResult(PFAuthResult result) throws Exception {
        if (!result.getAuthenticated()) {
            throw new Exception(strings[6] + result.getCallStatus() + "" + result
                    .getCallStatusString() + strings[7] + result.getMessageError());
        }
    }

    private void logCreation() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[8]);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[2], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[10], context.getName()));
        }
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[0]);
        }
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[3], e);
        }
    }

    private static final String[] strings = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

	// Decodes the obfuscated string table.
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x6d;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 48;
					break;
				case 1:
					key = 80;
					break;
				case 2:
					key = 113;
					break;
				case 3:
					key = 55;
					break;
				default:
					key = 109;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
