package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DirectoryMonitorEventHandler;
import com.elrorio.inet.mft.DirectoryMonitorReloadRequest;
import com.elrorio.inet.mft.DirectoryMonitorRequest;
import com.elrorio.inet.mft.DirectoryMonitorRequestHandler;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.service.Service;

public class DirectoryMonitorSubsystem extends AbstractServiceManager implements
        DirectoryMonitorRequestHandler, DirectoryMonitorEventHandler
{
    /**
     * Service type passed to the base manager.
     */
    private static final String serviceType = decodeString(decodeChars(""));

    public DirectoryMonitorSubsystem(String configRoot, DataFileProvider dataFileProvider) {
        super(serviceType, configRoot, dataFileProvider);
    }

    public synchronized void handle(DirectoryMonitorRequest directoryMonitorRequest, EventContext eventContext) throws RequestException {
        try {
            String name = directoryMonitorRequest.getName();
            DirectoryMonitorService service = (DirectoryMonitorService) getService(name);
            service.addMonitor(directoryMonitorRequest.getMonitor());
            DirectoryMonitorServiceDescriptor descriptor = new DirectoryMonitorServiceDescriptor(service.getMonitors());
            updateDescriptor(name, descriptor);
            writeDescriptor(name, descriptor);
        }
        catch (Exception e) {
            throw new RequestException(directoryMonitorRequest, e);
        }
    }

    public synchronized void reloadMonitor(DirectoryMonitorReloadRequest directoryMonitorReloadRequest, EventContext eventContext) throws RequestException {
        try {
            String name = directoryMonitorReloadRequest.getName();
            DirectoryMonitorService service = (DirectoryMonitorService) getService(name);
            service.addMonitor(directoryMonitorReloadRequest.getMonitor());
            DirectoryMonitorServiceDescriptor descriptor = new DirectoryMonitorServiceDescriptor(service.getMonitors());
            updateDescriptor(name, descriptor);
            writeDescriptor(name, descriptor);
        }
        catch (Exception e) {
            throw new RequestException(directoryMonitorReloadRequest, e);
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return DirectoryMonitorServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor serviceDescriptor, String name) throws Exception {
        DirectoryMonitorServiceDescriptor descriptor = (DirectoryMonitorServiceDescriptor) serviceDescriptor;
        return new DirectoryMonitorService(descriptor.getMonitors());
    }

    @Override
    protected void attach() {
        super.attach();
        context.attach(this, DirectoryMonitorRequest.class);
        context.attach(this, DirectoryMonitorReloadRequest.class);
    }

    @Override
    protected void detach() {
        context.detach(this, DirectoryMonitorRequest.class);
        context.detach(this, DirectoryMonitorReloadRequest.class);
        super.detach();
    }

    // XOR decoding of embedded strings
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        
        if (chars.length <2) {
            chars[0] ^= 65;
        }
        
        return chars;
    }

    
    private static String decodeString(char[] chars) {
        for ( int i = 0, size = chars.length; i < size; i++) {
            chars[i] ^= (char) (i%5==0 ? 68 : i%5==1 ? 41 : i%5==2 ? 55 : i%5==3 ? 66 : 65);
        }
        
        return new String(chars).intern();
    }

}
