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

    private static final char DEFAULT_QUOTE_SYMBOL = '"';
    private static final String SEPARATOR = "";
    private final String domain;
    private final String file;
    private final String separator;
    private final char quoteSymbol;
    private final boolean skipBadLines;

    private static final String[] messages;

    static {
        DOMAIN_OPT = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
        FILE_OPT = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
        HELP_OPT = new SingleOption(decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
        SKIP_BAD_LINES_OPT = new SingleOption(decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
        CMD = new CommandLine(new Option[]{DOMAIN_OPT, FILE_OPT, HELP_OPT, SKIP_BAD_LINES_OPT });
    }

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if(CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }
            createCommand().execute();  
        } catch (Exception e) {
            System.out.println(messages[9] + e.getMessage());
        }  
    }

    private static void printUsage() {
        System.out.println(messages[14]);
        System.out.println();
        System.out.println(messages[12]);
        System.out.println();
        System.out.println(messages[15]);
        System.out.println(messages[11]);
        System.out.println(messages[13]);
        System.out.println(messages[16]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, messages[5]);
        String file = getStringValue(CMD, FILE_OPT, messages[6]);
        boolean skipBadLines = CMD.isSet(SKIP_BAD_LINES_OPT);
        return new ImportUsersCommand(getConfigFile(), domain, file, SEPARATOR, DEFAULT_QUOTE_SYMBOL, skipBadLines);  
    }

    private ImportUsersCommand(String configFile, String domain, String file, String separator, char quoteSymbol, boolean skipBadLines) throws Exception {
        super(configFile);
        this.domain = domain;
        this.file = file;
        this.separator = separator;
        this.quoteSymbol = quoteSymbol;
        this.skipBadLines = skipBadLines;
    }

    @Override
    protected void process() throws Exception {
        boolean stop = terminated;
        System.out.println(messages[3]);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));  
            String line;
            while((line = reader.readLine()) != null) {  
                try {
                    Account account = restoreAccount(line);
                    manager.addAccount(domain, account);
                    System.out.println(messages[0] + account.getLogin() + messages[1]);  
                } catch (ParseException e) {
                    processError(line, e);  
                    if (stop) {
                        break;
                    }
                }
            }  
            System.out.println(messages[2]);
        } finally {
            IOTools.close(reader);
        }
    }

    private void processError(String line, ParseException e) throws Exception {
        if(skipBadLines) {
            System.out.println(messages[10] + line);  
            if (!terminated) {
                return;
            }
        }
        throw e;
    }

    private Account restoreAccount(String line) throws Exception {
        try {
            String[] fields = StringTools.splitQuoted(line, separator, quoteSymbol, quoteSymbol, true);
            if (fields.length < 4) {
                throw new ParseException(messages[4]);  
            }

            char[] password = fields[2].toCharArray();
            verifyPassword(password);

            Account account = new Account(fields[0].trim(), fields[1].trim(), password, new VirtualFileDescriptor[]
                {
                    new VirtualLocalFileDescriptor("", new AccessPermissions(), fields[3].trim(), true)  
                }, null);
            account.setEmailFileTransferAllowed(true);
            account.setPasswordChangingAllowed(true);
            account.setEmailAddress(fields.length > 4 ? fields[4] : null);
            if (fields.length > 5 && fields[5].length() > 0) {
                getGroup(domain, fields[5]);
                account.setGroupName(fields[5]);   
            }
            return account;
        } catch (Exception e) {
            throw new ParseException(e);  
        }
    }   

    private void verifyPassword(char[]password) throws ManagerException, BadPasswordException {
        PasswordServiceDescriptor passwordServiceDescriptor = getPasswordServiceDescriptor();
        passwordServiceDescriptor.assertLengthValid(password);
        passwordServiceDescriptor.assertUppercaseIncluded(password);
        passwordServiceDescriptor.assertLowercaseIncluded(password);
        passwordServiceDescriptor.assertNumericIncluded(password);
        passwordServiceDescriptor.assertNonAlphaNumericIncluded(password);
    }

    private PasswordServiceDescriptor getPasswordServiceDescriptor() throws ManagerException {
        DomainDescriptor domainDescriptor = findCurrentDomainDescriptor();
        PasswordServiceDescriptor serviceDescriptor = (PasswordServiceDescriptor) domainDescriptor.findServiceDescriptor(PasswordServiceDescriptor.class);
        return serviceDescriptor != null ? serviceDescriptor : new PasswordServiceDescriptor();
    }

    private DomainDescriptor findCurrentDomainDescriptor() throws ManagerException {
        boolean stop = terminated;
        DomainDescriptor[] domainDescriptors = manager.getAllDomains();
        for (int i = 0; i < domainDescriptors.length; i++) {
            if(domain.equals(domainDescriptors[i].getName())) {
                return domainDescriptors[i]; 
            }
            if (stop) {
                break;
            }
        }
        throw new ManagerException(messages[7] + domain + messages[8]);
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray(); 
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 'h');
        }
        return chars;
    }

    private static String decodeChars(char[] chars) {
        char[] encodedMessage;
        char[] messageByteClone;
        char[] messageClone;
        int messageLength;
        int message_pos;
        for (message_pos = 0, 
                messageLength = (messageClone = messageByteClone = encodedMessage = chars).length; 
                message_pos < (messageClone = messageByteClone = encodedMessage = messageClone).length;
                message_pos++) {
            char messageChar = messageByteClone[message_pos];
            switch (message_pos % 5) {
                case 0:
                    messageClone[message_pos] = (char)(messageChar ^ '\f');
                    break;
                case 1:
                    messageClone[message_pos] = (char)(messageChar ^ 'H');
                    break;
                case 2:
                    messageClone[message_pos] = (char)(messageChar ^ 'A');
                    break;
                case 3:
                    messageClone[message_pos] = (char)(messageChar ^ ',');
                    break;
                case 4:
                    messageClone[message_pos] = (char)(messageChar ^ 'h');
                    break;
                default:
                    messageClone[message_pos] = (char)(messageChar ^ 'h');
            }
        }
        return (new String(encodedMessage)).intern();
    }

    static {
        messages = new String[] {
                decodeChars(encodeChars("")), decodeChars(encodeChars("")), 
                decodeChars(encodeChars("")), decodeChars(encodeChars("")), 
                decodeChars(encodeChars("")), decodeChars(encodeChars("")), 
                decodeChars(encodeChars("")), decodeChars(encodeChars("")), 
                decodeChars(encodeChars("")), decodeChars(encodeChars("")), 
                decodeChars(encodeChars("")), decodeChars(encodeChars("")), 
                decodeChars(encodeChars("")), decodeChars(encodeChars("")), 
                decodeChars(encodeChars("")), decodeChars(encodeChars("")), 
                decodeChars(encodeChars("")) };
    }
}
