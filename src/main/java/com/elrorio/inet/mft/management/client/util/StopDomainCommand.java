package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class StopDomainCommand extends AbstractCommand {
    
    private static final PairOption DOMAIN_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT   = new SingleOption(decodeString(toXorChars("")), false, Integer.MAX_VALUE);

    private static final CommandLine CMD;

    static {
        CMD = new CommandLine(new Option[] {DOMAIN_OPT, HELP_OPT});
    }

    private final String domain;   

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }
            
            AbstractCommand cmd = createCommand();

            cmd.execute();

        } catch (Exception e) {
            System.out.println(encodedStrings[7] + e.getMessage());
        }
        
    }
    
    private static void printUsage() {
        System.out.println(encodedStrings[2]);
        System.out.println();
        System.out.println(encodedStrings[3]);
        System.out.println();
        System.out.println(encodedStrings[0]);
        System.out.println(encodedStrings[1]);
    }

    private static AbstractCommand createCommand() throws Exception{
        String domain = getStringValue(CMD, DOMAIN_OPT, encodedStrings[8]);
        
        return new StopDomainCommand(getConfigFile(), domain);
    }
    
    
    public StopDomainCommand(String configFile, String domain) 
                              throws ManagerException {
        super(configFile);
        
        this.domain = domain;
    }


    @Override
    protected void process() throws Exception {
        System.out.println(encodedStrings[6] +  domain + encodedStrings[4]);
        
        manager.stopDomain(domain);
        System.out.println(encodedStrings[6] +  domain + encodedStrings[5]);
    }

    private static final String[] encodedStrings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    // Reverses the repeating five-key XOR applied to the embedded strings
    private static String decodeString(final char[] encodedChars) {
        char[] decodedChars = encodedChars;
        char currentChar;

        for (int i = 0, decodedLen = decodedChars.length; i < decodedLen; i++) {
            currentChar = decodedChars[i];
            switch (i % 5) {
            case 0:
                currentChar ^= ' ';
                break;
            case 1:
                currentChar ^= 'i';
                break;
            case 2:
                currentChar ^= '6';
                break;
            case 3:
                currentChar ^= 'E';
                break;
            default:
                currentChar ^= '{';
                break;
            }
            decodedChars[i] = currentChar;
        }
        return new String(decodedChars).intern();
    }

    private static char[] toXorChars(String str) {
        char[] arr = str.toCharArray();
        int len = arr.length;
        if (len < 2) {
            arr[0] = (char) (arr[0] ^ 123);
        }
        return arr;
    }

}
