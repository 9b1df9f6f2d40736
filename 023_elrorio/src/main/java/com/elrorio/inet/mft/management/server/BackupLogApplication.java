package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.FileEvent;
import com.elrorio.inet.mft.FileMetadata;
import com.elrorio.inet.mft.MetadataReader;
import com.elrorio.inet.mft.ReleaseEvent;
import com.elrorio.inet.mft.StorageEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainLookup;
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
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.DataSourceFactory;
import com.elrorio.util.serialization.EncipheredSource$KeyedFactory;
import com.elrorio.util.serialization.transaction.TransactedFileSourceFactory;
import com.elrorio.util.serialization.xml.XMLFileFactory;

import java.io.IOException;
import java.security.Security;
import java.text.MessageFormat;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class BackupLogApplication extends CommonEventContext {
  private static final String resourcePath;
  private static final String logDirectory;
  private static final String domainStorePath;
  private static final String configurationStorePath;
  private static final String statisticsPath;
  private static final String adminTogglePath;
  private static final String serviceRegistryPath;
  private static final String driversFileName;
  private static final String transactionPath;
  private static final byte[] encryptionKey;
  private static final byte[] encryptionIv;
  private static final PairOption domainOption;
  private static final CommandLine commandLine;
  private final DataSourceFactory<String> sourceFactory = new TransactedFileSourceFactory("", BackupLogApplication.transactionPath);
  private final DBDriverService driverService = createDBDriversService();
  private static final String[] strings;
  static {
    String[] as = new String[6];
    logDirectory = decodeString(decodeChars(""));
    statisticsPath = decodeString(decodeChars(""));
    configurationStorePath = decodeString(decodeChars(""));
    resourcePath = decodeString(decodeChars(""));
    serviceRegistryPath = decodeString(decodeChars(""));
    adminTogglePath = decodeString(decodeChars(""));
    driversFileName = decodeString(decodeChars(""));
    transactionPath = decodeString(decodeChars(""));
    domainStorePath = decodeString(decodeChars(""));
    as[0] = decodeString(decodeChars(""));
    as[1] = decodeString(decodeChars(""));
    as[2] = decodeString(decodeChars(""));
    as[3] = decodeString(decodeChars(""));
    as[4] = decodeString(decodeChars(""));
    as[5] = decodeString(decodeChars(""));
    strings = as;
    encryptionKey = new byte[]{};
    encryptionIv = new byte[]{};
    domainOption = new PairOption(decodeString(decodeChars("")), decodeString(decodeChars("")), true, Integer.MAX_VALUE);
    commandLine = new CommandLine(new Option[]{domainOption});
  }

  public static void main(String[] args) {
    int guard = ServerApplication.guard;
    Security.addProvider(new BouncyCastleProvider());
    setupCommandLine(args);
    try {
      BackupLogApplication application = new BackupLogApplication();
      application.run();
    } catch (Exception exception) {
      System.out.println(strings[1]);
      exception.printStackTrace();
      System.exit(1);
    }
    if (AbstractEvent.guard != 0) {
      guard++;
      ServerApplication.guard = guard;
    }
  }

  private static void setupCommandLine(String[] args) {
    try {
      commandLine.setArguments(args);
    } catch (Exception exception) {
      System.out.println(strings[0] + commandLine);
      System.exit(1);
    }
  }

  private BackupLogApplication()
    throws Exception
  {
    this.driverService.start(this);
    new ServiceDataStore(this, logDirectory, false);

    XMLFileFactory factory = new XMLFileFactory<>(new EncipheredSource$KeyedFactory(this.sourceFactory, encryptionKey, encryptionIv));
    new DomainStore(this, domainStorePath, factory, false);
    new ServiceRegistry(this, serviceRegistryPath, factory);
    new StatisticsServiceFactory(this, statisticsPath, factory);
    new DomainAdminToggleListener(this, adminTogglePath, factory);
    new ConfigurationStore(this, configurationStorePath, factory);
    new ResourceService(this, resourcePath, "");
    new InitApplicationRequest(this).fire();
  }

  private DBDriverService createDBDriversService() throws Exception {
    DriversFile driversFile = new DriversFile(this.getTransactedSource(driversFileName));
    return new DBDriverService(driversFile);
  }

  private void run() {
    String domainName = commandLine.getOptionValue(domainOption);
    try {
      Domain domain = new DomainLookup(this, domainName).dispatch().getDomain();
      if (domain == null) {
        throw new Exception(new MessageFormat(strings[2]).format(new Object[] { domainName }));
      }
      restoreLog(domain, new StorageEvent(domain).dispatch().getStorage());
      new ReleaseEvent(domain).dispatch();
      new ApplicationDisposedEvent(this).fire();
    }catch (HandleException handleException){
      System.out.println(strings[4]);
    } catch (PermissionException permissionException) {
      System.out.println(strings[3] + permissionException.getMessage());
    } catch (Throwable throwable) {
      System.out.println(strings[5] + throwable.getMessage());
    } finally {
      dispose();
    }
  }

  private void dispose() {
    this.driverService.stop();
    this.sourceFactory.dispose();
  }

  private void restoreLog(Domain domain, MetadataReader source) throws IOException {
    int guard = ServerApplication.guard;
    try{
    FileMetadata metadata;
    do {
      if ((metadata = source.read()) == null) {
        break;
      }
      new FileEvent(domain, metadata).dispatch();
    }while (guard == 0);
  }finally{
      source.close();
    }
  }


  private DataSource getTransactedSource(String name) throws Exception {
    return this.sourceFactory.create(name);
  }
  // Decodes an obfuscated string constant.
  private static char[] decodeChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0]^1);
    }
    return chars;
  }
  private static String decodeString(char[] chars) {
    char[] chars2 = chars;
    int length = chars.length;
    int i = 0; int c;
    for (length = length; length>i; i++){
      chars2[i] = (char) (chars2[i] ^ ((c=i%5)==0?63:c==1?32:c==2?76:c==3?86:1));
    }
    return  new String(chars2).intern();
  }
}
