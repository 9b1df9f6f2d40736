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
  private static final PairOption<String> configPathOption;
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
  public static final String APP_NAME;
  public final String configPath;
  public final DatabaseApplication.Action action;
  public final DatabaseConfiguration configuration;
  public final DatabaseConfiguration targetConfiguration;
  public final ApplicationVersion version;
  private static final String[] strings;

  public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
    OptionFactory.defaultFactory().update(args, helpOption);
    return helpOption.present();
  }

  public static DatabaseCommandLine parse(String... args) throws InvalidArgumentsException, IOException {
    OptionFactory factory = OptionFactory.defaultFactory();
    String configPath;
    factory.update(args, configPathOption, actionOption, urlOption, usernameOption, passwordOption, poolSizeOption, idleTtlOption, syncPeriodOption, targetUrlOption, targetUsernameOption, targetPasswordOption, versionOption);
    if (configPathOption.present()) {
      configPath = configPathOption.value();
    } else {
      configPath = strings[10];
    }

    String configPath1 = configPath;
    DatabaseApplication.Action action = DatabaseApplication.Action.valueOf(actionOption.value().substring(1).toUpperCase(Locale.ENGLISH).replace('-', '_'));
    DatabaseConfiguration configuration = new DatabaseConfiguration(DatabaseDefaults.databaseConfiguration.getUrl(), DatabaseDefaults.databaseConfiguration.getUsername(), DatabaseDefaults.databaseConfiguration.getPassword(), DatabaseDefaults.databaseConfiguration.getConnectionPoolSize(), DatabaseDefaults.databaseConfiguration.getIdleConnectionTtlMillis(), DatabaseDefaults.databaseConfiguration.getSynchronizationPeriodMillis());
    if (urlOption.present()) {
      configuration.setUrl(urlOption.value());
    }

    if (usernameOption.present()) {
      configuration.setUsername(usernameOption.value());
    }

    if (passwordOption.present()) {
      configuration.setPassword(passwordOption.value());
    }

    if (poolSizeOption.present()) {
      configuration.setConnectionPoolSize(poolSizeOption.value());
    }

    if (idleTtlOption.present()) {
      configuration.setIdleConnectionTtlMillis(idleTtlOption.value() * 1000);
    }

    if (syncPeriodOption.present() && syncPeriodOption.value() > 0) {
      configuration.setSynchronizationPeriodMillis(syncPeriodOption.value() * 1000L);
    }

    DatabaseConfiguration targetConfiguration = new DatabaseConfiguration(targetUrlOption.value(""), targetUsernameOption.value(""), targetPasswordOption.value(""), DatabaseDefaults.databaseConfiguration.getConnectionPoolSize(), DatabaseDefaults.databaseConfiguration.getIdleConnectionTtlMillis(), DatabaseDefaults.databaseConfiguration.getSynchronizationPeriodMillis());
    if (action == DatabaseApplication.Action.COPY && targetConfiguration.getUrl().isEmpty()) {
      throw new InvalidArgumentsException(strings[24]);
    } else {
      ApplicationVersion version = versionOption.present() ? ApplicationVersion.forData(versionOption.value()) : null;
      if (action == DatabaseApplication.Action.UPDATE && version == null) {
        throw new InvalidArgumentsException(strings[25]);
      } else {
        return new DatabaseCommandLine(configPath1, action, configuration, targetConfiguration, version);
      }
    }
  }

  public DatabaseCommandLine(String configPath, DatabaseApplication.Action action, DatabaseConfiguration configuration, DatabaseConfiguration targetConfiguration, ApplicationVersion version) {
    Parameters.assertNotNull(configPath);
    this.configPath = configPath;
    Parameters.assertNotNull(action);
    this.action = action;
    Parameters.assertNotNull(configuration);
    this.configuration = configuration;
    Parameters.assertNotNull(targetConfiguration);
    this.targetConfiguration = targetConfiguration;
    this.version = version;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    String[] texts = strings;
    return builder.append(texts[19]).append(this.configPath).append('\'').append(texts[20]).append(this.action).append(texts[16]).append(this.configuration).append(texts[23]).append(this.targetConfiguration).append(texts[6]).append(this.version).append('}').toString();
  }

  static {
    // Decodes the string table: two encoded blocks of length-prefixed chunks, each char XORed with a rotating key.
    String[] decoded = new String[30];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '\u0006';
    int index = -1;
    boolean lastBlock = false;

    while (true) {
      index++;
      String chunk = encoded.substring(index, index + chunkLength);
      char[] chars = chunk.toCharArray();
      int position = 0;
      do {
        int key;
        switch (position % 7) {
        case 0:
          key = 28;
          break;
        case 1:
          key = 108;
          break;
        case 2:
          key = 107;
          break;
        case 3:
          key = 112;
          break;
        case 4:
          key = 124;
          break;
        case 5:
          key = 24;
          break;
        default:
          key = 73;
        }

        chars[position] = (char) (chars[position] ^ (116 ^ key));
        position++;
      } while (position < chars.length);

      decoded[count++] = new String(chars).intern();
      if ((index += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(index);
        continue;
      }

      if (lastBlock) {
        break;
      }

      encoded = "";
      encodedLength = "".length();
      chunkLength = '\n';
      index = -1;
      lastBlock = true;
    }

    strings = decoded;
    APP_NAME = strings[2];
    String[] texts = strings;
    helpOption = new SingleOption(texts[17], false);
    configPathOption = PairOption.stringOption(texts[4], false);
    actionOption = MutuallyExclusiveOption.forValues(true, texts[28], texts[7], texts[8], texts[15], texts[0], texts[13], texts[21], texts[29], texts[14]);
    urlOption = PairOption.stringOption(texts[26], false);
    usernameOption = PairOption.stringOption(texts[12], false);
    passwordOption = PairOption.stringOption(texts[18], false);
    poolSizeOption = PairOption.integerOption(texts[27], false);
    idleTtlOption = PairOption.integerOption(texts[3], false);
    syncPeriodOption = PairOption.integerOption(texts[11], false);
    targetUrlOption = PairOption.stringOption(texts[1], false);
    targetUsernameOption = PairOption.stringOption(texts[22], false);
    targetPasswordOption = PairOption.stringOption(texts[9], false);
    versionOption = PairOption.stringOption(texts[5], false);
  }
}
