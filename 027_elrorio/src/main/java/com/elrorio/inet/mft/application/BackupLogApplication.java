package com.elrorio.inet.mft.application;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.DomainStartRequest;
import com.elrorio.inet.mft.DomainRequest2;
import com.elrorio.inet.mft.LogRecordEvent;
import com.elrorio.inet.mft.NoDataRequest;
import com.elrorio.inet.mft.RecordIteratorRequest;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.subsystems.BackupService;
import com.elrorio.inet.mft.subsystems.DomainService;
import com.elrorio.inet.mft.subsystems.DriverListService;
import com.elrorio.inet.mft.subsystems.EncryptedDataFiles;
import com.elrorio.inet.mft.subsystems.LineDataFile;
import com.elrorio.inet.mft.subsystems.audit.AuditLogService;
import com.elrorio.util.FileTools;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.transaction.JDKLogger;
import com.elrorio.util.net.ssl.SSLContextTools;

import java.io.IOException;
import java.security.Security;

import org.apache.commons.transaction.file.FileResourceManager;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class BackupLogApplication extends CommonEventContext {

    private static final PairOption logOption;
    private static final CommandLine commandLine;
    private static final String[] strings = {decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    static {
        logOption = new PairOption(decode(prepare("")), decode(prepare("")), true, Integer.MAX_VALUE);
        commandLine = new CommandLine(new Option[]{logOption});
    }

    private final FileResourceManager resourceManager;
    private final DriverListService dbDriversService;
    private final BackupService backupService;
    private final DomainService domainService;
    private final AuditLogService auditService;

    public static void main(String[] args) {
        initCommandLine(args);
        try {
            logApplicationVersion();
            Security.addProvider(new BouncyCastleProvider());
            SSLContextTools.initDefaultParameters(strings[14]);
            new BackupLogApplication().run();
        }
        catch (Exception e) {
            logErrorStartApplication(e);
            System.exit(1);
        }
    }

    private static void initCommandLine(String[] args) {
        try {
            commandLine.setArguments(args);
        }
        catch (Exception e) {
            System.out.println(strings[12] + commandLine);
            System.exit(1);
        }
    }

    private static void logApplicationVersion() {
        System.out.println(String.format(strings[6], strings[5]));
    }

    private static void logErrorStartApplication(Exception e) {
        System.out.println(strings[13]);
        e.printStackTrace(System.out);
    }

    private BackupLogApplication() throws Exception {
        FileTools.createDirectory(strings[3]);
        this.resourceManager = createFileResourceManager();
        dbDriversService = createDBDriversService();
        backupService = createBackupService();
        domainService = createDomainService();
        EncryptedDataFiles serviceFileFactory = createServiceFileFactory();
        auditService = new AuditLogService(strings[4], serviceFileFactory, new LogConfiguration(false));
    }

    private void run() {
        try {
            resourceManager.start();
            dbDriversService.start(this);
            backupService.start(this);
            domainService.start(this);
            auditService.start(this);
            String domainFileName = commandLine.getOptionValue(logOption);
            Domain domain = post(new DomainRequest2(domainFileName)).getDomain();
            post(new DomainCreatedEvent(domain, true));
            post(new DomainStartRequest(domain));
            restoreLog(domain, domain.post(new RecordIteratorRequest()).getIterator());
            domain.post(new NoDataRequest());
            logSuccess();
        }
        catch (Throwable e) {
            logError(e);
        }
        finally {
            dispose();
        }
    }

    private void dispose() {
        auditService.dispose();
        domainService.dispose();
        backupService.dispose();
        dbDriversService.dispose();
        stopResourceManager();
    }

    private FileResourceManager createFileResourceManager() throws Exception {
        FileTools.createDirectory(strings[11]);
        return new FileResourceManager("", strings[11], false, new JDKLogger(strings[10]));
    }

    private void stopResourceManager() {
        try {
            resourceManager.stop(0, 5000);
        }
        catch (Exception e) {
            logErrorStopResourceManager(e);
        }
    }

    private DriverListService createDBDriversService() throws Exception {
        LineDataFile dbDriversFile = new LineDataFile(new FileSource(strings[7]));
        return new DriverListService(dbDriversFile);
    }

    private BackupService createBackupService() {
        return new BackupService(ApplicationConstants.configDirectory, true);
    }

    private DomainService createDomainService() {
        return new DomainService(ApplicationConstants.failoverConfigFile, strings[8], strings[9]);
    }

    private EncryptedDataFiles createServiceFileFactory() {
        return new EncryptedDataFiles(ApplicationConstants.failoverConfigFile, strings[15], strings[16],
                resourceManager, ApplicationConstants.replicationKeyBytes, ApplicationConstants.replicationIvBytes);
    }

    private void restoreLog(Domain domain, RecordIterator iterator) throws IOException {
        boolean toggleFlag = GuiClientApplication.toggleFlag;
        try {
            LogRecord logRecord;
            while ((logRecord = iterator.next()) != null) {
                new LogRecordEvent(domain, logRecord).apply();
                if (toggleFlag) break;
            }
        }
        finally {
            iterator.close();
        }
    }

    private void logSuccess() {
        System.out.println(strings[1]);
    }

    private void logError(Throwable e) {
        System.out.println(strings[2] + e.getMessage());
        e.printStackTrace(System.out);
    }

    private void logErrorStopResourceManager(Exception e) {
        System.out.println(strings[0]);
        e.printStackTrace(System.out);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x32;
        }
        return chars;
    }

    // Strings are stored XOR-masked with a repeating five-value key and unmasked on class load.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
