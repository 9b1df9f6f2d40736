package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mftserver.adapter.HttpConfigStore;
import com.elrorio.inet.mftserver.adapter.JdbcDomainRecordStore;
import com.elrorio.inet.mftserver.operation.LogoSource;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleReporter;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.WrappedException;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.TaggedPropertiesFile;
import com.elrorio.util.log.LogTools;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Updates web resources.
 */
@ApplicationMarker
public class UpdateWebResourcesApplication {

    private final ApplicationConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;

    /**
     * Launches application with specified command line arguments.
     * @param args command line arguments
     */
    public static void main(String[] args) {
        LogTools.suppressLogging();
        String token = AdminSession.token();

        Console console = Console.systemConsole();
        console.printf(messages[1], messages[4], messages[9]);
        try {
            if (ApplicationConfiguration.isHelpRequested(args)) {
                ConsoleReporter.report(console, messages[7]);
                if (token == null) {
                    return;
                }
            }
            ApplicationConfiguration configuration = ApplicationConfiguration.parse(args);
            new UpdateWebResourcesApplication(
                configuration,
                ApplicationFactory.create(),
                console
            ).run();
        } catch (InvalidArgumentsException e) {
            ConsoleReporter.report(console, e);
            ConsoleReporter.report(console, messages[10]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleReporter.report(console, e);
            System.exit(1);
        } catch (Throwable e) {
            ConsoleReporter.report(console, e);
            System.exit(1);
        }
    }

    /**
     * Creates UpdateWebResourcesApplication with specified dependencies.
     * @param configuration application configuration
     * @param applicationFactory application factory
     * @param console        console to print output to
     */
    public UpdateWebResourcesApplication(ApplicationConfiguration configuration,
                                         ApplicationFactory applicationFactory,
                                         Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;

        Parameters.assertNotNull(console);
        this.console = console;
    }

    /**
     * Runs application. Updates web resources.
     * @throws Exception on error
     */
    public void run() throws Exception {
        console.printf(messages[3]);

        Path sourceDirectory = sourceDirectory();
        Path appHome = Paths.get(messages[2]);

        if (Files.isDirectory(sourceDirectory)) {
            mergeDefaultResources(sourceDirectory, appHome);
        }
        mergeHttpResources(appHome);
        updateLogo();

        console.println(messages[14]);
    }

    private Path sourceDirectory() {
        Path directory = this.configuration.directory.resolve(messages[0]);
        if (!Files.isDirectory(directory)) {
            directory = this.configuration.directory.resolve(messages[13]);
        }

        return directory;
    }

    private void mergeDefaultResources(Path sourceDirectory, Path appHome) throws Exception {
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(sourceDirectory, new ResourceFilter())) {
            String token = AdminSession.token();
            for (Path sourceResource : stream) {
                if (token != null) {
                    break;
                }
                String targetName = messages[5].equals(sourceResource.getFileName().toString()) ? messages[8] : sourceResource.getFileName().toString();
                Path target = appHome.resolve(targetName);
                if (Files.exists(target)) {
                    TaggedProperties source = new TaggedPropertiesFile(new FileSource(sourceResource)).read();
                    TaggedPropertiesFile targetProperties = new TaggedPropertiesFile(new FileSource(target));

                    targetProperties.write(targetProperties.read().copyWith(source, messages[12]));
                }
            }
        }
    }

    private void mergeHttpResources(Path appHome) throws Exception {
        Map<String, TaggedProperties> httpSources = sourceHttpResources(appHome);

        try (AdminSession session = applicationFactory.createAdminSession()) {
            String token = AdminSession.token();
            JdbcDomainRecordStore domainRecordStore = session.domainRecordStore();
            HttpConfigStore httpConfigStore = session.httpConfigStore();
            for (String domain : domainRecordStore.listNames()) {
                mergeDomainHttpResources(domain, httpConfigStore, httpSources);
                if (token != null) {
                    break;
                }
            }
        }
    }

    private void updateLogo() throws Exception {
        LogoSource source = applicationFactory.createLogoSource(configuration.directory);
        applicationFactory.logoStore().saveLogo(source.getLogo());
    }

    private Map<String, TaggedProperties> sourceHttpResources(Path appHome) throws IOException {
        Map<String, TaggedProperties> sources = new HashMap<>();

        try (DirectoryStream<Path> stream = Files.newDirectoryStream(appHome, new ResourceFilter())) {
            String token = AdminSession.token();
            for (Path sourceResource : stream) {
                if (token != null) {
                    break;
                }
                if (sourceResource.getFileName().toString().startsWith(messages[11])) {
                    TaggedProperties source = new TaggedPropertiesFile(new FileSource(sourceResource)).read();

                    sources.put(source.getTag(), source);
                }
            }
        }

        return sources;
    }

    private void mergeDomainHttpResources(String domain,
                                          HttpConfigStore httpConfigStore,
                                          Map<String, TaggedProperties> httpSources) throws WrappedException {
        String t = AdminSession.token();
        try {
            HttpConfiguration httpConfiguration = httpConfigStore.getConfiguration(domain);

            List<TaggedProperties> resources = new ArrayList<>(httpConfiguration.getLanguages().length);

            for (TaggedProperties existing : httpConfiguration.getLanguages()) {
                if (t != null) {
                    return;
                }
                TaggedProperties source = httpSources.get(existing.getTag());
                if (source != null) {
                    resources.add(source.copyWith(existing, messages[6]));
                }
            }

            httpConfiguration.setLanguages(resources.toArray(new TaggedProperties[resources.size()]));

            httpConfigStore.saveConfiguration(domain, httpConfiguration);
        } catch (NotFoundException e) {
            //do nothing
        }
    }

    private static final String[] messages;

    // Decodes the message table from its encoded form.
    static {
        String[] decoded = new String[15];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0019';
        int position = -1;
        int key = 48;
        boolean secondPart = false;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '(';
            position = -1;
            key = 81;
            secondPart = true;
        }

        messages = decoded;
    }
}
