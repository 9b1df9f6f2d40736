package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.common.VirtualPathResolver;
import com.elrorio.inet.mft.datastore.FileStoreService;
import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.io.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class FileStoreServiceHandler extends AbstractServiceFactory implements ServiceHandler {
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public FileStoreServiceHandler(final EventContext eventContext, final String s, final DataFileFactory dataFileFactory) {
        super(eventContext, s, dataFileFactory);
        this.registerService(FileStoreServiceHandler.strings[2]);
        this.bindEvents();
    }

    public synchronized void handle(final ServiceCreateRequest serviceCreateRequest) {
        if (!supports(serviceCreateRequest.getDescriptor())) {
            return;
        }
        try {
            final FileStoreServiceDescriptor fileStoreServiceDescriptor;
            (fileStoreServiceDescriptor = (FileStoreServiceDescriptor) serviceCreateRequest.getDescriptor()).setDirectory(new VirtualPathResolver(serviceCreateRequest.getServer().getName(), "").apply(fileStoreServiceDescriptor.getDirectory()));
            prepare(serviceCreateRequest, FileStoreService.class);
            final FileStoreService fileStoreService = new FileStoreService(serviceCreateRequest.getServer(), fileStoreServiceDescriptor);
            serviceCreateRequest.setResult(fileStoreService);
        }
        catch (PermissionException ex) {
            serviceCreateRequest.setResult(new AccessDeniedResponse());
        } catch (final Throwable t) {
            FileStoreServiceHandler.logger.log(Level.WARNING, FileStoreServiceHandler.strings[0], t);
            serviceCreateRequest.setResult(new ErrorResult(t));
        }
    }

    public synchronized void handle(final ServiceDescriptorRequest serviceDescriptorRequest) {
        if (!this.supportsService(serviceDescriptorRequest.getService())) {
            return;
        }
        final FileStoreService fileStoreService = (FileStoreService) serviceDescriptorRequest.getService();
        final FileStoreServiceDescriptor fileStoreServiceDescriptor = new FileStoreServiceDescriptor();
        fileStoreService.writeDescriptor(fileStoreServiceDescriptor);
        serviceDescriptorRequest.setResult(fileStoreServiceDescriptor);
    }

    public synchronized void handle(final PermissionCheckEvent permissionCheckEvent) {
        final int flag = AbstractServiceFactory.flag;
        if (!supports(permissionCheckEvent.getDescriptor())) {
            return;
        }
        final FileStoreServiceDescriptor fileStoreServiceDescriptor = (FileStoreServiceDescriptor) permissionCheckEvent.getDescriptor();
        for (final Service service : permissionCheckEvent.getServices(FileStoreService.class)) {
            final FileStoreService fileStoreService;
            final FileStoreServiceDescriptor fileStoreServiceDescriptor2 = new FileStoreServiceDescriptor();
            (fileStoreService = (FileStoreService) service).writeDescriptor(fileStoreServiceDescriptor2);
            if (fileStoreServiceDescriptor.equals(fileStoreServiceDescriptor2)) {
                permissionCheckEvent.setDenied(new PermissionException(fileStoreService + FileStoreServiceHandler.strings[1] + fileStoreService.getServer() + ""));
            }
            if (flag != 0) {
                break;
            }
        }
    }

    public synchronized void addServiceClass(final ClassListEvent classListEvent) {
        classListEvent.add(FileStoreService.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        this.context.bind(ClassListEvent.class, this);
    }

    @Override
    protected boolean supports(final ServiceDescriptor serviceDescriptor) {
        return FileStoreServiceDescriptor.class.equals(serviceDescriptor.getClass());
    }

    private boolean supportsService(final Service service) {
        return FileStoreService.class.equals(service.getClass());
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x77;
        }
        return cs;
    }

    // Decodes an obfuscated message string with a repeating five-value XOR key.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 119;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
