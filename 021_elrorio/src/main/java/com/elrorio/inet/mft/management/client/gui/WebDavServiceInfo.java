package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

class WebDavServiceInfo implements ServiceDescriptorEditor {
    
    private static final String[] strings;
    
    private final EventContext context;
    private final WebDavServiceDescriptor descriptor;
    
    public WebDavServiceInfo(EventContext context, WebDavServiceDescriptor value) {
        Assert.notNull(context);
        this.context = context;
        
        Assert.notNull(value);
        this.descriptor = value;
    }

    public String getLabel() {
        return strings[0];
    }

    public String getAddresses() {
        try {
            WebConfiguration configuration = ServerConfiguration.load(context).getWebConfiguration();
            StringBuffer sb = new StringBuffer();
            if ( descriptor.getHttpAllowed()) {
                sb.append(strings[0x02]).append(configuration.getHttpEnabled() ? configuration.getHttpAddress() : strings[0x01]);
            }
            if ( descriptor.getHttpsAllowed()) {
                sb.append(sb.length() > 0 ? strings[0x04] : "");
                sb.append(strings[0x03]).append(configuration.getHttpsEnabled() ? configuration.getHttpsAddress() : strings[0x01]);
            }
            return sb.toString();
        } catch (Throwable t) {
            return " ";
        }
    }

    public String getPorts() {
        try {
            WebConfiguration configuration = ServerConfiguration.load(context).getWebConfiguration();
            StringBuffer sb = new StringBuffer();
            if ( descriptor.getHttpAllowed()) {
                sb.append(strings[0x02]).append(configuration.getHttpEnabled() ? Integer.toString(configuration.getHttpPort()) : strings[0x01]);
            }
            if ( descriptor.getHttpsAllowed()) {
                sb.append(sb.length() > 0 ? strings[0x04] : "");
                sb.append(strings[0x03]).append(configuration.getHttpsEnabled() ? Integer.toString(configuration.getHttpsPort()) : strings[0x01]);
            }
            return sb.toString();
        } catch (Throwable t) {
            return " ";
        }
    }

    public String getPath() {
        return "";
    }

    public ServiceDescriptor getServiceDescriptor() {
        return descriptor;
    }
    
    public boolean matchesHost(String address) {
        return false;
    }

    public boolean isBoundTo(String address, int port) {
        try {
            WebConfiguration configuration = ServerConfiguration.load(context).getWebConfiguration();
            return InetTools.sameBinding(address, port, configuration.getHttpAddress(), configuration.getHttpPort()) ||
                    InetTools.sameBinding(address, port, configuration.getHttpsAddress(), configuration.getHttpsPort());
        } catch (Throwable t) {
            return false;
        }
    }

    static {
        strings  = new String[] {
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
            chars[0] = (char) ( chars[0] ^ 0x4f );
        }
        return chars;
    }

    private static String decryptString( char[] chars ) {
        char[] array = chars;

        for ( int i = 0, len = array.length; i < len; i++ ) {
            char c = array[i];
            int k;
            switch ( i % 5 ) {
                case 0  : k = 70; break;
                case 1  : k = 32; break;
                case 2  : k = 61; break;
                case 3  : k = 1; break;
                default : k = 79; break;
            }
            array[i] = (char)( c ^ k );
        }

        return new String( array ).intern();
    }
}
