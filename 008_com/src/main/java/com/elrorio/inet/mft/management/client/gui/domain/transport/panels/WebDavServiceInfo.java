package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.managedtransfer.WebServiceDescriptor;
import com.elrorio.inet.mft.management.client.gui.domain.transport.ServiceSettings;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.NetTools;

class WebDavServiceInfo
    implements ServiceSettings {

    private final EventContext context;
    private final WebDavServiceDescriptor webDavDescriptor;

    public WebDavServiceInfo(EventContext context, WebDavServiceDescriptor webDavDescriptor) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(webDavDescriptor);
        this.webDavDescriptor = webDavDescriptor;
    }

    
    public String getTitle() {
        return strings[5];
    }

    
    public String getHost2() {
        try{
            WebServiceDescriptor webDescriptor = (WebServiceDescriptor)Registry.get(strings[2]);
            WebConfiguration config = webDescriptor.getConfiguration();
            StringBuffer buff = new StringBuffer();
            if (webDavDescriptor.getHttpAllowed())
                buff.append(strings[4])
                    .append((config.getHttpEnabled() ? config.getHttpAddress() : strings[3]));
            if (webDavDescriptor.getHttpsAllowed())
                buff.append((buff.length() > 0 ? strings[0] : ""))
                    .append(strings[1])
                    .append((config.getHttpsEnabled() ? config.getHttpsAddress() : strings[3]));            
            return buff.toString();
        } catch(Throwable e) {
            return " ";
        }
    }

    
    public String getPath() {
        try{
            WebServiceDescriptor webDescriptor = (WebServiceDescriptor)Registry.get(strings[2]);
            WebConfiguration config = webDescriptor.getConfiguration();
            StringBuffer buff = new StringBuffer();
            if (webDavDescriptor.getHttpAllowed())
                buff.append(strings[4])
                    .append((config.getHttpEnabled() ? Integer.toString(config.getHttpPort()) : strings[3]));
            if (webDavDescriptor.getHttpsAllowed())
                buff.append((buff.length() > 0 ? strings[0] : ""))
                    .append(strings[1])
                    .append((config.getHttpsEnabled() ? Integer.toString(config.getHttpsPort()) : strings[3]));
            return buff.toString();
        } catch(Throwable e) {
            return " ";        
        }
    }

    
    public String getUser() {
        return "";
    }

    
    public ServiceDescriptor getDescriptor() {
        return webDavDescriptor;
    }

    
    public boolean validateName(String string) {
        return false;
    }

    
    public boolean validateEndpoint(String host, int port) {
        try{
            WebServiceDescriptor webDescriptor = (WebServiceDescriptor)Registry.get(strings[2]);
            WebConfiguration config = webDescriptor.getConfiguration();
            return  NetTools.sameBinding(host, port, config.getHttpAddress(), config.getHttpPort()) ||
                    NetTools.sameBinding(host, port, config.getHttpsAddress(), config.getHttpsPort());
        } catch(Throwable e) {
            return false;
        }
    }

	private static final String[] strings = {
        /* 0 */	decodeString(decodeChars("")),
        /* 1 */	decodeString(decodeChars("")),
        /* 2 */	decodeString(decodeChars("")),
        /* 3 */	decodeString(decodeChars("")),
        /* 4 */	decodeString(decodeChars("")),
        /* 5 */	decodeString(decodeChars("")),
    };

    // decodes the obfuscated string constants
	private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

	private static String decodeString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
