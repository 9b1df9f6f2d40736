package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class RemoveServiceAction extends ContextAction {
    
    private final DomainServicePanel2 selection;
    
    private static final String[] strings;
    
    public RemoveServiceAction( EventContext context, DomainServicePanel2 selection ) {
        super( context, strings[3], strings[2] );
        Assert.notNull( selection );
        this.selection = selection;
    }

    public void actionPerformed( ActionEvent event ) {
        try {
            if ( !isSupportedService() ) {
                return;
            }

            ServiceStartupGuard startupGuard = new ServiceStartupGuard( context, selection.getDomain());
            if (!startupGuard.prepare()) {
                return;
            }

            ServiceDescriptor service = selection.getValidatedService();
            if ( service == null ) {
                return;
            }

            DescriptorAccessEvent accessEvent = new DescriptorAccessEvent( context, service, selection );
            accessEvent.dispatch();

            CreateServiceTask removeTask = new CreateServiceTask( context, selection.getDomain(), service );
            removeTask.runTask();

            selection.saveService();

            ServiceListRefresher taskExecutor = new ServiceListRefresher(context, selection.getDomain());
            taskExecutor.refresh();

            startupGuard.launch();

        } catch (PermissionException e) {
            new Notification( context, strings[1], strings[0], 2 ).show();
        } catch (Throwable t) {
            new ErrorEvent( context, t, true ).fire();
        }
    }

    private boolean isSupportedService() throws Throwable {
        ServerConfiguration clientServices = ServerConfiguration.load(context);
        ServiceDescriptor serviceDescriptor = selection.getValidatedService();

        if ( !clientServices.allowsDescriptor( serviceDescriptor.getClass() ) ) {
            showUnsupported( serviceDescriptor.toString(), clientServices.getLicense().getType() );
            return false;
        }
        return true;
    }

    private void showUnsupported(String label, String type) {
        new Notification(context, strings[4], strings[5]).show(new Object[]{label, type});
    }
    
    static{
        strings  = new String[]{
            decryptString( toXorChars( "" ) ),
            decryptString( toXorChars( "" ) ),
            decryptString( toXorChars( "" ) ),
            decryptString( toXorChars( "" ) ),
            decryptString( toXorChars( "" ) ),
            decryptString( toXorChars( "" ) )
        };
    }
    
    private static char[] toXorChars( String input ) {
        char[] chars = input.toCharArray();
        if ( chars.length < 2 ) {
            chars[0] = (char) ( chars[0] ^ 4 );
        }
        return chars;
    }
    
    private static String decryptString( char[] chars ) {
        char[] c = chars;
        for ( int i = 0, len = c.length; i < len; i++ ) {
            int k;
            switch ( i % 5 ) {
                case 0  : k = 37; break;
                case 1  : k = 56; break;
                case 2  : k = 26; break;
                case 3  : k = 73; break;
                default : k = 4; break;
            }
            c[i] = (char) ( c[i] ^ k );
        }
        return new String( c ).intern();
    }
}
