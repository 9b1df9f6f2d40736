package com.elrorio.inet.mft.subsystems.audit.syslog;

import com.elrorio.inet.mft.ServiceInstance;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.AbstractServiceHandler;
import com.elrorio.inet.mft.management.server.ConfigureRequestEvent;
import com.elrorio.inet.mft.management.server.DeniedResponse;
import com.elrorio.inet.mft.management.server.DescriptorRequestEvent;
import com.elrorio.inet.mft.management.server.ErrorResponse;
import com.elrorio.inet.mft.management.server.ServicePermissionRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.logging.Level;

public class SyslogServerHandler extends AbstractServiceHandler {
    
    private final boolean enabled;
    private static final String strings = decodeString(toChars(""));

    public SyslogServerHandler(EventContext serverDomain, String syslogLibPath, DataFileFactory dff, boolean enabled) {
        super(serverDomain, syslogLibPath, dff);
        this.enabled = enabled;
        bindEvents();
    }

    public synchronized void handleCreate(ConfigureRequestEvent event) {
        if(!isHandled(event.getDescriptor()))         { return; }
        try {
            checkPermission(event, SyslogSubsystem.class);
               SyslogSettingsAdapter settings   = SyslogSettingsAdapter.of((SyslogServiceDescriptor) event.getDescriptor(), enabled) ;
            event.setResponse(new SyslogSubsystem(event.getDomain(), settings));
        } catch (PermissionException pe) {
            event.setResponse(new DeniedResponse());
        } catch (Throwable t) {
            logger2.log(Level.WARNING, strings , t);
            event.setResponse(new ErrorResponse(t));
        }
    }

    public synchronized void handleUpdate(DescriptorRequestEvent event) {
        if (!isSyslogService(event.getService())) { return; }
        SyslogSubsystem subsystem = (SyslogSubsystem) event.getService();
        SyslogSettingsAdapter adapter = SyslogSettingsAdapter.withDefaults();
        subsystem.fillStatus(adapter);
        event.setDescriptor(adapter.getDescriptor());
    }

    public void checkPermission(ServicePermissionRequest event) {
        denyIfPresent(event, SyslogServiceDescriptor.class, SyslogSubsystem.class);
    }

    @Override
    protected boolean isHandled(ServiceDescriptor descriptor) {
        return SyslogServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean isSyslogService(ServiceInstance service) {
        return SyslogSubsystem.class.equals(service.getClass());
    }

    private static char[] toChars(String strings)
    { char[]     buffer_    =  strings.toCharArray() ; if (buffer_.length < 2) { buffer_[0] ^= 9; } return buffer_ ;}

    private static String decodeString(char[] buffer_)
    {         int length_ = buffer_.length;char[] strings_ = buffer_; for (int i_ = 0; i_ < length_; i_++) {switch(i_%5)

         { case 0: strings_[i_] ^= 94; break;
         case 1: (strings_)[i_] ^= (char)( 84 ) ; break ;
         case 2: (strings_)[i_] ^= (char)( 9 ) ; break ;
         case 3: (strings_)[i_] ^= (char)( 44 ) ; break ;
         default: (strings_)[i_] ^= (char)( 9 ) ; break ;} }

    return (new String(strings_)).intern() ; }
    
}
