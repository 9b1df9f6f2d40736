package com.elrorio.inet.mftserver;

import com.elrorio.util.ApiMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.EncipheredSource;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;
import com.elrorio.util.log.LogTools;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ApiMarker
public class UpdateEmailResourcesApplication {

  private static final Pattern VARIABLE_PATTERN;
  private static final Pattern NEW_LINE_PATTERN;

  private final ApplicationConfiguration2 configuration;
  private final Console console;

  public static void main(String[] args) {
    LogTools.suppressLogging();
    Console console = Console.systemConsole();
    console.printf(get(4), get(3), get(14), get(5));

    try {
      if (ApplicationConfiguration2.isHelpRequested(args)) {
        ConsoleUtils.println(console, get(11));
        return;
      }

      ApplicationConfiguration2 configuration2 = ApplicationConfiguration2.parse(args);
      UpdateEmailResourcesApplication application = new UpdateEmailResourcesApplication(configuration2, console);
      application.run();
    } catch (InvalidArgumentsException e) {
      ConsoleUtils.printError(console, e);
      ConsoleUtils.println(console, get(2));
      System.exit(1);
    } catch (ConfigurationProperties.UnsupportedValueException e) {
      ConsoleUtils.printError(console, e);
      System.exit(1);
    } catch (Throwable e) {
      ConsoleUtils.printError(console, e);
      System.exit(1);
    }
  }

  public UpdateEmailResourcesApplication(ApplicationConfiguration2 configuration, Console console) {
    Parameters.assertNotNull(configuration);
    this.configuration = configuration;

    Parameters.assertNotNull(console);
    this.console = console;
  }

  public void run() throws Exception {
    console.printf(get(1));
    Path localizationsFile = configuration.baseDirectory.resolve(get(7));

    if (Files.exists(localizationsFile)) {
      Properties resources = resourcesFileFor(localizationsFile).read();
      Properties newResources = updateResources(resources);

      DataFile<Properties> newResourcesFile = resourcesFileFor(Paths.get(get(8)));
      newResourcesFile.write(newResources);
    } else {
      console.println(get(10));
    }

    console.println(get(9));
  }

  private DataFile<Properties> resourcesFileFor(Path localizationsFile) {
    return new ComponentFile<Properties>(
            EncipheredSource.blowfishSourceFor(new FileSource(localizationsFile), CipherKeys.KEY, CipherKeys.IV),
            new ComponentCodec<Properties>(new XMLDataReader<>(), new XMLDataWriter<>())
    );
  }

  private Properties updateResources(Properties localizations) {
    Properties newLocalizations = new Properties();

    Enumeration e = localizations.propertyNames();
    while (e.hasMoreElements()){
      String name = (String) e.nextElement();
      if(!obsolete(name)) {
        newLocalizations.setProperty(name, updateValue(localizations.getProperty(name)));
      }
    }
    return newLocalizations;
  }

  private boolean obsolete(String name) {
    return name.matches(get(12));
  }

  private String updateValue(String value) {
    value = NEW_LINE_PATTERN.matcher(value).replaceAll(System.getProperty(get(0)));
    value = VARIABLE_PATTERN.matcher(value).replaceAll(get(13));
    return value;
  }
  private static java.lang.String get(int id) {
    return strings[id];
  }

  private final static java.lang.String strings[];
  // Decodes the string table, stored as two blocks of length-prefixed chunks
  static {
    String[] decoded = new String[16];
    int index = 0;
    int key = 77;
    int i = -1;
    String v = "";
    int len = v.length();
    int n = 14;
    boolean lastBlock = false;
    while (true) {
      i++;
      char[] chars = v.substring(i, i + n).toCharArray();
      for (int j = 0; j < chars.length; j++) {
        chars[j] = (char) (chars[j] ^ key ^ (j % 7 == 0 ? 39 : j % 7 == 1 ? 117 : j % 7 == 2 ? 9 : j % 7 == 3 ? 4 : j % 7 == 4 ? 119 : j % 7 == 5 ? 122 : 104));
      }
      decoded[index++] = new String(chars).intern();
      if ((i = i + n) < len) {
        n = v.charAt(i);
        continue;
      }
      if (lastBlock)
        break;
      lastBlock = true;
      v = "";
      len = v.length();
      n = 10;
      i = -1;
      key = 19;
    }
    strings = decoded;
    VARIABLE_PATTERN = Pattern.compile(get(15));
    NEW_LINE_PATTERN = Pattern.compile(get(6));
  }

}
