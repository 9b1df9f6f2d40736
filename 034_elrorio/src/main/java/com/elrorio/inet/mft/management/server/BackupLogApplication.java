/*
 * Command-line tool that replays stored log sessions into a domain. main parses the arguments,
 * registers the BouncyCastle provider and constructs the application. The constructor starts the
 * transactional file manager, creates the service handlers on this event context and fires
 * InitApplicationRequest. start then looks up the domain named by the single command-line option,
 * submits a RestoreSessionRequest for each SessionInfo read from its log storage, checks for an
 * error and fires ApplicationDisposedEvent. The file manager is stopped in the finally block
 * whatever start's outcome.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.audit.logging.ErrorRequest;
import com.elrorio.inet.mft.audit.logging.LogStorage;
import com.elrorio.inet.mft.audit.logging.LogStorageException;
import com.elrorio.inet.mft.audit.logging.LogStorageRequest;
import com.elrorio.inet.mft.audit.logging.RestoreSessionRequest;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.FindDomainRequest;
import com.elrorio.inet.mft.common.SessionInfo;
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

public final class BackupLogApplication extends CommonEventContext {

    private static final String[] messages;
    private static final PairOption fileOption;

    /**
     * The static initializer runs before any instance field is set, so messages[5] and
     * workDirectory already hold their converted values when this manager is built.
     */
    private final FileResourceManager fileResourceManager = new FileResourceManager(
            "", workDirectory, false, new JdkLoggerFacade(messages[5])
    );

    /**
     * Wait limit passed to the file manager's stop, five seconds.
     */
    private static final long stopTimeoutMillis = 5000L;

    private static final String eventLogPath;
    private static final String ftpLogPath;
    private static final String workDirectory;
    private static final String restoreLogPath;
    private static final String securityLogPath;
    private static final String logStorePath;
    private static final String sftpLogPath;
    private static final String webLogPath;
    private static final String auditLogPath;

    private static final byte[] keyBytes;
    private static final byte[] ivBytes;

    private static final CommandLine commandLine;

    public static void main(String[] args) {
        setupCommandLine(args);
        // Registered before the application is constructed, so the provider is already present for
        // everything the constructor sets up.
        Security.addProvider(new BouncyCastleProvider());
        try {
            BackupLogApplication server = new BackupLogApplication();
            server.start();
        } catch (Exception e) {
            // start catches Throwable itself, so a failure reaching this handler comes from
            // construction; it prints a message and the stack trace, then exits with status 1.
            System.out.println(messages[6]);
            e.printStackTrace();
            System.exit(1);
        }
    }

    private static void setupCommandLine(String[] args) {
        try {
            // Arguments the command line rejects print a message with the command line's text and
            // exit with status 1, so start never runs without parsed options.
            commandLine.setArguments(args);
        } catch (Exception ex) {
            System.out.println(messages[7] + commandLine);
            System.exit(1);
        }
    }

    private BackupLogApplication() throws Exception {
        // The file manager must be running before the factory, the drivers manager and the
        // handlers below are given it.
        fileResourceManager.start();

        XmlFileFactory xmlFileFactory = new XmlFileFactory<>(fileResourceManager, keyBytes, ivBytes);

        // Each handler receives this context in its constructor and is not kept in a field, so it
        // is reachable only through whatever it registers on the context.
        new DbDriversManager(this, new TransactedFileSource(logStorePath, fileResourceManager));

        new AuditLogServiceHandler(this, auditLogPath, false);
        new DbLogServiceHandler(this, eventLogPath, xmlFileFactory, false);
        new FileLogServiceHandler(this, sftpLogPath, xmlFileFactory);
        new StatisticsManager(this, webLogPath, xmlFileFactory);
        new FtpLogServiceHandler(this, ftpLogPath, xmlFileFactory);
        new AccountTemplateManagerService(this, securityLogPath, xmlFileFactory);
        new RestoreLogServiceHandler(this, restoreLogPath, "");

        // Fired only after every handler has been created, so each of them can receive the
        // initialization request.
        new InitApplicationRequest(this).fire();
    }

    private void start() {
        // The value of the one configured option is taken as the target domain name.
        String targetDomainName = commandLine.getOptionValue(fileOption);
        try {
            Domain domain = new FindDomainRequest(this, targetDomainName).fire().getDomain();
            // A missing domain becomes an exception whose message is formatted from messages[4]
            // with the name as its only argument; the Throwable branch below prints it.
            if (domain == null)
                throw new Exception(new MessageFormat(messages[4]).format(new Object[]{targetDomainName}));

            LogStorage srcLog = new LogStorageRequest(domain).send().getLogStorage();
            // restoreLog both drains and closes the storage obtained from the domain.
            restoreLog(domain, srcLog);
            // If throwIfError throws, ApplicationDisposedEvent is not fired and one of the catch
            // branches prints the message instead.
            new ErrorRequest(domain).throwIfError();
            new ApplicationDisposedEvent(this).fire();
        } catch (HandleException e) {
            // HandleException and PermissionException get their own messages; every other failure
            // falls through to the Throwable branch.
            System.out.println(messages[2]);
        } catch (PermissionException e) {
            System.out.println(messages[1] + e.getMessage());
        } catch (Throwable t) {
            System.out.println(messages[3] + t.getMessage());
        } finally {
            // Runs after success and after every caught failure, so the file manager is always
            // asked to stop.
            stopFileManager();
        }
    }

    private void stopFileManager() {
        try {
            // A failure to stop is reported by printing messages[0] and is not rethrown, so it
            // cannot hide the outcome of start.
            fileResourceManager.stop(0, stopTimeoutMillis);
        } catch (Exception ex2) {
            System.out.println(messages[0]);
        }
    }

    private void restoreLog(Domain domain, LogStorage srcLog) throws IOException, LogStorageException {
        // In debug mode the loop breaks after the first session, so at most one
        // RestoreSessionRequest is submitted.
        boolean debug = RemoteManagerService.debugMode;
        try {
            SessionInfo sessionInfo;
            // readNext returns null at the end of the storage, and that ends the loop.
            while ((sessionInfo = srcLog.readNext()) != null) {
                new RestoreSessionRequest(domain, sessionInfo).submit();
                if (debug) break;
            }
        } finally {
            // Closes the storage even when a read or a submit throws.
            srcLog.close();
        }
    }

    static {
        // Eight message slots, indexed 0 to 7 by the print calls and the file manager logger
        // above.
        String[] messageArray = new String[8];
        eventLogPath = xorDecode(toXorMask(""));
        ftpLogPath = xorDecode(toXorMask(""));
        workDirectory = xorDecode(toXorMask(""));
        restoreLogPath = xorDecode(toXorMask(""));
        securityLogPath = xorDecode(toXorMask(""));
        logStorePath = xorDecode(toXorMask(""));
        sftpLogPath = xorDecode(toXorMask(""));
        webLogPath = xorDecode(toXorMask(""));
        auditLogPath = xorDecode(toXorMask(""));
        messageArray[0] = xorDecode(toXorMask(""));
        messageArray[1] = xorDecode(toXorMask(""));
        messageArray[2] = xorDecode(toXorMask(""));
        messageArray[3] = xorDecode(toXorMask(""));
        messageArray[4] = xorDecode(toXorMask(""));
        messageArray[5] = xorDecode(toXorMask(""));
        messageArray[6] = xorDecode(toXorMask(""));
        messageArray[7] = xorDecode(toXorMask(""));
        messages = messageArray;
        keyBytes = new byte[]{};
        ivBytes = new byte[]{};
        fileOption = new PairOption(
                xorDecode(toXorMask("")),
                xorDecode(toXorMask("")),
                true, Integer.MAX_VALUE
        );
        // The command line knows only fileOption, and setupCommandLine parses the arguments
        // against it.
        commandLine = new CommandLine(new Option[]{fileOption});
    }

    /**
     * Copies the text into a char array. A one-character value also gets its first char XORed with
     * 0x70 before xorDecode runs.
     */
    private static char[] toXorMask(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x70;
        return chars;
    }

    // XOR-decodes an obfuscated string constant
    private static String xorDecode(char[] chars) {
        // Each char is XORed with one of five mask values chosen by index modulo 5, so index 7
        // uses the mask for index 2. The array is modified in place, and the result is interned.
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            char maskChar;
            switch (i % 5) {
                case 0:
                    maskChar = 0x39;
                    break;
                case 1:
                    maskChar = 0x0F;
                    break;
                case 2:
                    maskChar = 0x50;
                    break;
                case 3:
                    maskChar = 0x33;
                    break;
                default:
                    maskChar = 0x70;
            }
            chars[i] = (char)(c ^ maskChar);
        }
        return new String(chars).intern();
    }
}
