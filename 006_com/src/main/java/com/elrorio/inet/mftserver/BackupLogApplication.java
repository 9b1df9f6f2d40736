package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mftserver.operation.log.LogReader;
import com.elrorio.inet.mftserver.operation.log.LogRecordType;
import com.elrorio.inet.mftserver.operation.log.LogWriter;
import com.elrorio.inet.mftserver.operation.log.LogWriterFactory;
import com.elrorio.util.ActionAnnotation;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleOutput;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@ActionAnnotation
public class BackupLogApplication
{

  private final BackupConfiguration configuration;
  private final ApplicationFactory applicationFactory;
  private final Console console;

  public static void main(String[] args) throws Exception {
    LogTools.suppressLogging();
    Console console = Console.systemConsole();
    console.printf(strings[3], strings[6], strings[0], strings[4]);
    try {
      if (BackupConfiguration.isHelp(args)) {
        ConsoleOutput.printMessage(console, strings[5]);
      } else {
        BackupConfiguration configuration = BackupConfiguration.parse(args);
        BackupLogApplication application = new BackupLogApplication(configuration, ApplicationFactory.create(), console);
        application.run();
      }
      System.exit(0);
    } catch (InvalidArgumentsException e) {
      ConsoleOutput.printError(console, e);
      ConsoleOutput.printMessage(console, strings[1]);
      System.exit(1);
    } catch (ConfigurationProperties.UnsupportedValueException e) {
      ConsoleOutput.printError(console, e);
      System.exit(1);
    } catch (Throwable t) {
      ConsoleOutput.printError(console, t);
      System.exit(1);
    }
  }

  public BackupLogApplication(BackupConfiguration configuration, ApplicationFactory applicationFactory, Console console) {
    Parameters.assertNotNull(configuration);
    this.configuration = configuration;
    Parameters.assertNotNull(applicationFactory);
    this.applicationFactory = applicationFactory;
    Parameters.assertNotNull(console);
    this.console = console;
  }

  private void run() throws Exception {
    console.printf(strings[2], configuration.logName);
    try (AdminSession session = applicationFactory.createSession()) {
      LogReader logReader = applicationFactory.createLogReader();
      try (LogWriter logWriter = log(session)) {
        importLogRecords(logReader, logWriter);
        if (configuration.purge) {
          logReader.purge(configuration.logName);
        }
      }
      console.println(strings[7]);
    }
  }

  private LogWriterFactory log(AdminSession session) throws Exception {
    LogServiceDescriptor logService = session.getManager().getLogService(configuration.logName);
    return applicationFactory.logWriterProvider(session.getBaseDirectory()).createLogWriter(configuration.logName, logService);
  }

  private void importLogRecords(LogReader logReader, LogWriter logWriter) throws Exception {
    int flag = AdminSession.flowFlag();
    RecordIterator records = logReader.records(configuration.logName);
    if(records != null) {
      LogRecord msg;
      while ((msg = records.next()) != null) {
        logWriter.write(msg, LogRecordType.IMPORT);
        if (flag != 0)
          break;
      }
    }
  }

  private static final String strings[];
  // Decodes the string table in two parts, each chunk prefixed by its length.
  static
  {
    String as[] = new String[8];
    int count = 0;
    String s = "";
    int length = s.length();
    char chunkLength = '\f';
    int position = -1;
    int salt = 80;
    boolean lastPart = false;
    while (true)
    {
      position++;
      char chars[] = s.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do
      {
        int key;
        switch (index % 7)
        {
        case 0:
          key = 66;
          break;
        case 1:
          key = 46;
          break;
        case 2:
          key = 46;
          break;
        case 3:
          key = 32;
          break;
        case 4:
          key = 99;
          break;
        case 5:
          key = 57;
          break;
        default:
          key = 12;
          break;
        }
        chars[index] = (char) (chars[index] ^ (salt ^ key));
        index++;
      } while (index < chars.length);
      as[count++] = new String(chars).intern();
      if ((position += chunkLength) < length)
      {
        chunkLength = s.charAt(position);
        continue;
      }
      if (lastPart)
        break;
      s = "";
      length = s.length();
      chunkLength = '\n';
      position = -1;
      salt = 84;
      lastPart = true;
    }
    strings = as;
  }
}
