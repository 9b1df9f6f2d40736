package com.elrorio.inet.mft.application;

import com.elrorio.inet.managedtransfer.Domain;
import com.elrorio.inet.managedtransfer.LogRecord;
import com.elrorio.inet.filetransfer.RecordIterator;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.managedtransfer.FinishLogRequest;
import com.elrorio.inet.managedtransfer.LogRecordEvent;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.managedtransfer.DomainRequest2;
import com.elrorio.inet.managedtransfer.RecordIteratorRequest;
import com.elrorio.inet.mft.subsystems.audit.DBLogServiceManager;
import com.elrorio.inet.mft.subsystems.BackupService;
import com.elrorio.inet.mft.subsystems.DBDriversService;
import com.elrorio.inet.mft.subsystems.FileDomainService;
import com.elrorio.inet.mft.subsystems.DataFileStore;
import com.elrorio.inet.mft.subsystems.LineDataFile;
import com.elrorio.inet.managedtransfer.DomainRequest3;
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
    private static final PairOption domainOption;
    private static final CommandLine commandLine;
    private final FileResourceManager resourceManager;
    private final DBDriversService dbDriversService;
    private final BackupService backupService;
    private final FileDomainService domainService;
    private final DBLogServiceManager auditService;
    private static final String[] strings;

    static {
        strings = new String[]{decodeText(xorChars("")), decodeText(xorChars("")), decodeText(xorChars("")), decodeText(xorChars("")), decodeText(xorChars("")), decodeText(xorChars("")), decodeText(xorChars("")), decodeText(xorChars("")), decodeText(xorChars("")), decodeText(xorChars("")), decodeText(xorChars("")), decodeText(xorChars("")), decodeText(xorChars("")), decodeText(xorChars("")), decodeText(xorChars("")), decodeText(xorChars("")), decodeText(xorChars(""))};
        domainOption = new PairOption(decodeText(xorChars("")), decodeText(xorChars("")), true, Integer.MAX_VALUE);
        commandLine = new CommandLine(new Option[]{domainOption});
    }

    public static void main(String[] arguments) {
        BackupLogApplication.initCommandLine(arguments);
        try {
            BackupLogApplication.logApplicationVersion();
            Security.addProvider(new BouncyCastleProvider());
            SSLContextTools.initDefaultParameters(strings[16]);
            new BackupLogApplication().run();
        }
        catch (Exception e) {
            BackupLogApplication.logErrorStartApplication(e);
            System.exit(1);
        }
    }

    private static void initCommandLine(String[] arguments) {
        try {
            commandLine.setArguments(arguments);
        }
        catch (Exception e) {
            System.out.println(strings[8] + commandLine);
            System.exit(1);
        }
    }

    private static void logApplicationVersion() {
        System.out.println(String.format(strings[5], strings[4]));
    }

    private static void logErrorStartApplication(Exception e) {
        System.out.println(strings[13]);
        e.printStackTrace(System.out);
    }

    private BackupLogApplication() throws Exception {
        FileTools.createDirectory(strings[2]);
        this.resourceManager = this.createFileResourceManager();
        this.dbDriversService = this.createDBDriversService();
        this.backupService = this.createBackupService();
        this.domainService = this.createDomainService();
        DataFileStore serviceFileFactory = this.createServiceFileFactory();
        this.auditService = new DBLogServiceManager(strings[3], serviceFileFactory, new LogConfiguration(false));
    }

    private void run() {
        try {
            this.resourceManager.start();
            this.dbDriversService.start(this);
            this.backupService.start(this);
            this.domainService.start(this);
            this.auditService.start(this);
            String domainName = BackupLogApplication.commandLine.getOptionValue(domainOption);
            DomainRequest2 domainRequest = this.post(new DomainRequest2(domainName));
            Domain domain = domainRequest.getDomain();
            this.post(new DomainCreatedEvent(domain, true));
            this.post(new DomainRequest3(domain));
            RecordIteratorRequest iteratorRequest = domain.post(new RecordIteratorRequest());
            RecordIterator iterator = iteratorRequest.getIterator();
            this.restoreLog(domain, iterator);
            domain.post(new FinishLogRequest());
            this.logSuccess();
        }
        catch (Throwable t) {
            this.logError(t);
        }
        finally {
            this.dispose();
        }
    }

    private void dispose() {
        this.auditService.dispose();
        this.domainService.dispose();
        this.backupService.dispose();
        this.dbDriversService.dispose();
        this.stopResourceManager();
    }

    private FileResourceManager createFileResourceManager() throws Exception {
        FileTools.createDirectory(strings[14]);
        return new FileResourceManager("", strings[14], false, new JDKLogger(strings[15]));
    }

    private void stopResourceManager() {
        try {
            this.resourceManager.stop(0, 5000L);
        }
        catch (Exception e) {
            this.logErrorStopResourceManager(e);
        }
    }

    private DBDriversService createDBDriversService() throws Exception {
        LineDataFile lineDataFile = new LineDataFile(new FileSource(strings[10]));
        return new DBDriversService(lineDataFile);
    }

    private BackupService createBackupService() {
        return new BackupService(ApplicationConfig.backupLocation, true);
    }

    private FileDomainService createDomainService() {
        return new FileDomainService(ApplicationConfig.configurationLocation, strings[12], strings[11]);
    }

    private DataFileStore createServiceFileFactory() {
        return new DataFileStore(ApplicationConfig.configurationLocation, strings[1], strings[0], this.resourceManager, ApplicationConfig.firstEmptyBytes, ApplicationConfig.secondEmptyBytes);
    }

    private void restoreLog(Domain domain, RecordIterator iterator) throws IOException {
        // Control-flow flag; when set, only one record is processed.
        boolean dbg = GuiClientApplication.controlFlag;
        try {
            do {
                LogRecord record;
                if ((record = iterator.next()) == null) {
                    return;
                }
                LogRecordEvent logRecordEvent = new LogRecordEvent(domain, record);
                logRecordEvent.dispatch();
            } while (!dbg);
        }
        finally {
            iterator.close();
        }
    }

    private void logSuccess() {
        System.out.println(strings[9]);
    }

    private void logError(Throwable e) {
        System.out.println(strings[7] + e.getMessage());
        e.printStackTrace(System.out);
    }

    private void logErrorStopResourceManager(Exception e) {
        System.out.println(strings[6]);
        e.printStackTrace(System.out);
    }

    // First step of decoding an obfuscated string constant.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length<2)chars[0]^=0x58;
        return chars;
    }

    // XORs each character with a key that repeats every five positions.
    private static String decodeText(char[] chars) {
        for(int i = 0; chars.length>i; i++)switch(i%5){default:chars[i] = (char)((chars[i]^0x58));continue;case 0:chars[i] = (char)((chars[i]^0x15));continue;case 1:chars[i] = (char)((chars[i]^0x4C));continue;case 2:chars[i] = (char)((chars[i]^0x72));continue;case 3:chars[i] = (char)((chars[i]^0x2E));break;
        }
        String s = new String(chars);
        return s.intern();
    }
}
