/*
 * Command-line tool that creates accounts in a domain from a comma-separated text file, one
 * account per line. process reads the file line by line, turns each line into an Account in
 * restoreAccount and adds it through the manager. Any problem building an Account surfaces as the
 * private ParseException. processError either reports that line and skips it (with -s) or rethrows
 * the exception, which ends the import, while accounts added before that point stay. Password
 * rules come from the domain's PasswordServiceDescriptor, found by matching the domain name
 * against all domains.
 */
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

    private static final PairOption DOMAIN_OPT = new PairOption("-d", "domain", false, Integer.MAX_VALUE);
    private static final PairOption FILE_OPT = new PairOption("-f", "file", false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption("-h", false, Integer.MAX_VALUE);
    private static final SingleOption SKIP_BAD_LINES_OPT = new SingleOption("-s", false, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(new Option[]{
        DOMAIN_OPT,
        FILE_OPT,
        HELP_OPT,
        SKIP_BAD_LINES_OPT
    });

    /**
     * The same double-quote character is passed as both the opening and the closing quote when a
     * line is split.
     */
    private static final char DEFAULT_QUOTE_SYMBOL = '\"';
    private static final String SEPARATOR = ",";

    private final String domain;
    private final String file;
    private final String separator;
    private final char quoteSymbol;
    private final boolean skipBadLines;

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            createCommand().execute();
        } catch (Exception e) {
            System.out.println("Error importing users: " + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println("Usage: js-importusers [-options]");
        System.out.println();
        System.out.println("Options:");
        System.out.println();
        System.out.println("-d the domain name");
        System.out.println("-f file to import");
        System.out.println("-h display this help menu");
        System.out.println("-s skip bad lines");
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, "Enter domain name: ");
        String file = getStringValue(CMD, FILE_OPT, "Enter file to import: ");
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

    protected void process() throws Exception {
        System.out.println("Importing users...");

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                // A ParseException from one line goes to processError. Any other exception, such
                // as a failure in addAccount, leaves the loop whatever -s says.
                try {
                    Account account = restoreAccount(line);
                    manager.addAccount(domain, account);
                    System.out.println("Imported user '" + account.getLogin() + "'.");
                } catch (ParseException e) {
                    processError(line, e);
                }
            }
            System.out.println("Users imported.");
        } finally {
            // This runs even when a line throws, so the reader is handed to IOTools.close on every
            // exit path.
            IOTools.close(reader);
        }
    }

    /**
     * With -s the bad line is printed and the loop moves on; without it the exception is rethrown
     * and main prints its message. For a wrapped cause, that message is the cause's toString,
     * because that is what the Exception(Throwable) constructor sets.
     */
    private void processError(String line, ParseException e) throws Exception {
        if (skipBadLines) {
            System.out.println("Unable to import user:" + line);
            return;
        }
        throw e;
    }

    private Account restoreAccount(String row) throws Exception {
        try {
            // Columns are taken by position: 0 and 1 are trimmed, 2 is the untrimmed password, 3
            // is the trimmed local path bound to "/", 4 is an optional email and 5 is an optional
            // group name. For example, the line a,b,c yields three fields and fails the length
            // check.
            String[] fields = StringTools.splitQuoted(row, separator, quoteSymbol, quoteSymbol, true);
            if (fields.length < 4) {
                throw new ParseException("Missing required user attributes.");
            }
            char[] password = fields[2].toCharArray();
            verifyPassword(password);

            Account account = new Account(
                fields[0].trim(),
                fields[1].trim(),
                password,
                new VirtualFileDescriptor[]{
                    new VirtualLocalFileDescriptor(
                        "/",
                        new AccessPermissions(),
                        fields[3].trim(),
                        true
                    )
                },
                null
            );
            account.setEmailFileTransferAllowed(true);
            account.setPasswordChangingAllowed(true);
            // The email is kept untrimmed, and an empty fifth column stores an empty string rather
            // than null.
            account.setEmailAddress(fields.length > 4 ? fields[4] : null);

            // An empty sixth column leaves the account without a group. A non-empty one must first
            // pass getGroup, and if that throws, the catch below turns the line into a
            // ParseException.
            if ((fields.length > 5) && (fields[5].length() > 0)) {
                // check if group exists
                getGroup(domain, fields[5]);
                account.setGroupName(fields[5]);
            }
            return account;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /**
     * The checks run in a fixed order: length, uppercase, lowercase, digit, then other character.
     * The first assertion that throws stops the rest.
     */
    private void verifyPassword(char[] password) throws ManagerException, PasswordServiceDescriptor.BadPasswordException {
        PasswordServiceDescriptor passwordServiceDescriptor = getPasswordServiceDescriptor();
        passwordServiceDescriptor.assertLengthValid(password);
        passwordServiceDescriptor.assertUppercaseIncluded(password);
        passwordServiceDescriptor.assertLowercaseIncluded(password);
        passwordServiceDescriptor.assertNumericIncluded(password);
        passwordServiceDescriptor.assertNonAlphaNumericIncluded(password);
    }

    private PasswordServiceDescriptor getPasswordServiceDescriptor() throws ManagerException {
        // The Class used for the lookup is resolved once and cached in the static field. A domain
        // with no password descriptor gets a new PasswordServiceDescriptor instead.
        PasswordServiceDescriptor passwordServiceDescriptor = (PasswordServiceDescriptor) findCurrentDomainDescriptor()
                .findServiceDescriptor(passwordServiceDescriptorClass == null ?
            (passwordServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor"))
                : passwordServiceDescriptorClass);
        return passwordServiceDescriptor != null ? passwordServiceDescriptor : new PasswordServiceDescriptor();
    }

    private DomainDescriptor findCurrentDomainDescriptor() throws ManagerException {
        // Names are compared exactly. When nothing matches, a ManagerException is thrown, and
        // inside restoreAccount it becomes a ParseException.
        DomainDescriptor[] domainDescriptors = manager.getAllDomains();
        for (int i = 0; i < domainDescriptors.length; i++) {
            if (domain.equals(domainDescriptors[i].getName())) {
                return domainDescriptors[i];
            }
        }
        throw new ManagerException("Domain '" + domain + "' not found.");
    }

    /**
     * Checked exception that marks a line which cannot be turned into an account, so process can
     * tell it apart from other errors.
     */
    private static class ParseException extends Exception {
        public ParseException() {
        }

        public ParseException(String message) {
            super(message);
        }

        public ParseException(Throwable throwable) {
            super(throwable);
        }

        public ParseException(String message, Throwable throwable) {
            super(message, throwable);
        }
    }

    static Class passwordServiceDescriptorClass;
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is reported as a NoClassDefFoundError that carries the original
            // exception as its cause, so callers need not handle a checked exception.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
