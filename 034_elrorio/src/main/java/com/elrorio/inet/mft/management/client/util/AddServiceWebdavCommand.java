package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddServiceWebdavCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPTION = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private static final PairOption HTTP_OPTION = new PairOption(decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private static final PairOption HTTPS_OPTION = new PairOption(decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPTION = new SingleOption(decodeChars(encodeChars("")), false, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(new Option[] {
            DOMAIN_OPTION,
            HTTP_OPTION,
            HTTPS_OPTION,
            HELP_OPTION
        }
    );

    private String domain;
    private boolean enableHttp;
    private boolean enableHttps;

    private static final String[] messages = {
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars(""))
    };

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPTION)) {
                printUsage();
                if (terminated) {
                    createCommand().execute();
                    System.exit(0);
                }
            } else {
                AbstractCommand cmd = createCommand();

                cmd.execute();
                System.exit(0);
            }
            
        } catch (IllegalArgumentException iae) {
            printUsage();
            
        } catch (Exception ex) {
            System.out.println(messages[0] + ex.getMessage());
        }
        System.exit(1);
    }
    
    private static void printUsage() {
        System.out.println(messages[8]);
        System.out.println();
        System.out.println(messages[9]);
        System.out.println();
        System.out.println(messages[6]);
        System.out.println(messages[7]);
        System.out.println(messages[5]);
        System.out.println(messages[4]);
    }
    
    private static AbstractCommand createCommand() throws Exception {
        
        String domain  = getStringValue(CMD, DOMAIN_OPTION, messages[13]);
        boolean enableHttp = getBooleanRequiredValue(CMD, HTTP_OPTION, messages[12], messages[10]);
        boolean enableHttps = getBooleanRequiredValue(CMD, HTTPS_OPTION, messages[11], messages[10]);
        
        return new AddServiceWebdavCommand(getConfigFile(), domain, enableHttp, enableHttps);
    }

    public AddServiceWebdavCommand(String configFile,
            String domain, boolean enableHttp, boolean enableHttps)
    throws ManagerException {
        super(configFile);
        
        this.domain = domain;
        this.enableHttp  = enableHttp;
        this.enableHttps = enableHttps;
    }

    @Override
    protected void process() throws Exception {
        DomainDescriptor domainDescriptor = getDomainDescriptor(domain);
        
        if (isServiceExists(domainDescriptor, WebDavServiceDescriptor.class)) {
            System.out.println(messages[1]);
            return;
        }
        System.out.println(messages[3]);
        
        TransportServiceDescriptor[] transportServices = domainDescriptor.findServiceDescriptors(TRANSPORT_SERVICES);
        TransportServiceDescriptor webdavDescriptor  = new WebDavServiceDescriptor(enableHttp, enableHttps);
        transportServices = addService(transportServices, webdavDescriptor);
        Configuration[] configs = domainDescriptor.getConfigurations();
        
        if (isDomainRunning(domain)) {
            manager.stopDomain(domain);
            try {
                manager.setTransportServices(domain, transportServices, configs);
            } finally {
                manager.startDomain(domain);
            }
            if( terminated ) {
              manager.setTransportServices(domain, transportServices, configs);
            }
        }
        else {
          manager.setTransportServices(domain, transportServices, configs);
        }
        System.out.println(messages[2]);
    }

    private static char[] encodeChars(String chars) {
    	final char[] chars2 = chars.toCharArray();
    	if( chars2.length < 2 ) {
  			chars2[0] = (char)(chars2[0] ^ '+');
    	}
    	
    	return chars2;
    }
    
    // Undoes the XOR masking of the string constants.
    private static String decodeChars(char[] chars) {
    	for( int index = 0; index < chars.length; index++ ) {
    		switch( index % 5 ) {
    		case 0: {chars[index] = (char)(chars[index] ^ 88);break;}
    		case 1: {chars[index] = (char)(chars[index] ^ 92);break;}
    		case 2: {chars[index] = (char)(chars[index] ^ 33);break;}
    		case 3: {chars[index] = (char)(chars[index] ^ 27);break;}	
    		default: {chars[index] = (char)(chars[index] ^ 43);}
    		}
    	}
    	
    	return new String(chars).intern();
    }
}
