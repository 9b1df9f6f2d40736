package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.AuditReader;
import com.elrorio.inet.mft.ErrorRequest;
import com.elrorio.inet.mft.InfoEvent;
import com.elrorio.inet.mft.LogRecordRestorer;
import com.elrorio.inet.mft.TransferInfo;
import com.elrorio.inet.mft.common.ApplicationLauncher;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.subsystems.dbdriver.DBDriverService;
import com.elrorio.inet.mft.subsystems.dbdriver.DriversFile;
import com.elrorio.inet.mft.subsystems.statistics.StatisticsServiceFactory;
import com.elrorio.util.application.ApplicationDisposedEvent;
import com.elrorio.util.application.InitApplicationRequest;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.serialization.DataSourceFactory;
import com.elrorio.util.serialization.EncipheredSource;
import com.elrorio.util.serialization.transaction.TransactedFileSourceFactory;
import com.elrorio.util.serialization.xml.XMLFileFactory;

import java.io.IOException;
import java.security.Security;
import java.text.MessageFormat;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class BackupLogApplication extends CommonEventContext {
    private static final String serviceName = decrypt(toCharKey(""));
    private static final String taskName = decrypt(toCharKey(""));
    private static final String restoreName = decrypt(toCharKey(""));
    private static final String eventName = decrypt(toCharKey(""));
    private static final String statisticsName = decrypt(toCharKey(""));
    private static final String paginationName = decrypt(toCharKey(""));
    private static final String handlerName = decrypt(toCharKey(""));
    private static final String driversSourceKey = decrypt(toCharKey(""));
    private static final String transactedFileName = decrypt(toCharKey(""));
    private static final byte[] cipherKey = new byte[] {};
    private static final byte[] cipherIv = new byte[] {};
    private static final PairOption logOption = new PairOption(decrypt(toCharKey("")), decrypt(toCharKey("")), true, 2147483647);
    private static final CommandLine commandLine = new CommandLine(new Option[] {logOption});
    private final DataSourceFactory<String> dataSourceFactory;
    private final DBDriverService dbDriverService;
    private static final String[] strings = new String[] {
            decrypt(toCharKey("")),
            decrypt(toCharKey("")),
            decrypt(toCharKey("")),
            decrypt(toCharKey("")),
            decrypt(toCharKey("")),
            decrypt(toCharKey(""))
    };

    public static void main(String[] arguments) {
        int flag;
        flag = ServerApplication.exitFlag;

        Security.addProvider(new BouncyCastleProvider());
        setupCommandLine(arguments);
        try {
            new BackupLogApplication().run();
        } catch (Exception e) {
            System.out.println(strings[4]);
            e.printStackTrace();
            System.exit(1);
        }
        if(AbstractEvent.controlFlag) {
            ServerApplication.exitFlag = ++flag;
        }
    }

    private static void setupCommandLine(String[] arguments) {
        try {
            commandLine.setArguments(arguments);
        } catch (Exception e) {
            System.out.println(strings[5] + commandLine);
            System.exit(1);
        }
    }

    private BackupLogApplication() throws Exception {
        this.dataSourceFactory = new TransactedFileSourceFactory("", transactedFileName);
        this.dbDriverService = this.createDBDriversService();
        this.dbDriverService.start(this);
        new TaskServiceFactory(this, taskName, false);
        XMLFileFactory factory = new XMLFileFactory(new EncipheredSource.KeyedFactory(this.dataSourceFactory, cipherKey, cipherIv));

        new RestoreServiceFactory(this, restoreName, factory, false);
        new HandlerServiceFactory(this, handlerName, factory);
        new StatisticsServiceFactory(this, statisticsName, factory);
        new PaginationServiceFactory(this, paginationName, factory);
        new AccountTemplateService(this, eventName, factory);
        new SystemServiceFactory(this, serviceName, "");
        new InitApplicationRequest(this).fire();
    }

    private DBDriverService createDBDriversService() throws Exception {
        DriversFile dbDriversFile = new DriversFile(this.getTransactedSource(driversSourceKey));

        return new DBDriverService(dbDriversFile);
    }

    private void run() {
        String logName = commandLine.getOptionValue(logOption);
        try {
            ApplicationLauncher launcher = (new ApplicationLauncher(this, logName)).launch();
            Domain domain = launcher.getDomain();

            if(domain == null) {
                throw new Exception((new MessageFormat(strings[0])).format(new Object[] {logName}));
            }
            InfoEvent infoEvent = (new InfoEvent(domain)).dispatch();
            AuditReader reader = infoEvent.getReader();

            this.restoreLog(domain, reader);
            (new ErrorRequest(domain)).dispatch();
            (new ApplicationDisposedEvent(this)).fire();
        } catch (HandleException e) {
            System.out.println(strings[1]);
            return;
        } catch (PermissionException e) {
            System.out.println(strings[2] + e.getMessage());
            return;
        } catch (Throwable e) {
            System.out.println(strings[3] + e.getMessage());
            return;
        } finally {
            this.dispose();
        }
    }

    private void dispose() {
        this.dbDriverService.stop();
        this.dataSourceFactory.dispose();
    }

    private void restoreLog(Domain domain, AuditReader reader) throws IOException {
        int flag = ServerApplication.exitFlag;
        try {
            while(true) {
                TransferInfo transfer;

                if((transfer = reader.next()) == null)
                    break;
                (new LogRecordRestorer(domain, transfer)).restore();
                if(flag != 0) {
                    break;
                }
            }
        } finally {
            reader.close();
        }
    }

    private DataSource getTransactedSource(String name) throws Exception {
        return this.dataSourceFactory.create(name);
    }

    // Single-character constants get an extra XOR before decoding.
    private static char[] toCharKey(String val) {
        char[] ch = val.toCharArray();
        if (ch.length < 2) ch[0] ^= 29;
        return ch;
    }

    // Decodes a string constant by XOR with a repeating five-value key.
    private static String decrypt(char[] ch) {
        int len = ch.length;
        for (int i = 0; ((len=len) > i); i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 29;
                    break;
            }
            ch[i] = (char) (ch[i] ^ key);
        }
        return (new String(ch)).intern();
    }
}
