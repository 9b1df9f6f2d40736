package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.datastore.DBStoreService;
import com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class DBStoreManager extends AbstractServiceManager implements CollectServicesHandler {

    private static final String[] messages = {
            decodeChars(toXorChars("")),
            decodeChars(toXorChars(""))
    };

    public DBStoreManager(EventContext context, String serverName, DataFileFactory dataFileFactory) {
        super(context, serverName, dataFileFactory);
        bindEvents();
    }

    public synchronized void handle(ServiceStartRequest request) {


        ServiceDescriptor descr = request.getDescriptor();
        if(!supports(descr))
            return;

        try {
            checkPermission(request, DBStoreService.class);

            DBStoreServiceDescriptor dbStoreDescr =  (DBStoreServiceDescriptor) request.getDescriptor();
            DBStoreService service = new DBStoreService(request.getContext(), dbStoreDescr);
            request.setResponse(service);

        } catch (PermissionException ignored) {
            request.setResponse(new PermissionDeniedResponse());

        } catch (Throwable e) {
            logger.log(Level.WARNING, messages[0], e);
            request.setResponse(new ErrorResponse(e));
        }
    }

    public synchronized void handle(ServiceDescriptorEvent2 event) {

        Service service = event.getService();
        if(!isDbStoreService(service))
            return;

        DBStoreService dbeService = (DBStoreService) service;
        DBStoreServiceDescriptor dbStoreServiceDescr = new DBStoreServiceDescriptor();
        dbeService.fillDescriptor(dbStoreServiceDescr);

        event.setServiceDescriptor(dbStoreServiceDescr);
    }

    public synchronized void handle(ServiceListRequest request) {

        int flag = AbstractServiceManager.controlFlag;
        ServiceDescriptor descr = request.getDescriptor();
        if(!supports(descr))
            return;


        DBStoreServiceDescriptor requestDBStoreDescr =  (DBStoreServiceDescriptor) descr;

        Service[] instances = request.getServices(DBStoreService.class);
        for(int i = 0, l = instances.length; i < l; i++) {
            DBStoreService dbService = (DBStoreService) instances[i];

            DBStoreServiceDescriptor descr2 = new DBStoreServiceDescriptor();
            dbService.fillDescriptor(descr2);

            if(requestDBStoreDescr.equals(descr2)) {
                String error = dbService + messages[1] + dbService.getName();
                request.setDenied(new PermissionException(error));
            }

            if (flag != 0) {
                break;
            }
        }
    }

    public synchronized void collectServices(ServiceCollectRequest serviceCollectRequest) {
        serviceCollectRequest.addService(DBStoreService.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        context.bind(ServiceCollectRequest.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return DBStoreServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean isDbStoreService(Service service) {
        return DBStoreService.class.equals(service.getClass());
    }

    // first step of decoding an embedded string
    private static char[] toXorChars(String str) {

        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x25;
        }

        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decodeChars(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch(i % 5){
                case 0:
                    key = 0x73;
                    break;
                case 1:
                    key = 0x7b;
                    break;
                case 2:
                    key = 0x7c;
                    break;
                case 3:
                    key = 0x45;
                    break;
                default:
                    key = 0x25;
                    break;
            }
            char xorChar = chars[i];
            xorChar ^= key;
            chars[i] = xorChar;
        }

        return new String(chars).intern();
    }
}
