package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor.BadPasswordException;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

import java.io.BufferedReader;
import java.io.FileReader;

public class ImportUsersCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT;
    private static final PairOption FILE_OPT;
    private static final SingleOption HELP_OPT;
    private static final SingleOption SKIP_BAD_LINES_OPT;
    private static final CommandLine CMD;
    private static final char DEFAULT_QUOTE_SYMBOL;
    private static final String SEPARATOR;
    private static final String[] strings;

    private final String domain;
    private final String file;
    private final String separator;
    private final char quoteSymbol;
    private final boolean skipBadLines;

    static {
        DEFAULT_QUOTE_SYMBOL = '"';
        SEPARATOR = "";
        DOMAIN_OPT = new PairOption(decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), false, 0x7fffffff);
        FILE_OPT = new PairOption(decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), false, 0x7fffffff);
        HELP_OPT = new SingleOption(decodeString(toObfuscatedChars("")), false, 0x7fffffff);
        SKIP_BAD_LINES_OPT = new SingleOption(decodeString(toObfuscatedChars("")), false, 0x7fffffff);
        CMD = new CommandLine(new Option[] {ImportUsersCommand.DOMAIN_OPT, ImportUsersCommand.FILE_OPT, ImportUsersCommand.HELP_OPT, ImportUsersCommand.SKIP_BAD_LINES_OPT});
    }

    public static void main(String args[]) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }
            AbstractCommand command = createCommand();
            command.execute();
        } catch (Exception e) {
            System.out.println(strings[0] + e.getMessage());
        }
    }

	private static void printUsage() {
		System.out.println(strings[10]);
        System.out.println();
        System.out.println(strings[9]);
        System.out.println();
        System.out.println(strings[8]);
        System.out.println(strings[7]);
        System.out.println(strings[11]);
        System.out.println(strings[6]);
	}

	private static AbstractCommand createCommand() throws Exception {
		String domain = getStringValue(CMD, DOMAIN_OPT, strings[4]);
        String file = getStringValue(CMD, FILE_OPT, strings[5]);
        boolean skipBadLines = CMD.isSet(SKIP_BAD_LINES_OPT);
        
        return new ImportUsersCommand(getConfigFile(), domain, file, SEPARATOR, DEFAULT_QUOTE_SYMBOL, skipBadLines);
	}

    private ImportUsersCommand(final String configFile, final String domain, final String file, final String separator, 
        final char quoteSymbol, final boolean skipBadLines) throws Exception 
    {
        super(configFile);

        this.domain = domain;
        this.file = file;
        this.separator = separator;
        this.quoteSymbol = quoteSymbol;
        this.skipBadLines = skipBadLines;
    }

    @Override
    protected void process() throws Exception 
    {
    	System.out.println(strings[14]);

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(this.file));

            String line;
            while ((line = reader.readLine()) != null) 
            {
                try{
                    Account account = restoreAccount(line);
                    this.manager.addAccount(this.domain, account);
                    System.out.println(strings[13] + account.getLogin() + strings[12]);
	            }
	            catch(ParseException e) {
	            	processError(line, e);
	            }
            }
            System.out.println(strings[15]);

        } finally {
            IOTools.close(reader);
        }
    }

    private void processError(final String line, final ParseException e)
            throws Exception {
        if (this.skipBadLines) {
            System.out.println(strings[1] + line);
        } else {
            throw e;
        }
    }

    private Account restoreAccount(final String line) throws Exception 
    {
        try
        {
            String[] strings = StringTools.splitQuoted(line, this.separator, this.quoteSymbol, this.quoteSymbol, true);
            if (strings.length < 4) {
				throw new ParseException(ImportUsersCommand.strings[16]);
			}
    		char[] password = strings[2].toCharArray();
    		verifyPassword(password);
	    	
	        final Account account = new Account(
	        	strings[0].trim(),
	        	strings[1].trim(),
	            password,
	            new VirtualFileDescriptor[] {
	                new VirtualLocalFileDescriptor(
	      			  "",
	                  new AccessPermissions(),
	                  strings[3].trim(),
	                  true)},
	            null);
	        
	        account.setEmailFileTransferAllowed(true);
	        account.setPasswordChangingAllowed(true);
	        account.setEmailAddress(strings.length > 4 ? strings[4] : null);
	        
	        if (strings.length > 5 && strings[5].length() > 0) 
	        {
	        	getGroup(this.domain, strings[5]);
	            account.setGroupName(strings[5]);
	        }
	        return account;

        }
        catch(final Exception e){
            throw new ParseException(e);
        }
    }
    
	private void verifyPassword(char[] password) throws ManagerException,
			BadPasswordException 
	{
		PasswordServiceDescriptor pswDescriptor = getPasswordServiceDescriptor();
    	pswDescriptor.assertLengthValid(password);
        pswDescriptor.assertUppercaseIncluded(password);
        pswDescriptor.assertLowercaseIncluded(password);
        pswDescriptor.assertNumericIncluded(password);
        pswDescriptor.assertNonAlphaNumericIncluded(password);
	}

    private PasswordServiceDescriptor getPasswordServiceDescriptor() throws ManagerException
    {
    	PasswordServiceDescriptor pswDesciptor =
    		(PasswordServiceDescriptor)findCurrentDomainDescriptor().
    		findServiceDescriptor(PasswordServiceDescriptor.class);
    	  
    	if (pswDesciptor != null) {
    		return pswDesciptor;
    	}
    	return new PasswordServiceDescriptor();
    }
    
    private DomainDescriptor findCurrentDomainDescriptor() throws ManagerException
    {
    	DomainDescriptor[] descriptors = this.manager.getAllDomains();
    	for (int i = 0; i < descriptors.length; i++) {
			if (this.domain.equals(descriptors[i].getName())) {
				return descriptors[i];
			}
		}
    	throw new ManagerException(strings[3] + this.domain + strings[2]);
    }

    /**
     * A line of the import file that does not describe a user.
     */
    private static class ParseException extends Exception {
        public ParseException(String message) {
            super(message);
        }

        public ParseException(Throwable throwable) {
            super(throwable);
        }
    }
    
	private static char[] toObfuscatedChars(String source) {
		char[] chars = source.toCharArray();
	    if (chars.length < 2) {
	    	chars[0] ^= 0x42;
	    }
	    return chars;
	}

	private static String decodeString(char[] t) {
	    char[] t0 = t;
	    for (int l0 = 0, l1 = t0.length; l1 > l0; l0++) {
			t0[l0] ^= (l0 % 5 == 0) ? 0x45 : (l0 % 5 == 1) ? 0x66
				: (l0 % 5 == 2) ? 0x79 : (l0 % 5 == 3) ? 0x19 : 0x42;
		}
	    return new String(t0).intern();
	}

	static {
		String[] s = new String[17];
		s[0] = decodeString(toObfuscatedChars(""));
		s[1] = decodeString(toObfuscatedChars(""));
		s[2] = decodeString(toObfuscatedChars(""));
		s[3] = decodeString(toObfuscatedChars(""));
		s[4] = decodeString(toObfuscatedChars(""));
		s[5] = decodeString(toObfuscatedChars(""));
		s[6] = decodeString(toObfuscatedChars(""));
		s[7] = decodeString(toObfuscatedChars(""));
		s[8] = decodeString(toObfuscatedChars(""));
		s[9] = decodeString(toObfuscatedChars(""));
		s[10] = decodeString(toObfuscatedChars(""));
		s[11] = decodeString(toObfuscatedChars(""));
		s[12] = decodeString(toObfuscatedChars(""));
		s[13] = decodeString(toObfuscatedChars(""));
		s[14] = decodeString(toObfuscatedChars(""));
		s[15] = decodeString(toObfuscatedChars(""));
		s[16] = decodeString(toObfuscatedChars(""));
		strings = s;
	}
}
