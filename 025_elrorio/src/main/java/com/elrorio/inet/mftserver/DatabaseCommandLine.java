package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.util.ApplicationVersion;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.MutuallyExclusiveOption;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;
import java.util.Locale;

public class DatabaseCommandLine {

  private static final SingleOption helpOption;
  private static final PairOption<String> configOption;
  private static final MutuallyExclusiveOption actionOption;
  private static final PairOption<String> urlOption;
  private static final PairOption<String> usernameOption;
  private static final PairOption<String> passwordOption;
  private static final PairOption<Integer> poolSizeOption;
  private static final PairOption<Integer> idleTtlOption;
  private static final PairOption<Integer> syncPeriodOption;
  private static final PairOption<String> targetUrlOption;
  private static final PairOption<String> targetUsernameOption;
  private static final PairOption<String> targetPasswordOption;
  private static final PairOption<String> versionOption;

  public static final String APPLICATION_NAME;
  public final String configPath;
  public final DatabaseApplication.Action action;
  public final DatabaseConfiguration sourceConfiguration;
  public final DatabaseConfiguration targetConfiguration;
  public final ApplicationVersion version;
  private static final String[] strings;

  static {
    // Decodes the string table: two blocks of length-prefixed segments, each XOR-masked with its own key
    String[] decoded = new String[30];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char segmentLength = '\t';
    int position = -1;
    int key = 51;
    boolean secondBlock = false;
    while (true) {
      position++;
      char[] charArray = data.substring(position, position + segmentLength).toCharArray();
      int characterIndex = 0;
      do {
        int mask;
        switch (characterIndex % 7) {
          case 0:
            mask = 25;
            break;
          case 1:
            mask = 90;
            break;
          case 2:
            mask = 69;
            break;
          case 3:
            mask = 24;
            break;
          case 4:
            mask = 29;
            break;
          case 5:
            mask = 51;
            break;
          default:
            mask = 38;
            break;
        }
        charArray[characterIndex] = (char) (charArray[characterIndex] ^ (key ^ mask));
        characterIndex++;
      } while (characterIndex < charArray.length);
      decoded[count++] = new String(charArray).intern();
      position += segmentLength;
      if (position < dataLength) {
        segmentLength = data.charAt(position);
      } else if (!secondBlock) {
        data = "";
        dataLength = "".length();
        segmentLength = '\t';
        position = -1;
        key = 66;
        secondBlock = true;
      } else {
        break;
      }
    }
    strings = decoded;
    APPLICATION_NAME = strings[17];

    helpOption = new SingleOption(strings[18], false);
    configOption = PairOption.stringOption(strings[14], false);
    actionOption = MutuallyExclusiveOption.forValues(true,
        strings[3], strings[2], strings[12], strings[22], strings[27],
        strings[13], strings[8], strings[20], strings[29]);
    urlOption = PairOption.stringOption(strings[7], false);
    usernameOption = PairOption.stringOption(strings[11], false);
    passwordOption = PairOption.stringOption(strings[0], false);
    poolSizeOption = PairOption.integerOption(strings[9], false);
    idleTtlOption = PairOption.integerOption(strings[4], false);
    syncPeriodOption = PairOption.integerOption(strings[23], false);
    targetUrlOption = PairOption.stringOption(strings[25], false);
    targetUsernameOption = PairOption.stringOption(strings[10], false);
    targetPasswordOption = PairOption.stringOption(strings[6], false);
    versionOption = PairOption.stringOption(strings[26], false);
  }

  public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
    OptionFactory.defaultFactory().update(args, helpOption);
    return helpOption.present();
  }

  public static DatabaseCommandLine parse(String... args) throws InvalidArgumentsException, IOException {
    OptionFactory.defaultFactory().update(args, configOption, actionOption,
        urlOption, usernameOption, passwordOption,
        poolSizeOption, idleTtlOption, syncPeriodOption,
        targetUrlOption, targetUsernameOption, targetPasswordOption, versionOption);

    String configFile = configOption.present() ? configOption.value() : strings[24];
    DatabaseApplication.Action action = DatabaseApplication.Action.valueOf(
        actionOption.value().substring(1).toUpperCase(Locale.ENGLISH).replace('-', '_'));

    DatabaseConfiguration sourceConfiguration = new DatabaseConfiguration(
        DefaultSettings.database.getUrl(), DefaultSettings.database.getUsername(), DefaultSettings.database.getPassword(),
        DefaultSettings.database.getConnectionPoolSize(), DefaultSettings.database.getIdleConnectionTtlMillis(),
        DefaultSettings.database.getSynchronizationPeriodMillis());
    if (urlOption.present()) {
      sourceConfiguration.setUrl(urlOption.value());
    }
    if (usernameOption.present()) {
      sourceConfiguration.setUsername(usernameOption.value());
    }
    if (passwordOption.present()) {
      sourceConfiguration.setPassword(passwordOption.value());
    }
    if (poolSizeOption.present()) {
      sourceConfiguration.setConnectionPoolSize(poolSizeOption.value());
    }
    if (idleTtlOption.present()) {
      sourceConfiguration.setIdleConnectionTtlMillis(idleTtlOption.value() * 1000);
    }
    if (syncPeriodOption.present() && syncPeriodOption.value() > 0) {
      sourceConfiguration.setSynchronizationPeriodMillis(syncPeriodOption.value() * 1000L);
    }

    DatabaseConfiguration targetConfiguration = new DatabaseConfiguration(
        targetUrlOption.value(""), targetUsernameOption.value(""), targetPasswordOption.value(""),
        DefaultSettings.database.getConnectionPoolSize(), DefaultSettings.database.getIdleConnectionTtlMillis(),
        DefaultSettings.database.getSynchronizationPeriodMillis());
    if (action == DatabaseApplication.Action.COPY && targetConfiguration.getUrl().isEmpty()) {
      throw new InvalidArgumentsException(strings[15]);
    }

    ApplicationVersion version = versionOption.present() ? ApplicationVersion.forData(versionOption.value()) : null;
    if (action == DatabaseApplication.Action.UPDATE && version == null) {
      throw new InvalidArgumentsException(strings[16]);
    }

    return new DatabaseCommandLine(configFile, action, sourceConfiguration, targetConfiguration, version);
  }

  public DatabaseCommandLine(String configPath, DatabaseApplication.Action action,
      DatabaseConfiguration sourceConfiguration, DatabaseConfiguration targetConfiguration,
      ApplicationVersion version) {
    Parameters.assertNotNull(configPath);
    this.configPath = configPath;
    Parameters.assertNotNull(action);
    this.action = action;
    Parameters.assertNotNull(sourceConfiguration);
    this.sourceConfiguration = sourceConfiguration;
    Parameters.assertNotNull(targetConfiguration);
    this.targetConfiguration = targetConfiguration;
    this.version = version;
  }

  @Override
  public String toString() {
    return strings[21] + configPath + '\'' +
        strings[28] + action +
        strings[5] + sourceConfiguration +
        strings[1] + targetConfiguration +
        strings[19] + version +
        '}';
  }
}
