package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddUserCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT 	     = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private static final PairOption FULL_NAME_OPT   = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private static final PairOption USER_OPT 	     = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private static final PairOption PASSWORD_OPT    = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private static final PairOption PATH_OPT 	     = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private static final PairOption EMAIL_OPT 	     = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private static final PairOption GROUP_OPT        = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption FORCE_OPT      = new SingleOption(decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT       = new SingleOption(decodeChars(encodeChars("")), false, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(new Option[] {
        DOMAIN_OPT,
        USER_OPT,
        PASSWORD_OPT,
        EMAIL_OPT,
        GROUP_OPT,
        FORCE_OPT,
        HELP_OPT,
        PATH_OPT,
        FULL_NAME_OPT
    });
    
    private final String domain;
    private final String fullName;
    private final String login;
    private final char[] password;
    private final String rootDirectory;
    private final String email;
    private final String group;
    private final boolean replaceExisting;
    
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
            
            if (CMD.isSet(HELP_OPT)) {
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
            System.out.println(messages[17] + ex.getMessage());
        }
        System.exit(1);
    }
    
    private static void printUsage() {
        System.out.println(messages[9]);
        System.out.println();
        System.out.println(messages[6]);
        System.out.println();
        System.out.println(messages[3]);
        System.out.println(messages[0]);
        System.out.println(messages[4]);
        System.out.println(messages[7]);
        System.out.println(messages[10]);
        System.out.println(messages[2]);
        System.out.println(messages[8]);
        System.out.println(messages[5]);
        System.out.println(messages[1]);
    }
        
    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, messages[18]);
        String fullName = "";
        if (CMD.isSet(FULL_NAME_OPT)) {
            fullName = CMD.getOptionValue(FULL_NAME_OPT);
        }
        String userId = getStringValue(CMD, USER_OPT, messages[19]);
        String password = "";
        if (CMD.isSet(PASSWORD_OPT)) {
            password = CMD.getOptionValue(PASSWORD_OPT);
        }

        String rootDirectory = getStringValue(CMD, PATH_OPT, messages[20]);
        String email = "";
        if (CMD.isSet(EMAIL_OPT)) {
            email = CMD.getOptionValue(EMAIL_OPT);
        }
        String group = null;
        if (CMD.isSet(GROUP_OPT)) {
            group = CMD.getOptionValue(GROUP_OPT);
        }
        boolean replaceExisting = !CMD.isSet(FORCE_OPT);
        
        AbstractCommand cmd = 
            new AddUserCommand(getConfigFile(), 
                    domain, 
                    fullName,
                    userId, 
                    password.toCharArray(), 
                    rootDirectory, 
                    email, 
                    group,
                    replaceExisting);
        return cmd;
    }
    
    public AddUserCommand(String configFile,
            String domain, 
            String fullName,
            String login, 
            char[] password, 
            String rootDirectory, 
            String email, 
            String group,
            boolean replaceExisting) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.fullName = fullName;
        this.login = login;
        this.password = password;
        this.rootDirectory = rootDirectory;
        this.email = email;
        this.group = group;
        this.replaceExisting = replaceExisting;
    }

    @Override
    protected void process() throws Exception{
        if (accountExist() && !replaceExisting) {
            System.out.println(messages[13]);
            return;
        }
        
        verifyPassword();
        
        System.out.println(messages[12]);
        
        VirtualLocalFileDescriptor resource = 
            new VirtualLocalFileDescriptor("", new AccessPermissions(), rootDirectory, true);
        
        Account account = new Account(fullName, login, password, 
            new VirtualFileDescriptor[] {resource}, null);
        
        account.setGroupName(group);
        account.setEmailAddress(email);
        account.setEmailFileTransferAllowed(true);
        account.setPasswordChangingAllowed(true);
        
        manager.addAccount(domain, account);
        
        System.out.println(messages[14] + login + messages[11]);
    }
    
    private boolean accountExist() throws ManagerException {
    	final boolean terminated = AbstractCommand.terminated;
    	
        Account[] accounts = manager.getAccounts(domain);

        for (int i = 0; i < accounts.length; i++) {
            if (accounts[i].getLogin().equals(login)) {
                return true;
            }
            if( terminated ) {
            	break;
            }
        }
        return false;
    }

    private void verifyPassword() throws Exception {
        PasswordServiceDescriptor passwordDescriptor = getPasswordServiceDescriptor();

        passwordDescriptor.assertLengthValid(password);
        passwordDescriptor.assertUppercaseIncluded(password);
        passwordDescriptor.assertLowercaseIncluded(password);
        passwordDescriptor.assertNumericIncluded(password);
        passwordDescriptor.assertNonAlphaNumericIncluded(password);
    }

    private PasswordServiceDescriptor getPasswordServiceDescriptor() throws Exception {
        DomainDescriptor domainDescriptor = findDomainDescriptor();
        PasswordServiceDescriptor passwordDescriptor =
                (PasswordServiceDescriptor) domainDescriptor.findServiceDescriptor(PasswordServiceDescriptor.class);
        return passwordDescriptor != null ? passwordDescriptor : new PasswordServiceDescriptor();
    }

    private DomainDescriptor findDomainDescriptor() throws ManagerException {
    	final boolean terminated = AbstractCommand.terminated;
    	
        DomainDescriptor[] domains = manager.getAllDomains();

        for (int i = 0; i < domains.length; i++) {
            if (domain.equals(domains[i].getName())) {
                return domains[i];
            }
            if( terminated ) {
            	break;
            }
        }

        throw new ManagerException(messages[15] + domain + messages[16]);
    }

    private static char[] encodeChars(String chars) {
    	final char[] chars2 = chars.toCharArray();
    	if( chars2.length < 2 ) {
  			chars2[0] = (char)(chars2[0] ^ '\u0011');
    	}
    	
    	return chars2;
    }
    
    // Undoes the XOR masking of the string constants.
    private static String decodeChars(char[] chars) {
    	for( int index = 0; index < chars.length; index++ ) {
    		switch( index % 5 ) {
    		case 0: {chars[index] = (char)(chars[index] ^ 16);break;}
    		case 1: {chars[index] = (char)(chars[index] ^ ('\u0010'+('V'-'\u0010')));break;}
    		case 2: {chars[index] = (char)(chars[index] ^ ('\"'+('\u001b'-'\"')));break;}
    		case 3: {chars[index] = (char)(chars[index] ^ 16);break;}	
    		default: {chars[index] = (char)(chars[index] ^ 17);}
    		}
    	}
    	
    	return new String(chars).intern();
    }
}
