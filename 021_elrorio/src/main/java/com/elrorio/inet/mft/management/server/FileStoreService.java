package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.ServiceInstance;
import com.elrorio.inet.mft.common.UserPathFilter;
import com.elrorio.inet.mft.datastore.FileDatastore;
import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.List;
import java.util.logging.Level;

public class FileStoreService extends AbstractServiceHandler implements FileStoreEventHandler {
    private static final String[] strings;

    public FileStoreService(EventContext context, String serverName, DataFileFactory dataFileFactory) {
        super(context, serverName, dataFileFactory);
        this.bindEvents();
    }

    public synchronized void onCreateRequest(ConfigureRequestEvent event) {
        if (this.isHandled(event.getDescriptor())) {
            try {
                FileStoreServiceDescriptor descriptor = (FileStoreServiceDescriptor) event.getDescriptor();
                descriptor.setDirectory((new UserPathFilter(event.getDomain().getName(), "")).apply(descriptor.getDirectory()));
                this.checkPermission(event, FileDatastore.class);
                event.setResult(new FileDatastore(event.getDomain(), descriptor));
            } catch (PermissionException e) {
                event.setResult(new DeniedResponse());
            } catch (Throwable e) {
                this.logger2.log(Level.WARNING, strings[1], e);
                event.setResult(new ErrorResponse(e));
            }
        }

    }

    public synchronized void onDescriptorRequest(DescriptorRequestEvent event) {
        if (this.isFileStoreService(event.getService())) {
            FileDatastore service = (FileDatastore) event.getService();
            FileStoreServiceDescriptor descriptor = new FileStoreServiceDescriptor();
            service.fillDescriptor(descriptor);
            event.setDescriptor(descriptor);
        }

    }

    public synchronized void checkPermission(ServicePermissionRequest event) {
        int instanceCount = AbstractServiceHandler.instanceCount;
        if (this.isHandled(event.getServiceDescriptor())) {
            FileStoreServiceDescriptor descriptor = (FileStoreServiceDescriptor) event.getServiceDescriptor();
            List services = event.findAllHandlers(FileDatastore.class);
            int index = 0;

            // Deny the request when an existing file store already uses the same descriptor.
            for (int count = services.size(); index < count; ++index) {
                FileDatastore service = (FileDatastore) services.get(index);
                FileStoreServiceDescriptor instanceDescriptor = new FileStoreServiceDescriptor();
                service.fillDescriptor(instanceDescriptor);
                if (descriptor.equals(instanceDescriptor)) {
                    event.setDenied(new PermissionException(service + strings[0] + service.getDomain() + ""));
                }

                if (instanceCount != 0) {
                    break;
                }
            }
        }
    }

    public synchronized void onDatastoreEvent(ServiceClassRequest event) {
        event.addServiceClass(FileDatastore.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        this.context.bind(ServiceClassRequest.class, this);
    }

    @Override
    protected boolean isHandled(ServiceDescriptor descriptor) {
        return FileStoreServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean isFileStoreService(ServiceInstance instance) {
        return FileDatastore.class.equals(instance.getClass());
    }

    static {
        strings = new String[]{decodeString(toChars("")), decodeString(toChars(""))};
    }

    // Reverses the XOR obfuscation of string constants.
    private static String decodeString(char[] chars) {
        int offset = 0;
        int limit = chars.length;
        char[] result = chars;

        for (; limit > offset; ++offset) {
            result[offset] ^= (char) (offset % 5 == 0 ? 1 : (offset % 5 == 1 ? 22 : (offset % 5 == 2 ? 95 : (offset % 5 == 3 ? 123 : 96))));
        }

        return (new String(result)).intern();
    }

    private static char[] toChars(String string) {
        char[] array = string.toCharArray();
        if (array.length < 2) {
            array[0] ^= 0x60;
        }

        return array;
    }
}
