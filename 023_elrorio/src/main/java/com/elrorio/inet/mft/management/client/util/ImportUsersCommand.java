package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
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
        messages = new String[]{decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))};

        DOMAIN_OPT = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, 2147483647);
        FILE_OPT = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
        HELP_OPT = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);
        SKIP_BAD_LINES_OPT = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);

        CMD = new CommandLine(new Option[]{DOMAIN_OPT, FILE_OPT, HELP_OPT, SKIP_BAD_LINES_OPT});
    }

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }
            createCommand().execute();
        } catch (Exception e) {
            System.out.println(messages[4] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(messages[14]);
        System.out.println();
        System.out.println(messages[12]);
        System.out.println();
        System.out.println(messages[11]);
        System.out.println(messages[13]);
        System.out.println(messages[9]);
        System.out.println(messages[10]);
    }

    private static AbstractCommand createCommand()
            throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, messages[2]);
        String file = getStringValue(CMD, FILE_OPT, messages[1]);
        boolean skipBadLines = CMD.isSet(SKIP_BAD_LINES_OPT);
        return new ImportUsersCommand(getConfigFile(), domain, file, SEPARATOR, DEFAULT_QUOTE_SYMBOL, skipBadLines);
    }

    private ImportUsersCommand(String config, String domain, String file, String separator, char quoteSymbol, boolean skipBadLines) throws Exception {
        super(config);
        this.domain = domain;
        this.file = file;
        this.separator = separator;
        this.quoteSymbol = quoteSymbol;
        this.skipBadLines = skipBadLines;
    }

    @Override
    protected void process() throws Exception {
        int i = AbstractCommand.counter;
        System.out.println(messages[6]);
        BufferedReader input = null;

        try {
            input = new BufferedReader(new FileReader(file));
            String line;
            while (null != (line = input.readLine())) {
                try {
                    Account a = restoreAccount(line);
                    manager.addAccount(domain, a);
                    System.out.println(messages[5] + a.getLogin() + messages[7]);
                } catch (ImportUsersCommand.ParseException e) {
                    processError(line, e);
                    if (0 == i) {
                        continue;
                    }
                    break;
                }
            }

            System.out.println(messages[8]);
        } finally {
            IOTools.close(input);
        }

    }

    private void processError(String line, ImportUsersCommand.ParseException e) throws Exception {
        if (this.skipBadLines) {
            System.out.println(messages[3] + line);
            if (0 == AbstractCommand.counter) {
                return;
            }
        }

        throw e;
    }

    private Account restoreAccount(String line) throws Exception {
        try {
            String[] values = StringTools.splitQuoted(line, separator, quoteSymbol, quoteSymbol, true);

            if (values.length < 4) {
                throw new ImportUsersCommand.ParseException(messages[0]);
            }
            char[] password = values[2].toCharArray();
            verifyPassword(password);
            Account a = new Account(values[0].trim(), values[1].trim(), password, new VirtualFileDescriptor[]{new VirtualLocalFileDescriptor(SEPARATOR, new AccessPermissions(), values[3].trim(), true)}, null);

            a.setEmailFileTransferAllowed(true);
            a.setPasswordChangingAllowed(true);

            a.setEmailAddress(values.length > 4 ? values[4] : null);

            if ((values.length > 5) && (values[5].length() > 0)) {
                getGroup(domain, values[5]);
                a.setGroupName(values[5]);
            }
            return a;
        } catch (Exception e) {
            throw new ImportUsersCommand.ParseException(e);
        }
    }

    private void verifyPassword(char[] password) throws ManagerException, PasswordServiceDescriptor.BadPasswordException {
        PasswordServiceDescriptor passwordServiceDescr = getPasswordServiceDescriptor();
        passwordServiceDescr.assertLengthValid(password);
        passwordServiceDescr.assertUppercaseIncluded(password);
        passwordServiceDescr.assertLowercaseIncluded(password);
        passwordServiceDescr.assertNumericIncluded(password);
        passwordServiceDescr.assertNonAlphaNumericIncluded(password);
    }

    private PasswordServiceDescriptor getPasswordServiceDescriptor() throws ManagerException {
        DomainDescriptor domainDescriptor = findCurrentDomainDescriptor();
        PasswordServiceDescriptor descriptor = (PasswordServiceDescriptor) domainDescriptor.findServiceDescriptor(PasswordServiceDescriptor.class);
        return descriptor != null ? descriptor : new PasswordServiceDescriptor();
    }

    private DomainDescriptor findCurrentDomainDescriptor() throws ManagerException {
        int i = AbstractCommand.counter;

        DomainDescriptor[] domains = manager.getAllDomains();
        for (int j = 0; j < domains.length; j++) {
            if (domain.equals(domains[j].getName())) {
                return domains[j];
            }
            if (0 != i) {
                break;
            }
        }

        throw new ManagerException(messages[16] + domain + messages[15]);
    }

    // First step of decoding an obfuscated string literal.
    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = ((char) (chars[0] ^ 0x2B));
        }
        return chars;
    }

    // Second step: XORs each char with a key cycling over five values.
    private static String decodeString(char[] data) {
        int max = data.length;
        char[] result = data;
        for (int i = 0; max > i; i++) {
            char[] arr = result;
            int idx = i;
            char t = arr[idx];
            switch (i % 5) {
                case 0:
                    t = (char) (t ^ 0x18);
                    break;
                case 1:
                    t = (char) (t ^ 0x7B);
                    break;
                case 2:
                    t = (char) (t ^ 0x1);
                    break;
                case 3:
                    t = (char) (t ^ 0x3C);
                    break;
                default:
                    t = (char) (t ^ 0x2B);
            }
            arr[idx] = t;
        }
        return new String(result).intern();
    }
}
