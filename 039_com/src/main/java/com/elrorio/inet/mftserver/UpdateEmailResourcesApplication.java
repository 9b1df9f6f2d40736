package com.elrorio.inet.mftserver;

import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleReporter;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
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

@SourceMarker
public class UpdateEmailResourcesApplication {

    private static final Pattern VARIABLE_PATTERN;

    private static final Pattern NEW_LINE_PATTERN;

    private final CommandLineConfiguration configuration;

    private final Console console;

    private static final String[] decodedStrings;

    // Decodes the class's string table: each segment is XOR-ed with a per-block key and a position mask.
    static {
        String[] decoded = new String[15];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char segmentLength = '\u000b';
        int key = 28;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 63;
                        break;
                    case 3:
                        mask = 36;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 47;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < length) {
                segmentLength = encoded.charAt(position);
            } else if (key == 28) {
                encoded = "";
                length = "".length();
                segmentLength = '\u0014';
                key = 83;
                position = -1;
            } else {
                break;
            }
        }
        decodedStrings = decoded;
        VARIABLE_PATTERN = Pattern.compile(decodedStrings[4]);
        NEW_LINE_PATTERN = Pattern.compile(decodedStrings[14]);
    }

    public static void main(String[] args) {
        LogTools.suppressLogging();
        boolean flag = ServerComponents.isInitialized();
        Console console = Console.systemConsole();
        console.printf(decodedStrings[5],decodedStrings[0],decodedStrings[10] );
        try {
            if (CommandLineConfiguration.isUsageRequested(args)) {
                ConsoleReporter.report(console, decodedStrings[1]);
                if(!flag)return;
            }
            CommandLineConfiguration configuration = CommandLineConfiguration.parse(args);
            new UpdateEmailResourcesApplication(configuration, console).run();
        } catch (InvalidArgumentsException e) {
            ConsoleReporter.reportError(console, e);
            ConsoleReporter.report(console, decodedStrings[12]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e ) {
            ConsoleReporter.reportError(console, e);
            System.exit(1);
        } catch (Throwable e) {
            ConsoleReporter.reportError(console, e);
            System.exit(1);
        }
    }

    public UpdateEmailResourcesApplication(CommandLineConfiguration configuration, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        console.printf(decodedStrings[3]);
        boolean flag = ServerComponents.isUninitialized();
        Path emailResourcePath = configuration.configDirectory.resolve(decodedStrings[9]);
        if (Files.exists(emailResourcePath)) {
            Properties properties = updateResources(resourcesFileFor(emailResourcePath).read());
            DataFile<Properties> resourcesFile = resourcesFileFor(Paths.get(decodedStrings[13]));
            resourcesFile.write(properties);
            if (!flag) {
                console.println(decodedStrings[2]);
            }
        } else {
            console.println(decodedStrings[2]);
        }
        console.println(decodedStrings[6]);
    }

    private DataFile<Properties> resourcesFileFor(Path path) {
        return new ComponentFile<>(EncipheredSource.blowfishSourceFor(new FileSource(path), CipherKeys.blowfishKey, CipherKeys.blowfishIv),
            new ComponentCodec(new XMLDataReader<>(), new XMLDataWriter<>()));
    }

    private Properties updateResources(Properties originalProperties) {
        Properties newProperties = new Properties();
        boolean flag = ServerComponents.isUninitialized();
        for (Enumeration<?> enumeration = originalProperties.propertyNames(); enumeration.hasMoreElements();) {
            String property = (String)enumeration.nextElement();
            if (!obsolete(property)) {
                newProperties.setProperty(property, updateValue(originalProperties.getProperty(property)));
            }
            if(!flag)break;
        }
        return newProperties;
    }

    private boolean obsolete(String property) {
        return property.matches(decodedStrings[11]);
    }

    private String updateValue(String originalValue) {
        Matcher matcher = NEW_LINE_PATTERN.matcher(originalValue);
        return VARIABLE_PATTERN.matcher(matcher.replaceAll(System.getProperty(decodedStrings[7]))).replaceAll(decodedStrings[8]);
    }
}
