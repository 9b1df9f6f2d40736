package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.datastore.JdbcAccountGroupStore;
import com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class DBStoreServiceManager extends BaseSftpServer implements ClassListEventHandler {

    public DBStoreServiceManager(EventContext eventContext, String serviceName, DataFileFactory dataFileFactory) {
        super(eventContext, serviceName, dataFileFactory);
        bindEvents();
    }

    public synchronized void handle(ServiceCreateEvent createEvent) {
        if (!supports(createEvent.getDescriptor())) {
            return;
        }

        try {
            checkPermission(createEvent, JdbcAccountGroupStore.class);

            DBStoreServiceDescriptor dbStoreServiceDescriptor = (DBStoreServiceDescriptor) createEvent.getDescriptor();
            createEvent.setService(new JdbcAccountGroupStore(createEvent.getServiceContext(), dbStoreServiceDescriptor));
        } catch (PermissionException e) {
            createEvent.setFailure(new PermissionDeniedError());
        } catch (Throwable e) {
            logger.log(Level.WARNING, strings[0], e);
            createEvent.setFailure(new ServiceErrorEvent(e));
        }
    }

    public synchronized void handle(ServiceDescriptorEvent descriptorEvent) {
        if (!isDbStoreService(descriptorEvent.getService())) {
            // Not a DB Account Group Store
            return;
        }

        JdbcAccountGroupStore dbStoreService = (JdbcAccountGroupStore) descriptorEvent.getService();
        DBStoreServiceDescriptor descriptor = new DBStoreServiceDescriptor();
        dbStoreService.fillDescriptor(descriptor);
        descriptorEvent.setDescriptor(descriptor);
    }

    public synchronized void handle(SecurityCheckEvent securityCheckEvent) {
        if (!supports(securityCheckEvent.getDescriptor())) {
            return;
        }

        DBStoreServiceDescriptor descriptorToCheck = (DBStoreServiceDescriptor) securityCheckEvent.getDescriptor();
        for (Service service : securityCheckEvent.getServices(JdbcAccountGroupStore.class)) {
            JdbcAccountGroupStore dbStoreService = (JdbcAccountGroupStore) service;
            DBStoreServiceDescriptor currentDbService = new DBStoreServiceDescriptor();
            dbStoreService.fillDescriptor(currentDbService);

            if (descriptorToCheck.equals(currentDbService)) {
                securityCheckEvent.setDenied(new PermissionException(dbStoreService + strings[1] + dbStoreService.getDetails()));
            }
            if (BaseSftpServer.loopGuard) break;
        }
    }

    public synchronized void removeServices(ClassListEvent classListEvent) {
        classListEvent.addClass(JdbcAccountGroupStore.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        eventBus.bind(ClassListEvent.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return DBStoreServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean isDbStoreService(Service service) {
        return JdbcAccountGroupStore.class.equals(service.getClass());
    }

    private static final String[] strings = {
            decode(toChars("")),
            decode(toChars("")),
    };

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= (char) 124;
        return chars;
    }

    private static String decode(final char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] ^= ((char) ((i % 5 == 0) ? 0x33 : (i % 5 == 1) ? 0x17 : (i % 5 == 2) ? 0x11 : (i % 5 == 3) ? 0x42 : 0x7C));
        }
        return new String(chars).intern();
    }
}
