package com.elrorio.inet.mft.subsystems.authentication.db;

import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.BaseSftpServer;
import com.elrorio.inet.mft.management.server.StubService;
import com.elrorio.inet.mft.management.server.ServiceCreateEvent;
import com.elrorio.inet.mft.management.server.ServiceDescriptorEvent;
import com.elrorio.inet.mft.management.server.ServiceErrorEvent;
import com.elrorio.inet.mft.management.server.ServiceRequestHandler;
import com.elrorio.inet.mft.management.server.SecurityCheckEvent;
import com.elrorio.inet.mft.management.server.ServiceTypeUnregisterRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class DBAuthenticationServiceFactory
        extends BaseSftpServer implements ServiceRequestHandler {

    /**
     * Creates new instance of DBAuthenticationServiceFactory and binds its events.
     *
     * @param eventContext    - event context this factory lives in.
     * @param subsystemName   - name of the subsystem this factory participates to.
     * @param dataFileFactory - factory of the data file, which will be used by this factory.
     */
    public DBAuthenticationServiceFactory(
            EventContext eventContext, String subsystemName,
            DataFileFactory dataFileFactory) {
        super(eventContext, subsystemName, dataFileFactory);
        bindEvents();
    }

    /**
     * Creates new service from passed {@link ServiceCreateEvent service creation
     * event}. Events with unsupported descriptors are ignored. If the
     * {@link PermissionException permission check failed} then the created service
     * will be a {@link StubService stub service}. If any {@link Throwable throwable}
     * occured during service creation it will be logged and reported as a
     * {@link ServiceErrorEvent}.
     *
     * @param event - given {@link ServiceCreateEvent service creation event}.
     * @see ServiceErrorEvent
     */
    public synchronized void handle(ServiceCreateEvent event) {
        if (!supports(event.getDescriptor())) {
            return;
        }
        try {
            checkAccess(event, DBAuthenticationService.class);
            DBAuthenticationServiceDescriptor descriptor
                    = (DBAuthenticationServiceDescriptor) event.getDescriptor();
            event.setService(
                    new DBAuthenticationService(
                            event.getServiceId(), descriptor.getUrl(), descriptor.getUsername(),
                            descriptor.getPassword(), descriptor.getSql(),
                            descriptor.getStatementType(), descriptor.getAccountTemplate(),
                            descriptor.getHasher()));
        } catch (PermissionException ignored) {
            event.setService(new StubService());
        } catch (Throwable e) {
            logger.log(Level.WARNING, logMessage, e);
            event.setService(new ServiceErrorEvent(e));
        }
    }

    /**
     * Retrieves descriptor from given {@link ServiceDescriptorEvent service descriptor event}.
     * If passed in service is not supported by this factory then the event is ignored.
     *
     * @param event - given service descriptor event.
     */
    public synchronized void handle(ServiceDescriptorEvent event) {
        if (!supports(event.getService())) {
            return;
        }
        DBAuthenticationService service = (DBAuthenticationService) event.getService();
        event.setDescriptor(
                new DBAuthenticationServiceDescriptor(
                        service.getUri(), service.getUsername(), service.getPassword(),
                        service.getSqlPattern(), service.getTemplate(),
                        service.getHasher() != null
                                ? service.getHasher().getClass().getName()
                                : null,
                        service.getStatementType()));
    }

    /**
     * Runs the security check for the {@link DBAuthenticationServiceDescriptor descriptor}
     * and {@link DBAuthenticationService service} types of this factory.
     *
     * @param event - given {@link SecurityCheckEvent security check event}.
     */
    public synchronized void handle(SecurityCheckEvent event) {
        checkSecurity(event, DBAuthenticationServiceDescriptor.class, DBAuthenticationService.class);
    }

    /**
     * Unregisters the {@link DBAuthenticationService} type in the given request.
     *
     * @param event - de-registration request.
     */
    public synchronized void handle(ServiceTypeUnregisterRequest event) {
        event.unregisterType(DBAuthenticationService.class);
    }

    /* (non-Javadoc)
     * @see com.elrorio.inet.mft.management.server.BaseSftpServer#bindEvents()
     */
    @Override
    protected void bindEvents() {
        super.bindEvents();
        eventBus.bind(ServiceTypeUnregisterRequest.class, this);
    }

    /**
     * Checks whether passed in {@link ServiceDescriptor service descriptor} is a
     * {@link DBAuthenticationServiceDescriptor}.
     *
     * @param descriptor - service descriptor to check.
     * @return <code>true</code> if this factory can handle the descriptor and
     * <code>false</code> otherwise.
     */
    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return DBAuthenticationServiceDescriptor.class.equals(descriptor.getClass());
    }

    /**
     * Checks whether passed in {@link Service service} is a
     * {@link DBAuthenticationService}.
     *
     * @param service - service to check.
     * @return <code>true</code> if this factory can handle the service and
     * <code>false</code> otherwise.
     */
    private boolean supports(Service service) {
        return DBAuthenticationService.class.equals(service.getClass());
    }


    private static final String logMessage
            = decodeChars(toKeyedChars(""));
    /**
     * Converts passed in string to a character array. If the string has fewer
     * than two characters, its first character is XOR-ed with a fixed key.
     *
     * @param key - encoded string.
     * @return character array to be passed to {@link #decodeChars(char[])}.
     */
    private static char[] toKeyedChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'u';
        }
        return chars;
    }

    /**
     * Decodes the array in place by XOR-ing each character with a key chosen by
     * its position and returns the interned result.
     *
     * @param chars - keyed character array. This is exactly what's returned by
     *              {@link #toKeyedChars(String)}.
     * @return - decoded string.
     */
    private static String decodeChars(char[] chars) {
        for (int s = 0, len = chars.length; s < len; s++) {
            int key;
            switch (s % 5) {
                case 0:
                    key = 'N';
                    break;
                case 1:
                    key = 'T';
                    break;
                case 2:
                    key = 'Y';
                    break;
                case 3:
                    key = ':';
                    break;
                default:
                    key = 'u';
            }
            chars[s] ^= key;
        }
        return new String(chars).intern();
    }
}
