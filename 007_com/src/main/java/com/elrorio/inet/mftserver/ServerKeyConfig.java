package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.adapter.CertificateStore;
import com.elrorio.inet.mftserver.operation.database.Database;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.MutuallyExclusiveOption;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;
import java.nio.file.Paths;

public class ServerKeyConfig {

  private static final SingleOption helpOption;
  private static final PairOption<String> pathOption;
  private static final PairOption<String> aliasOption;
  private static final MutuallyExclusiveOption algorithmOption;
  private static final PairOption<Integer> keySizeOption;
  private static final PairOption<String> formatOption;

  public static final String NAME;

  public final Database database;
  public final String alias;
  public final String algorithm;
  public final int keySize;
  public final String passphrase;

  public static boolean isHelpPresent(String[] arguments) throws InvalidArgumentsException {
    OptionFactory factory = OptionFactory.defaultFactory();
    factory.update(arguments, helpOption);

    return helpOption.present();
  }

  public static ServerKeyConfig fromArguments(String... arguments) throws InvalidArgumentsException, IOException {
    OptionFactory factory = OptionFactory.defaultFactory();
    factory.update(arguments, pathOption, aliasOption, algorithmOption, keySizeOption);

    String path = pathOption.present() ? pathOption.value() : strings[19];

    CertificateStore database = CertificateStore.create(Paths.get(path), strings[14]);
    String alias = aliasOption.value();
    String algorithm;
    if (algorithmOption.present()) {
      algorithm = toAlgorithm(algorithmOption.value());
    } else {
      algorithm = strings[8];
    }

    int keySizeValue = keySizeOption.present() ? keySizeOption.value() : 2048;

    String passphrase = formatOption.present() ? formatOption.value() : strings[5];

    return new ServerKeyConfig(database, alias, algorithm, keySizeValue, passphrase);
  }

  private static String toAlgorithm(String pAlgo) {
    if (pAlgo.equals(strings[26])) {
      return strings[12];
    }
    if (pAlgo.equals(strings[21])) {
      return strings[15];
    }
    if (pAlgo.equals(strings[23])) {
      return strings[20];
    }
    throw new IllegalArgumentException(String.format(strings[22], pAlgo));
  }

  public ServerKeyConfig(Database database, String alias, String algorithm, int keySize, String passphrase) {
    Parameters.assertNotNull(database);
    this.database = database;
    Parameters.assertNotNull(alias);
    this.alias = alias;
    Parameters.assertNotNull(algorithm);
    this.algorithm = algorithm;
    boolean isValidKeysize = keySize == 1024 || keySize == 2048 || keySize == 4096;
    Parameters.assertTrue(isValidKeysize, strings[10]);
    this.keySize = keySize;
    boolean isPassphraseValid = !algorithm.startsWith(strings[11]) || StringUtils.isNotBlank(passphrase);

    Parameters.assertTrue(isPassphraseValid, strings[6]);
    this.passphrase = passphrase;
  }

  @Override
  public String toString() {
    return strings[17] + this.database + strings[2]
        + this.alias + '\'' + strings[1]
        + this.algorithm + '\'' + strings[4]
        + this.keySize + strings[3]
        + this.passphrase + '\'' + '}';
  }

  private static final String[] strings;

  static {
    // Decodes the obfuscated string table, stored as length-prefixed chunks in two parts
    String[] decoded = new String[28];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    char partLength = '\u0004';
    int offset = -1;
    int key = 101;
    boolean secondPart = false;
    while (true) {
      offset++;
      char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 83;
            break;
          case 1:
            mask = 69;
            break;
          case 2:
            mask = 43;
            break;
          case 3:
            mask = 86;
            break;
          case 4:
            mask = 19;
            break;
          case 5:
            mask = 19;
            break;
          default:
            mask = 31;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((offset += partLength) < encodedLength) {
        partLength = encoded.charAt(offset);
        continue;
      }
      if (secondPart) {
        break;
      }
      encoded = "";
      encodedLength = encoded.length();
      partLength = '\u0004';
      offset = -1;
      key = 14;
      secondPart = true;
    }

    strings = decoded;
    NAME = strings[27];
    helpOption = new SingleOption(strings[9], false);
    pathOption = PairOption.stringOption(strings[16], false);
    aliasOption = PairOption.stringOption(strings[18], true);
    algorithmOption = MutuallyExclusiveOption.forValues(false, strings[24], strings[0], strings[13]);
    keySizeOption = PairOption.integerOption(strings[25], false);
    formatOption = PairOption.stringOption(strings[7], false);
  }
}
