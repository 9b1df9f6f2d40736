/*
 * Runs as a command-line program that replays the stored audit log of one domain. main parses the
 * single option and registers the BouncyCastle provider. The constructor then starts a
 * transactional file manager, registers file, audit, history, statistics, index, configuration and
 * named-log services on this event context, and fires InitApplicationRequest. start then looks up
 * the domain named on the command line and dispatches each entry of its LogRecord as an
 * EntryNotice. It then dispatches an ExceptionRequest and fires ApplicationDisposedEvent. Once
 * start is running, its finally block stops the file manager whatever the outcome.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.audit.logging.AuditLogException;
import com.elrorio.inet.mft.audit.logging.EntryNotice;
import com.elrorio.inet.mft.audit.logging.ExceptionRequest;
import com.elrorio.inet.mft.audit.logging.LogRecord;
import com.elrorio.inet.mft.audit.logging.LogRecordEvent;
import com.elrorio.inet.mft.common.AuditEntry;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainRecordLookup;
import com.elrorio.util.application.ApplicationDisposedEvent;
import com.elrorio.util.application.InitApplicationRequest;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.JdkLoggerFacade;
import com.elrorio.util.serialization.TransactedFileSource;
import com.elrorio.util.serialization.XmlFileFactory;

import java.io.IOException;
import java.security.Security;
import java.text.MessageFormat;

import org.apache.commons.transaction.file.FileResourceManager;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class BackupLogApplication
    extends CommonEventContext {

    /**
     * This instance initializer runs before the constructor body. It can read fileManagerRoot and
     * messages[1] because the static block set them when the class loaded. It uses fileManagerRoot
     * as the work directory and turns path URL-encoding off.
     */
    private final FileResourceManager fileManager = new FileResourceManager(
            "", fileManagerRoot, false, new JdkLoggerFacade(messages[1]));

    private static final String logName;
    private static final String serviceName;
    private static final String dataFileName;
    private static final String configFileName;
    private static final String stateFileName;
    private static final String indexFileName;
    private static final String historyFileName;
    private static final String transactionDir;
    private static final String fileManagerRoot;
    private static final byte[] factoryKey;
    private static final byte[] factoryIv;

    /**
     * 5 * 1000 = 5000 ms, the timeout passed to FileResourceManager.stop.
     */
    private static final long stopTimeoutMillis = 5*1000;

    private static final PairOption logOption;
    private static final CommandLine commandLine;
    private static final String[] messages;

    static {
        // Runs once at class load, before any instance is created, so every static the instance
        // fields depend on is assigned first.
        transactionDir = decodeString(decodeChars(""));
        serviceName = decodeString(decodeChars(""));
        fileManagerRoot = decodeString(decodeChars(""));
        configFileName = decodeString(decodeChars(""));
        indexFileName = decodeString(decodeChars(""));
        dataFileName = decodeString(decodeChars(""));
        historyFileName = decodeString(decodeChars(""));
        logName = decodeString(decodeChars(""));
        stateFileName = decodeString(decodeChars(""));
        // Uses, by index: 0 startup failure, 1 logger name, 2 usage prefix, 3 stop failure, 4
        // generic failure prefix, 5 MessageFormat pattern with the domain as {0}, 6 handler
        // failure, 7 permission prefix.
        messages = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
        };
        // Passed with the file manager to the one XmlFileFactory that the factory-taking services
        // share.
        factoryKey = new byte[]{};
        factoryIv = new byte[]{};
        // The only option commandLine knows; start reads its value as the domain name.
        logOption = new PairOption(decodeString(decodeChars("")), decodeString(decodeChars("")), true, Integer.MAX_VALUE);
        commandLine = new CommandLine(new Option[]{logOption});

    }

    public static void main(String[] args) {

        // Parsing runs first, so a bad command line exits with status 1 before any provider or
        // file manager is set up.
        setupCommandLine(args);

        // Registered before the constructor builds the factory and the services.
        Security.addProvider(new BouncyCastleProvider());

        try {
            // A failure anywhere in the constructor lands in the catch block, which prints the
            // stack trace and exits with status 1.
            new BackupLogApplication().start();
        }
        catch (Exception e) {
            System.out.println(messages[0]);
            e.printStackTrace();
            System.exit(1);
        }

    }

    private static void setupCommandLine(String[] args) {

        try {
            commandLine.setArguments(args);
        }
        catch (Exception e) {
            // Prints the usage prefix followed by the string form of commandLine, then exits with
            // status 1.
            System.out.println(messages[2] + commandLine);
            System.exit(1);
        }

    }

    private BackupLogApplication()
        throws Exception
    {

        // Started before the factory and the TransactedFileSource that are handed this manager are
        // created.
        fileManager.start();

        XmlFileFactory factory = new XmlFileFactory(fileManager, factoryKey, factoryIv);

        // The service instances are not stored; constructing each one against this context is all
        // this code does with them.
        new TransactedFileService(this, new TransactedFileSource(transactionDir, fileManager));
        new FileAuditLogger(this, serviceName, false);
        new AuditLogService(this, dataFileName, factory, false);
        new HistoryService(this, historyFileName, factory);
        new StatisticsServiceManager(this, stateFileName, factory);
        new IndexService(this, indexFileName, factory);
        new ConfigurationService(this, configFileName, factory);
        new NamedLogService(this, logName, "");

        // Fired only after every service above has been constructed against this context.
        new InitApplicationRequest(this).fire();

    }

    private void start() {

        String domainName = commandLine.getOptionValue(logOption);

        try {

            Domain domain = new DomainRecordLookup(this, domainName).dispatch().getDomain();

            // For an unknown domain, messages[5] is formatted with the name; the Throwable catch
            // below prints it after messages[4].
            if (domain == null) {
                throw new Exception(new MessageFormat(messages[5]).format(new Object[]{domainName}));
            }

            LogRecord logRec = new LogRecordEvent(domain).dispatch().getRecord();

            // Replay runs before ExceptionRequest and ApplicationDisposedEvent, so a replay
            // failure skips both.
            restoreLog(domain, logRec);

            new ExceptionRequest(domain).dispatch();

            new ApplicationDisposedEvent(this).fire();

        }
        catch (HandleException e) {
            System.out.println(messages[6]);
        }
        catch (PermissionException e) {
            System.out.println(messages[7] + e.getMessage());
        }
        catch (Throwable e) {
            System.out.println(messages[4] + e.getMessage());
        }
        finally {
            // Runs after success and after every caught failure alike.
            stopFileManager();
        }

    }

    private void stopFileManager() {

        try {
            // Waits up to stopTimeoutMillis; a failure is only printed, so the finally block in
            // start never throws from here.
            fileManager.stop(0, stopTimeoutMillis);
        }
        catch (Exception e) {
            System.out.println(messages[3]);
        }

    }

    private void restoreLog(Domain domain, LogRecord logRec)
        throws IOException, AuditLogException
    {

        // Read once, before the loop starts, so the flag cannot change partway through a replay.
        boolean debugEnabled = ManagementServerService.debugEnabled;

        try {
            while (true) {

                AuditEntry entry = logRec.nextEntry();

                // A null entry marks the end of the record and ends the replay normally.
                if (entry == null) {
                    return;
                }

                new EntryNotice(domain, entry).dispatch();

                // With debugging on, the method returns after the first entry, so only one entry
                // is dispatched.
                if (debugEnabled) {
                    return;
                }
            }
        }
        finally {
            // Closes the record on every exit, including exceptions from nextEntry or from
            // dispatch.
            logRec.close();
        }

    }
    /**
     * Only arrays shorter than two chars have their first char XORed with 2; others pass through
     * unchanged.
     */
    private static char[] decodeChars(String s) {

        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 2;
        }

        return chars;

    }

    // Reverses the XOR encoding applied to string constants.
    private static String decodeString(char[] encoded) {

        // The key cycles by position modulo 5: position 6 gives 6 % 5 = 1, so key 28, and
        // positions 4 and 9 use 2.
        for (int i = 0, length = encoded.length; i < length; i++) {

            char c = encoded[i];

            switch(i % 5) {
                case 0: c ^= 14; break;
                case 1: c ^= 28; break;
                case 2: c ^= 27; break;
                case 3: c ^= 52; break;
                default: c ^= 2; break;
            }

            encoded[i] = c;

        }

        return new String(encoded).intern();

    }

}
