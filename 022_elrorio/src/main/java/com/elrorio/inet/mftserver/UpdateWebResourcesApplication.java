package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mftserver.operation.domain.DomainRecordStore;
import com.elrorio.inet.mftserver.adapter.ServiceConfigurationRepository;
import com.elrorio.inet.mftserver.operation.BinaryContentAccessor;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ConsoleOutput;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.RepositoryException;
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

@ApplicationMarker
public class UpdateWebResourcesApplication {

    private final CommandLineConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[14];
        int count = decode("", 21, 46, strings, 0);
        decode("", 11, 65, strings, count);
        STRINGS = strings;
    }

    // A block holds consecutive chunks; the first chunk's length is given, every later chunk is preceded by its length.
    private static int decode(String block, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = block.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= block.length()) {
                return index;
            }
            length = block.charAt(position);
            position++;
        }
    }

    private static int mask(int index) {
        switch (index) {
            case 0:
                return 125;
            case 1:
                return 104;
            case 2:
                return 49;
            case 3:
                return 20;
            case 4:
                return 20;
            case 5:
                return 114;
            default:
                return 90;
        }
    }

    public static void main(String[] args) {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        console.printf(STRINGS[2], STRINGS[12]);

        try {
            if (CommandLineConfiguration.isHelpRequested(args)) {
                ConsoleOutput.printMessage(console, STRINGS[1]);
                return;
            }

            CommandLineConfiguration configuration = CommandLineConfiguration.parse(args);
            new UpdateWebResourcesApplication(configuration, ApplicationFactory.create(), console).run();
        } catch (InvalidArgumentsException e) {
            ConsoleOutput.printError(console, e);
            ConsoleOutput.printMessage(console, STRINGS[9]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleOutput.printError(console, e);
            System.exit(1);
        } catch (Throwable e) {
            ConsoleOutput.printError(console, e);
            System.exit(1);
        }
    }

    public UpdateWebResourcesApplication(CommandLineConfiguration configuration, ApplicationFactory applicationFactory, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        console.printf(STRINGS[7]);
        Path sourceDirectory = sourceDirectory();
        Path workingDirectory = Paths.get(STRINGS[4]);

        if (Files.isDirectory(sourceDirectory)) {
            mergeDefaultResources(sourceDirectory, workingDirectory);
        }

        mergeHttpResources(workingDirectory);
        updateLogo();

        console.println(STRINGS[6]);
    }

    private Path sourceDirectory() {
        Path webResources = configuration.baseDirectory.resolve(STRINGS[3]);

        if (!Files.isDirectory(webResources)) {
            webResources = configuration.baseDirectory.resolve(STRINGS[11]);
        }

        return webResources;
    }

    private void mergeDefaultResources(Path sourceDirectory, Path workingDirectory) throws Exception {
        try (DirectoryStream<Path> directory = Files.newDirectoryStream(sourceDirectory, new ResourceFilter())) {

            for (Path sourceResource : directory) {
                String resourceFileName = STRINGS[13].equals(sourceResource.getFileName().toString())
                        ? STRINGS[0]
                        : sourceResource.getFileName().toString();
                Path targetResource = workingDirectory.resolve(resourceFileName);

                if (Files.exists(targetResource)) {
                    TaggedProperties sourceProperties = new TaggedPropertiesFile(new FileSource(sourceResource)).read();
                    TaggedPropertiesFile targetFile = new TaggedPropertiesFile(new FileSource(targetResource));
                    TaggedProperties targetProperties = targetFile.read();
                    targetFile.write(targetProperties.copyWith(sourceProperties, STRINGS[10]));
                }
            }
        }
    }

    private void mergeHttpResources(Path sourceDirectory) throws Exception {
        Map<String, TaggedProperties> sourceHttpResources = sourceHttpResources(sourceDirectory);

        try (ServerComponents application = applicationFactory.createServerComponents()) {
            DomainRecordStore domainRecordStore = application.getNotifier();
            ServiceConfigurationRepository repository = application.getReporter();

            for (String domain : domainRecordStore.listNames()) {
                mergeDomainHttpResources(domain, repository, sourceHttpResources);
            }
        }
    }

    private void updateLogo() throws Exception {
        BinaryContentAccessor logoContentAccessor = applicationFactory.logoContentAccessor(configuration.baseDirectory);
        applicationFactory.logoRepository().store(logoContentAccessor.getContent());
    }

    private Map<String, TaggedProperties> sourceHttpResources(Path workingDirectory) throws IOException {
        Map<String, TaggedProperties> httpResources = new HashMap<>();

        try (DirectoryStream<Path> directory = Files.newDirectoryStream(workingDirectory, new ResourceFilter())) {
            for (Path path : directory) {
                if (path.getFileName().toString().startsWith(STRINGS[8])) {
                    TaggedPropertiesFile doc = new TaggedPropertiesFile(new FileSource(path));
                    TaggedProperties properties = doc.read();
                    httpResources.put(properties.getTag(), properties);
                }
            }
        }

        return httpResources;
    }

    private void mergeDomainHttpResources(String domain, ServiceConfigurationRepository repository, Map<String, TaggedProperties> httpResources) throws FlowGuard {
        try {
            HttpConfiguration configuration = repository.httpConfigurationFor(domain);
            List<TaggedProperties> sourceHttpResources = new ArrayList<>(configuration.getLanguages().length);

            for (TaggedProperties languagePack : configuration.getLanguages()) {
                TaggedProperties sourceLanguagePack = httpResources.get(languagePack.getTag());

                if (sourceLanguagePack != null) {
                    sourceHttpResources.add(sourceLanguagePack.copyWith(languagePack, STRINGS[5]));
                }
            }

            configuration.setLanguages(sourceHttpResources.toArray(new TaggedProperties[sourceHttpResources.size()]));
            repository.replaceHttpConfiguration(domain, configuration);
        } catch (RepositoryException ignored) {
        }
    }
}
