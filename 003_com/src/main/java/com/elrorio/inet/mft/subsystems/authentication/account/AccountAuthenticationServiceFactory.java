/*
 * Answers management events for the account authentication service type. Create requests get a new
 * AccountAuthenticationService for the request's domain once the permission check passes, and
 * descriptor requests get a fresh descriptor. Both of these ignore requests whose descriptor class
 * is not exactly AccountAuthenticationServiceDescriptor, while permission-check and bind events
 * are handled for every request. The four handlers are synchronized on the factory instance.
 */
package com.elrorio.inet.mft.subsystems.authentication.account;

import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.ErrorResult;
import com.elrorio.inet.mft.management.server.AccessDeniedResponse;
import com.elrorio.inet.mft.management.server.ServiceDescriptorRequest;
import com.elrorio.inet.mft.management.server.ServiceCreateRequest;
import com.elrorio.inet.mft.management.server.PermissionCheckEvent;
import com.elrorio.inet.mft.management.server.ServiceBindRequest;
import com.elrorio.inet.mft.management.server.AbstractServiceFactory;
import com.elrorio.inet.mft.management.server.ServiceEventHandler;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.io.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

/**
 * Account authentication service factory
 */
public class AccountAuthenticationServiceFactory extends AbstractServiceFactory implements ServiceEventHandler {

    public AccountAuthenticationServiceFactory(EventContext context, String name, DataFileFactory dataFileFactory) {
        // The name passed to super is replaced right after by setName with encodedStrings[1];
        // bindEvents runs last, once the superclass is set up.
        super(context, name, dataFileFactory);
        setName(encodedStrings[1]);
        bindEvents();
    }

    public synchronized void handle(ServiceCreateRequest request) {
        if (!supports(request.getDescriptor())) {
            // Unsupported requests return without a result being set.
            return;
        }
        try {
            // The permission check comes first, so a denied caller never triggers construction,
            // which would attach a new service to the domain's LoginRequest events.
            checkPermission(request, AccountAuthenticationService.class);
            request.setResult(new AccountAuthenticationService(request.getDomain()));
        } catch (PermissionException e) {
            request.setResult(new AccessDeniedResponse());
        } catch (Throwable e) {
            logger.log(Level.WARNING, encodedStrings[0], e);
            request.setResult(new ErrorResult(e));
        }
    }

    public synchronized void handle(ServiceDescriptorRequest request) {
        if (!supports(request.getDescriptor())) {
            return;
        }
        // Each request gets a new descriptor instance.
        request.setDescriptor(new AccountAuthenticationServiceDescriptor());
    }

    public synchronized void handle(PermissionCheckEvent request) {
        checkPermission(request, AccountAuthenticationServiceDescriptor.class, AccountAuthenticationService.class);
    }

    public synchronized void handle(ServiceBindRequest request) {
        request.bind(AccountAuthenticationService.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        // Adds the ServiceBindRequest binding after whatever bindings the superclass makes.
        context.bind(ServiceBindRequest.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // Only an exact class match counts, so a descriptor subclass is not supported; a null
        // descriptor throws NullPointerException from getClass.
        return AccountAuthenticationServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean supports(Service service) {
        return AccountAuthenticationService.class.equals(service.getClass());
    }

	public static int counter = 0;

	/**
	 * Fixed strings built at class load: index 0 is the warning text logged when creation fails,
	 * and index 1 is the factory name.
	 */
	private static final String[] encodedStrings = new String[] {
			unscramble(toScrambledChars("")),
			unscramble(toScrambledChars(""))
	};

	private static char[] toScrambledChars(String str){
		char[] chars = str.toCharArray();
		if (chars.length < 1 | chars.length == 1)
			chars[0] = (char) (0x76 ^ chars[0]);
		return chars;
	}

	/**
	 * Same position-based XOR with keys 0x6F, 0x0D, 0x50, 0x6E and 0x76; position 3 uses 0x6E.
	 */
	private static String unscramble(char[] chars){
		for (int i = 0, length = chars.length; i < length; i++) {

			switch (i % 5) {
				case 0:
					chars[i] = (char) (0x6F ^ chars[i]);
					break;
				case 1:
					chars[i] = (char) (0x0D ^ chars[i]);
					break;
				case 2:
					chars[i] = (char) (0x50 ^ chars[i]);
					break;
				case 3:
					chars[i] = (char) (0x6E ^ chars[i]);
					break;
				default:
					chars[i] = (char) (0x76 ^ chars[i]);
					break;
			}
		}

		return new String(chars).intern();
	}

}
