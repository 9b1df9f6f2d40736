package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.DatabaseConfigurationStore;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsolePrinter;
import com.elrorio.inet.mft.subsystems.ItemNotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.WrappedException;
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

import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ApplicationMarker
public class UpdateEmailResourcesApplication {

    private static final Pattern VARIABLE_PATTERN;
    private static final Pattern NEW_LINE_PATTERN;

    private final ApplicationArguments configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;

    private static final String[] messages;

    public static void main(String[] args) {

        LogTools.suppressLogging();

        Console console = Console.systemConsole();
        Parameters[] controlParameters = ApplicationFactory.parameters();

        console.printf(messages[7], messages[1], messages[9], messages[12]);

        try {

            if (ApplicationArguments.isHelpRequested(args)) {
                ConsolePrinter.printText(console, messages[4]);
                if (controlParameters != null) {
                    return;
                }
            }

            ApplicationArguments configuration = ApplicationArguments.parse(args);
            UpdateEmailResourcesApplication application = new UpdateEmailResourcesApplication(
                    configuration,
                    ApplicationFactory.create(),
                    console
            );

            application.run();
        } catch (InvalidArgumentsException e) {
            ConsolePrinter.printThrowable(console, e);
            ConsolePrinter.printText(console, messages[10]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsolePrinter.printThrowable(console, e);
            System.exit(1);
        } catch (Throwable t) {
            ConsolePrinter.printThrowable(console, t);
            System.exit(1);
        }
    }

    public UpdateEmailResourcesApplication(ApplicationArguments configuration,
                                           ApplicationFactory applicationFactory,
                                           Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;

        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        console.printf(messages[2]);
        updateDatabaseConfiguration();
        console.println(messages[0]);
    }

    private DataFile<Properties> resourcesFileFor(Path path) {
        return new ComponentFile<>(
                EncipheredSource.blowfishSourceFor(
                        new FileSource(path),
                        AdvancedLoggerConfigurationStore.RESOURCES_KEY,
                        AdvancedLoggerConfigurationStore.RESOURCES_IV
                ),
                new ComponentCodec(new XMLDataReader<>(), new XMLDataWriter<>())
        );
    }

    private Properties updateResources(Properties resources) {
        Properties properties = new Properties();
        Parameters[] controlParameters = ApplicationFactory.parameters();

        for (Enumeration<?> enumeration = resources.propertyNames(); enumeration.hasMoreElements(); ) {
            String resourceName = (String) enumeration.nextElement();
            if (!obsolete(resourceName)) {
                properties.setProperty(resourceName, updateValue(resources.getProperty(resourceName)));
            }

            if (controlParameters == null) {
                break;
            }
        }

        return properties;
    }

    private boolean obsolete(String resourceName) {
        return resourceName.matches(messages[5]);
    }

    private String updateValue(String value) {
        Matcher matcher = NEW_LINE_PATTERN.matcher(value);
        String lineSeparatorsNormalizedValue = matcher.replaceAll(System.getProperty(messages[6]));
        return VARIABLE_PATTERN.matcher(lineSeparatorsNormalizedValue).replaceAll(messages[8]);
    }

    private void updateDatabaseConfiguration() throws Exception {
        try (ServerSession session = applicationFactory.openSession()) {

            DatabaseConfigurationStore store = session.configurationStore();

            EmailServiceConfiguration configuration = emailServiceConfiguration(store);
            configuration.setProperties(AdvancedLoggerConfigurationStore.EMAIL_SERVICE_PROPERTIES);
            store.saveEmailServiceConfiguration(configuration);
        }
    }

    private EmailServiceConfiguration emailServiceConfiguration(DatabaseConfigurationStore store) throws WrappedException {
        try {
            return store.loadEmailServiceConfiguration();
        } catch (ItemNotFoundException e) {
            return new EmailServiceConfiguration(AdvancedLoggerConfigurationStore.DEFAULT_EMAIL_SERVICE_SETTINGS);
        }
    }

    static {
        String[] strings = new String[13];
        int strIndex = 0;

        // Two blocks of length-prefixed, XOR-masked segments
        String data = "";
        int dataLength = "".length();
        int segmentLength = 5;
        int key = 16;
        int position = -1;
        boolean secondBlock = false;

        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();

            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 33;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 75;
                        break;
                    default:
                        mask = 27;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }

            strings[strIndex++] = new String(chars).intern();

            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }

            if (secondBlock) {
                break;
            }

            data = "";
            dataLength = "".length();
            segmentLength = 6;
            key = 33;
            position = -1;
            secondBlock = true;
        }

        messages = strings;
        VARIABLE_PATTERN = Pattern.compile(messages[3]);
        NEW_LINE_PATTERN = Pattern.compile(messages[11]);
    }
}
