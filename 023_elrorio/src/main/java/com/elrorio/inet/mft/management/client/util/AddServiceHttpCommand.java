package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddServiceHttpCommand extends AbstractCommand {
    private static final PairOption DOMAIN_OPTION;
    private static final PairOption HTTP_OPTION;
    private static final PairOption HTTPS_OPTION;
    private static final SingleOption HELP_OPTION;
    private static final CommandLine CMD;
    private String domain;
    private boolean enableHttp;
    private boolean enableHttps;
    
    private static final String[] encodedStrings = {
    		decodeString(xorChars("")),
    		decodeString(xorChars("")),
    		decodeString(xorChars("")),
    		decodeString(xorChars("")),
    		decodeString(xorChars("")),
    		decodeString(xorChars("")),
    		decodeString(xorChars("")),
    		decodeString(xorChars("")),
    		decodeString(xorChars("")),
    		decodeString(xorChars("")),
    		decodeString(xorChars("")),
    		decodeString(xorChars("")),
    		decodeString(xorChars("")),
    		decodeString(xorChars(""))
    };
   
    static {
        DOMAIN_OPTION = new PairOption(
        		decodeString(xorChars("")),
        		decodeString(xorChars("")),
                false, 
                Integer.MAX_VALUE
        );
        
        HTTP_OPTION = new PairOption(
        		decodeString(xorChars("")),
                false, 
                Integer.MAX_VALUE);
        HTTPS_OPTION = new PairOption(
        		decodeString(xorChars("")),
                false, 
                Integer.MAX_VALUE
        );
        HELP_OPTION = new SingleOption(
        		decodeString(xorChars("")),
                false, 
                Integer.MAX_VALUE
        );
        CMD = new CommandLine(new Option[]{DOMAIN_OPTION, HTTP_OPTION, HTTPS_OPTION, HELP_OPTION});
    }

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPTION)) {
                printUsage();
                if(counter != 0)
                {
                	AbstractCommand command = createCommand();
                    command.execute();
                    System.exit(0);
                }
            } else {
                AbstractCommand command = createCommand();
                command.execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException e) {
            printUsage();
        } catch (Exception e) {
            System.out.println(encodedStrings[13] + e.getMessage());
        }
        System.exit(1);
    }
    
    private static void printUsage() {
        System.out.println(encodedStrings[1]);
        System.out.println();
        System.out.println(encodedStrings[2]);
        System.out.println();
        System.out.println(encodedStrings[5]);
        System.out.println(encodedStrings[4]);
        System.out.println(encodedStrings[0]);
        System.out.println(encodedStrings[3]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPTION, encodedStrings[11]);
        boolean enableHttp = getBooleanRequiredValue(CMD, HTTP_OPTION, encodedStrings[12], encodedStrings[9]);
        boolean enableHttps = getBooleanRequiredValue(CMD, HTTPS_OPTION, encodedStrings[10], encodedStrings[9]);
        return new AddServiceHttpCommand(getConfigFile(), domain, enableHttp, enableHttps);
    }

    public AddServiceHttpCommand(String configFile, String domain, boolean enableHttp, boolean enableHttps) 
        throws ManagerException 
    {
        super(configFile);
        this.domain = domain;
        this.enableHttp = enableHttp;
        this.enableHttps = enableHttps;
    }

    @Override
    protected void process() throws Exception {
        DomainDescriptor domainDescriptor = getDomainDescriptor(this.domain);

        if (isServiceExists(domainDescriptor, HttpServiceDescriptor.class)) {
            System.out.println(encodedStrings[8]); 
            return;
        }

        System.out.println(encodedStrings[6]);

        TransportServiceDescriptor[] descriptors = addService(
                domainDescriptor.findServiceDescriptors(TRANSPORT_SERVICES),
                new HttpServiceDescriptor(this.enableHttp, this.enableHttps));
        Configuration[] configurations = domainDescriptor.getConfigurations();

        if (isDomainRunning(this.domain)) {
            manager.stopDomain(this.domain);
            manager.setTransportServices(this.domain, descriptors, configurations);
            manager.startDomain(this.domain);
            if(counter != 0)
            	manager.setTransportServices(this.domain, descriptors, configurations);
        } else {
            manager.setTransportServices(this.domain, descriptors, configurations);
        }

        System.out.println(encodedStrings[7]);
    }
    
    private static char[] xorChars(String s)
    {
    	char[] chars =  s.toCharArray();
    	if(chars.length < 2)
    	chars[0] ^= 0x4;
    	return chars;  	
    }
    
    private static String decodeString(char[] encodedStr) {
		for (int i = 0, len = encodedStr.length; i < len; i++)
			encodedStr[i] = ((char) (encodedStr[i] ^ (i % 5 == 0 ? 21 : i % 5 == 1 ? 51
					: i % 5 == 2 ? 93 : i % 5 == 3 ? 113 : 4)));
		
		return new String(encodedStr).intern();
	}
}
