package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mftserver.adapter.HttpConfigurationStore;
import com.elrorio.inet.mftserver.adapter.JdbcDomainRepository;
import com.elrorio.inet.mftserver.operation.web.WebLogoConfigurationAccess;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleOutput;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.UtilException;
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

@ClassMarker
public class UpdateWebResourcesApplication {

    private final ApplicationConfiguration configuration;
    private final ApplicationFactory       applicationFactory;
    private final Console                  console;

    public static void main(String[] args) {
        LogTools.suppressLogging();

        Console console = Console.systemConsole();

        boolean flag = ControlFlags.readFlag();

        console.printf(strings[12], strings[6], strings[8], strings[2]);

        boolean flag1 = flag;

        try {
            if (ApplicationConfiguration.isHelpRequested(args)) {
                ConsoleOutput.printMessage(console, strings[3]);
                if (!flag1) return;
            }

            ApplicationConfiguration configuration = ApplicationConfiguration.parse(args);
            new UpdateWebResourcesApplication(configuration, ApplicationFactory.create(), console).run();
        } catch (InvalidArgumentsException e) {
            ConsoleOutput.printError(console, e);
            ConsoleOutput.printMessage(console, strings[14]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleOutput.printError(console, e);
            System.exit(1);
        } catch (Throwable e) {
            ConsoleOutput.printError(console, e);
            System.exit(1);
        }
    }

    public UpdateWebResourcesApplication(ApplicationConfiguration configuration, ApplicationFactory applicationFactory,
                                         Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;

        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        console.printf(strings[7]);

        Path sourceDirectory = sourceDirectory();
        Path destinationDirectory = Paths.get(strings[11]);

        if (Files.isDirectory(sourceDirectory)) {
            mergeDefaultResources(sourceDirectory, destinationDirectory);
        }
        mergeHttpResources(destinationDirectory);
        updateLogo();

        console.println(strings[13]);
    }

    private Path sourceDirectory() {
        Path result = configuration.baseDirectory.resolve(strings[10]);
        if (!Files.isDirectory(result)) {
            result = configuration.baseDirectory.resolve(strings[5]);
        }
        return result;
    }

    private void mergeDefaultResources(Path sourceResourceDirectory, Path resourceDirectory) throws Exception {
        try (DirectoryStream<Path> defaultResources = Files.newDirectoryStream(sourceResourceDirectory, new ResourceFileFilter(null))) {
            boolean flag = ControlFlags.readFlag();

            boolean flag1 = flag;

            for (Path defaultResource : defaultResources) {
                if (flag1) return;

                String defaultFileName = strings[1].equals(defaultResource.getFileName().toString()) ?
                                         strings[9] :
                                         defaultResource.getFileName().toString();
                Path destinationFile = resourceDirectory.resolve(defaultFileName);

                if (Files.exists(destinationFile)) {
                    TaggedProperties resourceProperties =
                            new TaggedPropertiesFile(new FileSource(defaultResource)).read();
                    TaggedPropertiesFile propertiesFile = new TaggedPropertiesFile(new FileSource(destinationFile));
                    propertiesFile.write(propertiesFile.read().copyWith(resourceProperties, strings[4]));
                }

                if (flag1) break;
            }
        }
    }

    private void mergeHttpResources(Path resourceDirectory) throws Exception {
        Map<String, TaggedProperties> sourceResources = sourceHttpResources(resourceDirectory);
        boolean flag = ControlFlags.readFlag();

        try (ControlFlags controlFlags = applicationFactory.controlFlags()) {
            boolean flag1 = flag;

            JdbcDomainRepository domainRepository = controlFlags.domainRepository();
            HttpConfigurationStore httpConfigurationStore = controlFlags.httpConfigurationStore();
            for (String domainName : domainRepository.listNames()) {
                mergeDomainHttpResources(domainName, httpConfigurationStore, sourceResources);

                if (flag1) break;
            }
        }
    }

    private void updateLogo() throws Exception {
        WebLogoConfigurationAccess webLogoAccess =
                applicationFactory.webLogoAccess(this.configuration.baseDirectory);
        applicationFactory.logoUpdater().updateWebLogoConfiguration(webLogoAccess.getWebLogoConfiguration());
    }

    private Map<String, TaggedProperties> sourceHttpResources(Path resourceDirectory) throws IOException {
        Map<String, TaggedProperties> sourceResources = new HashMap<>();
        boolean flag = ControlFlags.readAltFlag();

        try (DirectoryStream<Path> resourceFiles = Files.newDirectoryStream(resourceDirectory, new ResourceFileFilter(null))) {
            boolean flag1 = flag;

            for (Path resourceFile : resourceFiles) {
                if (!flag1) return sourceResources;
                if (resourceFile.getFileName().toString().startsWith(strings[15])) {
                    TaggedProperties resourceProperties = new TaggedPropertiesFile(new FileSource(resourceFile)).read();
                    sourceResources.put(resourceProperties.getTag(), resourceProperties);
                }
            }
        }
        return sourceResources;
    }

    private void mergeDomainHttpResources(String domainName, HttpConfigurationStore httpConfigurationStore,
                                          Map<String, TaggedProperties> sourceResources) throws UtilException {

        boolean flag = ControlFlags.readFlag();

        try {
            HttpConfiguration httpConfiguration = httpConfigurationStore.getConfiguration(domainName);
            List<TaggedProperties> languages =
                    new ArrayList<>(httpConfiguration.getLanguages().length);

            for (TaggedProperties language : httpConfiguration.getLanguages()) {
                TaggedProperties resource = sourceResources.get(language.getTag());

                if (flag) return;
                if (resource != null) {
                    languages.add(resource.copyWith(language, strings[0]));
                }
            }
            httpConfiguration.setLanguages(languages.toArray(new TaggedProperties[languages.size()]));
            httpConfigurationStore.saveConfiguration(domainName, httpConfiguration);
        } catch (NotFoundException2 ignored) {
        }
    }

    private static final String[] strings;

    // Decodes the string table from its length-prefixed, XOR-encoded chunks.
    static {
        String[] decoded = new String[16];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        int chunkLength = '\u000f';
        int index = -1;
        int seed = 101;
        boolean lastSource = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 59;
                        break;
                    case 1:
                        key = 27;
                        break;
                    case 2:
                        key = 52;
                        break;
                    case 3:
                        key = 104;
                        break;
                    case 4:
                        key = 4;
                        break;
                    case 5:
                        key = 47;
                        break;
                    default:
                        key = 69;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (seed ^ key));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();

            index += chunkLength;
            if (index < encodedLength) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastSource) {
                break;
            }
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = 'H';
            index = -1;
            seed = 120;
            lastSource = true;
        }
        strings = decoded;
    }
}
