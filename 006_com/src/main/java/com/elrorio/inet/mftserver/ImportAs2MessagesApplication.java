package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AS2MessageRepositoryConfiguration;
import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageStore;
import com.elrorio.inet.mftserver.adapter.JdbcMessageRepository;
import com.elrorio.util.ActionAnnotation;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConnectionPool;
import com.elrorio.util.ConsoleReporter;
import com.elrorio.util.FileUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;
import com.elrorio.util.log.LogTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

@ActionAnnotation
public class ImportAs2MessagesApplication {

  private final ImportArguments configuration;
  private final Console console;
  private final File messagesDirectory;
  private final byte[] key;
  private final byte[] iv;
  private final AS2MessageRepositoryConfiguration repositoryConfiguration;

  public static void main(String[] args) {
    LogTools.suppressLogging();
    Console console = Console.systemConsole();
    console.printf(Strings.BANNER_FORMAT, Strings.BANNER_FIRST, Strings.BANNER_SECOND, Strings.BANNER_THIRD);
    try {
      if (ImportArguments.isHelp(args)) {
        ConsoleReporter.report(console, Strings.HELP);
      } else {
        applicationFor(ImportArguments.parse(args), console).run();
      }
      System.exit(0);
    } catch (InvalidArgumentsException e) {
      ConsoleReporter.report(console, e);
      ConsoleReporter.report(console, Strings.USAGE_HINT);
      System.exit(1);
    } catch (ConfigurationProperties.UnsupportedValueException e) {
      ConsoleReporter.report(console, e);
      System.exit(1);
    } catch (Throwable e) {
      ConsoleReporter.report(console, e);
      System.exit(1);
    }
  }

  private static ImportAs2MessagesApplication applicationFor(ImportArguments arguments, Console console) throws Exception {
    AS2MessageRepositoryConfiguration configuration = repositoryConfiguration();
    return new ImportAs2MessagesApplication(arguments, console, new File(Strings.MESSAGES_DIRECTORY), Defaults.KEY, Defaults.IV, configuration);
  }

  private static AS2MessageRepositoryConfiguration repositoryConfiguration() throws Exception {
    ComponentFile<AS2ServiceConfiguration> file = new ComponentFile<AS2ServiceConfiguration>(new FileSource(Strings.CONFIGURATION_FILE), new ComponentCodec(new XMLDataReader<AS2ServiceConfiguration>(), new XMLDataWriter<AS2ServiceConfiguration>()));
    return file.read().getMessageRepositoryConfiguration();
  }

  public ImportAs2MessagesApplication(ImportArguments configuration, Console console, File messagesDirectory, byte[] key, byte[] iv, AS2MessageRepositoryConfiguration repositoryConfiguration) {
    Parameters.assertNotNull(configuration);
    this.configuration = configuration;
    Parameters.assertNotNull(console);
    this.console = console;
    Parameters.assertNotNull(messagesDirectory);
    this.messagesDirectory = messagesDirectory;
    Parameters.assertNotNull(key);
    this.key = key;
    Parameters.assertNotNull(iv);
    this.iv = iv;
    Parameters.assertNotNull(repositoryConfiguration);
    this.repositoryConfiguration = repositoryConfiguration;
  }

  public void run() throws Exception {
    List<String> domains = currentDomains();
    console.printf(Strings.DOMAIN_COUNT_FORMAT, domains.size());
    ConnectionPool dataSource = JdbcMessageRepository.createPool(repositoryConfiguration);
    try {
      for (String domain : domains) {
        console.printf(Strings.DOMAIN_FORMAT, domain);
        importDataOf(domain, dataSource);
        console.println(Strings.DOMAIN_IMPORTED);
      }
    } finally {
      dataSource.close();
    }
  }

  private List<String> currentDomains() {
    String[] domains = messagesDirectory.list(FileUtil.DIRECTORY_FILTER);
    return domains != null ? Arrays.asList(domains) : new ArrayList<String>(1);
  }

  private void importDataOf(String domain, DataSource dataSource) throws Exception {
    AS2MessageStore messageStore = AS2MessageStore.open(new File(messagesDirectory, domain), key, iv);
    JdbcMessageRepository repository = new JdbcMessageRepository(domain, dataSource);
    for (Object item : messageStore.getRecords()) {
      AS2MessageRecord record = (AS2MessageRecord) item;
      repository.save(record);
      if (configuration.deleteAfterImport) {
        messageStore.delete(new String[]{record.getId()});
      }
    }
  }

  private interface Strings {
    String DOMAIN_COUNT_FORMAT = "";
    String DOMAIN_IMPORTED = "";
    String USAGE_HINT = "";
    String BANNER_FIRST = "";
    String MESSAGES_DIRECTORY = "";
    String BANNER_FORMAT = "";
    String BANNER_SECOND = "";
    String HELP = "";
    String BANNER_THIRD = "";
    String CONFIGURATION_FILE = "";
    String DOMAIN_FORMAT = "";
  }
}
