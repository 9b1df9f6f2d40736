package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.datastore.DataStoreService;
import com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.db.PooledDatabase;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.io.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.Iterator;
import java.util.logging.Level;

public class DbStoreServiceManager extends AbstractServiceFactory implements ClassListEventHandler {

    private static final String[] STRINGS = { decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };

    public DbStoreServiceManager(EventContext eventcontext, String s, DataFileFactory datafilefactory) {
        super(eventcontext, s, datafilefactory);
        setServiceName(STRINGS[0]);
        bindEvents();
    }

    public synchronized void handle(ServiceCreateRequest serviceCreateRequest) {
        if (!supports(serviceCreateRequest.getDescriptor()))
            return;
        try {
            checkPermission(serviceCreateRequest, com.elrorio.inet.mft.datastore.DataStoreService.class);
            DBStoreServiceDescriptor dbstoreservicedescriptor = (DBStoreServiceDescriptor)serviceCreateRequest.getDescriptor();
            PooledDatabase pooleddatabase = new PooledDatabase(dbstoreservicedescriptor.getUrl(), dbstoreservicedescriptor.getUsername(), dbstoreservicedescriptor.getPassword(), dbstoreservicedescriptor.getPoolSize(), dbstoreservicedescriptor.getIdleConnectionTTL());
            serviceCreateRequest.setResult(new DataStoreService(serviceCreateRequest.getName(), pooleddatabase));
        } catch (PermissionException e) {
            serviceCreateRequest.setResult((new AccessDeniedResponse()));
        } catch (Throwable throwable) {
            logger.log(Level.WARNING, STRINGS[2], throwable);
            serviceCreateRequest.setResult(new ErrorResult(throwable));
        }
    }

    public synchronized void handle(ServiceDescriptorRequest servicedescriptorrequest) {
        if (!isDbStoreService(servicedescriptorrequest.getService())) {
            return;
        } else {
            PooledDatabase pooleddatabase = (PooledDatabase)((DataStoreService)servicedescriptorrequest.getService()).getDatabase();
            servicedescriptorrequest.setDescriptor(new DBStoreServiceDescriptor(pooleddatabase.getUrl(), pooleddatabase.getUsername(), pooleddatabase.getPassword(), pooleddatabase.getPoolSize(), pooleddatabase.getIdleConnectionTTL()));
            return;
        }
    }

    public synchronized void handle(PermissionCheckEvent permissioncheckevent) {
        int flag = AbstractServiceFactory.mode;
        if (!supports(permissioncheckevent.getDescriptor()))
            return;
        DBStoreServiceDescriptor dbstoreservicedescriptor = (DBStoreServiceDescriptor)permissioncheckevent.getDescriptor();
        for (Iterator iterator = permissioncheckevent.getServices(com.elrorio.inet.mft.datastore.DataStoreService.class).iterator(); iterator.hasNext();) {
            DataStoreService datastoreservice = (DataStoreService)iterator.next();
            PooledDatabase pooleddatabase = (PooledDatabase)datastoreservice.getDatabase();
            if (dbstoreservicedescriptor.equals(new DBStoreServiceDescriptor(pooleddatabase.getUrl(), pooleddatabase.getUsername(), pooleddatabase.getPassword(), pooleddatabase.getPoolSize(), pooleddatabase.getIdleConnectionTTL())))
                permissioncheckevent.setDenied(new PermissionException((new StringBuilder()).append(datastoreservice).append(STRINGS[1]).append(datastoreservice.getName()).toString()));
            if (flag != 0) {
                return;
            }
        }

    }

    public synchronized void handleServiceClassRequest(ClassListEvent classlistevent) {
        classlistevent.addClass(DataStoreService.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        context.bind(ClassListEvent.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor servicedescriptor) {
        return DBStoreServiceDescriptor.class.equals(servicedescriptor.getClass());
    }

    private boolean isDbStoreService(Service service) {
        return DataStoreService.class.equals(service.getClass());
    }

    // Masks a single-character string before the positional XOR decode.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    // XORs each character with a five-value rotating key.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
