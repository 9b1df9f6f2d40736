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

    private static final String[] messages;

    private final String domain;
    private final String file;
    private final String separator;
    private final char quoteSymbol;
    private final boolean skipBadLines;

    static {
        DOMAIN_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, 0x7fffffff); //$NON-NLS-1$ //$NON-NLS-2$
        FILE_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, 0x7fffffff); //$NON-NLS-1$ //$NON-NLS-2$
        HELP_OPT = new SingleOption(decode(toChars("")), false, 0x7fffffff); //$NON-NLS-1$
        SKIP_BAD_LINES_OPT = new SingleOption(decode(toChars("")), false, 0x7fffffff); //$NON-NLS-1$
        CMD = new CommandLine(new Option[] { DOMAIN_OPT, FILE_OPT, HELP_OPT, SKIP_BAD_LINES_OPT });
    }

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
            System.out.println(messages[10] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(messages[11]);
        System.out.println();
        System.out.println(messages[16]);
        System.out.println();
        System.out.println(messages[14]);
        System.out.println(messages[12]);
        System.out.println(messages[15]);
        System.out.println(messages[13]);
    }


    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, messages[9]);
        String file = getStringValue(CMD, FILE_OPT, messages[8]);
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
        System.out.println(messages[1]);

        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(file));

            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    Account account = restoreAccount(line);
                    manager.addAccount(domain, account);

                    System.out.println(messages[3] + account.getLogin() + messages[2]);
                } catch (ParseException e) {
                    processError(line, e);
                }
            }
            System.out.println(messages[0]);

        } finally {
            IOTools.close(reader);
        }
    }

    private void processError(String line, ParseException e) throws Exception {
        if (skipBadLines) {
            System.out.println(messages[7] + line);
        } else {
            throw e;
        }
    }

    private Account restoreAccount(String line) throws Exception {
        try {
            final String[] values = StringTools.splitQuoted(line, separator, quoteSymbol, quoteSymbol, true);

            if (values.length < 4) throw new ParseException(messages[6]);

            final char[] password = values[2].toCharArray();

            verifyPassword(password);

            Account account = new Account(values[0].trim(), values[1].trim(), password,
                    new VirtualFileDescriptor[]{new VirtualLocalFileDescriptor("", new AccessPermissions(), values[3].trim(), true)}, null);
            account.setEmailFileTransferAllowed(true);
            account.setPasswordChangingAllowed(true);

            account.setEmailAddress(values.length > 4 ? values[4] : null);

            if (values.length > 5 && values[5].length() > 0) {
                getGroup(domain, values[5]);
                account.setGroupName(values[5]);
            }
            return account;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    private void verifyPassword(char[] password) throws ManagerException, BadPasswordException {
        PasswordServiceDescriptor pssd = getPasswordServiceDescriptor();
        pssd.assertLengthValid(password);
        pssd.assertUppercaseIncluded(password);
        pssd.assertLowercaseIncluded(password);
        pssd.assertNumericIncluded(password);
        pssd.assertNonAlphaNumericIncluded(password);
    }

    private PasswordServiceDescriptor getPasswordServiceDescriptor() throws ManagerException {
        final DomainDescriptor descriptor = findCurrentDomainDescriptor();
        final PasswordServiceDescriptor result = (PasswordServiceDescriptor) descriptor.findServiceDescriptor(PasswordServiceDescriptor.class);

        return result != null ? result : new PasswordServiceDescriptor();
    }

    private DomainDescriptor findCurrentDomainDescriptor() throws ManagerException {
        final DomainDescriptor[] descriptors = manager.getAllDomains();

        for (int i = 0; i < descriptors.length; i++) {
            if (domain.equals(descriptors[i].getName())) {
                return descriptors[i];
            }
        }
        throw new ManagerException(messages[5] + domain + messages[4]);
    }

    private static char[] toChars(java.lang.String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x3e;
        return chars;
    }

    private static java.lang.String decode(char[] chars) {
        java.lang.String result;
        for(int index = 0, length = chars.length; index < length; index++)
            switch(index % 5) {
            case 0 : 
                chars[index] ^= 0x45;
                break;
            case 1 : 
                chars[index] ^= 0x03;
                break;
            case 2 : 
                chars[index] ^= 0x57;
                break;
            case 3 : 
                chars[index] ^= 0x74;
                break;
            default : 
                chars[index] ^= 0x3e;
                break;
            }
        result = new java.lang.String(chars);
        result = result.intern();
        return result;
    }

    static {
        messages = new String[] {
            decode(toChars("")), // [0]
            decode(toChars("")), // [1]
            decode(toChars("")), // [2]
            decode(toChars("")), // [3]
            decode(toChars("")), // [4]
            decode(toChars("")), // [5]
            decode(toChars("")), // [6]
            decode(toChars("")), // [7]
            decode(toChars("")), // [8]
            decode(toChars("")), // [9]
            decode(toChars("")), // [10]
            decode(toChars("")), // [11]
            decode(toChars("")), // [12]
            decode(toChars("")), // [13]
            decode(toChars("")), // [14]
            decode(toChars("")), // [15]
            decode(toChars("")), // [16]
        };
    }
}
