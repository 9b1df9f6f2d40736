package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.ServiceInstance;
import com.elrorio.inet.mft.datastore.DbStore;
import com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.List;
import java.util.logging.Level;

public class DbStoreServiceManager extends AbstractServiceHandler implements FileStoreEventHandler {

    public DbStoreServiceManager(EventContext events, String defaultCharset, DataFileFactory fileFactory) {
        super(events, defaultCharset, fileFactory);
        bindEvents();
    }

    public synchronized void handleStart(ConfigureRequestEvent event) {
        if (!isHandled(event.getDescriptor())) { return; }

        try {
            checkPermission(event, DbStore.class);

            DBStoreServiceDescriptor descriptor = (DBStoreServiceDescriptor)event.getDescriptor();
            event.setResult(new DbStore(event.getDomain(), descriptor));
        } catch (PermissionException e) {
            event.setResult(new DeniedResponse());
        } catch (Throwable t) {
            logger.log(Level.WARNING, messages[1], t);
            event.setResult(new ErrorResponse(t));
        }
    }

    public synchronized void handleGetDescriptor(DescriptorRequestEvent event) {
        if (!isDbStoreObject(event.getService())) { return; }

        DbStore dbStore = (DbStore)event.getService();
        DBStoreServiceDescriptor descriptor = new DBStoreServiceDescriptor();
        dbStore.writeDescriptor(descriptor);

        event.setDescriptor(descriptor);
    }

    public synchronized void checkPermission(ServicePermissionRequest event) {
        int ic = AbstractServiceHandler.instanceCount;

        if (!isHandled(event.getDescriptor())) { return; }

        DBStoreServiceDescriptor ownDescriptor = (DBStoreServiceDescriptor)event.getDescriptor();

        List handlers = event.findAllHandlers(DbStore.class);
        for (int i=0, size=handlers.size(); i<size; ++i) {
            DbStore handler = (DbStore)handlers.get(i);

            DBStoreServiceDescriptor descriptor = new DBStoreServiceDescriptor();
            handler.writeDescriptor(descriptor);

            if (ownDescriptor.equals(descriptor)) {
                event.setDenied(
                    new PermissionException(handler + messages[0] + handler.getDomain())
                );
            }

            if (ic != 0) { break; }
        }
    }

    public synchronized void onDatastoreEvent(DataStoreChangeEvent e) {
        e.addServiceClass(DbStore.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        eventContext.bind(DataStoreChangeEvent.class, this);
    }

    @Override
    protected boolean isHandled(ServiceDescriptor descriptor) {
        return DBStoreServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean isDbStoreObject(ServiceInstance instance) {
        return DbStore.class.equals(instance.getClass());
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 9;
        }
        return cs;
    }

    private static String decodeString (final char[] cs) {
        for (int i = 0, len = cs.length; i < len; ++i, len = (cs).length)
            cs[i] ^= "\u0069\u0028\u0004\u0006\u0009".charAt(i % 5);
        return new String(cs).intern();
    }

    private static final String[] messages;

    static {
        String[] ss = new String[2];
        ss[0] = "";
        ss[1] = "";
        for (int i = 0, l = ss.length; ; l = (ss).length) { if (i < l) { ss[i] = decodeString(toChars(ss[i])); } else { break; } ++i; }
        messages = ss;
    }
}
