package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mftserver.adapter.DomainHttpConfigs;
import com.elrorio.inet.mftserver.adapter.DomainRecordStore;
import com.elrorio.inet.mftserver.operation.web.WebLogoService;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsolePrinter;
import com.elrorio.util.OperationException;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.WrappedException;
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
 * Merges upstream web resources into the local resources and into the HTTP configuration of each domain.
 */
@ApplicationMarker
public class UpdateWebResourcesApplication {

	private final CommandLineConfiguration2 configuration;
	private final ApplicationFactory applicationFactory;
	private final Console console;

	public static void main(String[] args) {
        LogTools.suppressLogging();
        Parameters[] parameters = ApplicationFactory.parameters();
        Console console = Console.systemConsole();
        console.printf(strings[9], strings[13], strings[14], strings[5]);
        try {
            if (CommandLineConfiguration2.isUsageRequested(args)) {
                ConsolePrinter.printText(console, strings[12]);
                if (parameters != null) return;
            }
            CommandLineConfiguration2 commandLine = CommandLineConfiguration2.parse(args);
            new UpdateWebResourcesApplication(commandLine, ApplicationFactory.create(), console).run();
        } catch (InvalidArgumentsException e) {
            ConsolePrinter.printException(console, e);
            ConsolePrinter.printText(console, strings[7]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsolePrinter.printException(console, e);
            System.exit(1);
        } catch (Throwable t) {
            ConsolePrinter.printThrowable(console, t);
            System.exit(1);
        }
    }

	public UpdateWebResourcesApplication(CommandLineConfiguration2 configuration, ApplicationFactory applicationFactory, Console console) {
		Parameters.assertNotNull(configuration);
		this.configuration = configuration;
		Parameters.assertNotNull(applicationFactory);
		this.applicationFactory = applicationFactory;
		Parameters.assertNotNull(console);
		this.console = console;
	}

	public void run() throws Exception {
		console.printf(strings[2]);

		Path directory = sourceDirectory();
		Path resources = Paths.get(strings[1]);
		if (Files.isDirectory(directory)) mergeDefaultResources(directory, resources);
		mergeHttpResources(resources);
		updateLogo();

		console.println(strings[8]);
	}

    private Path sourceDirectory() {
        Path directory = configuration.directory.resolve(strings[15]);
        if (!Files.isDirectory(directory)) directory = configuration.directory.resolve(strings[11]);
        return directory;
    }

    private void mergeDefaultResources(Path source, Path target) throws Exception {
        Parameters[] parameters = ApplicationFactory.parameters();
        try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(source, new ResourceFileFilter())) {
            for (Path upstream : directoryStream) {
                if (parameters == null) return;
                String name = strings[6].equals(upstream.getFileName().toString()) ? strings[4] : upstream.getFileName().toString();
                Path current = target.resolve(name);
                if (Files.exists(current)) {
                    TaggedProperties update = new TaggedPropertiesFile(new FileSource(upstream)).read();
                    TaggedPropertiesFile output = new TaggedPropertiesFile(new FileSource(current));
                    output.write(output.read().copyWith(update, strings[0]));
                }
            }
        }
    }

    private void mergeHttpResources(Path resources) throws Exception {
        Map<String, TaggedProperties> httpResources = sourceHttpResources(resources);
        Parameters[] parameters = ApplicationFactory.parameters();
        try (ServerSession serverSession = applicationFactory.openServerSession()) {
            DomainRecordStore domainStore = serverSession.getDomainStore();
            DomainHttpConfigs configs = serverSession.getHttpConfigs();
            for (String domain : domainStore.getDomainNames()) {
                mergeDomainHttpResources(domain, configs, httpResources);
                if (parameters == null) return;
            }
        }
    }

    private void updateLogo() throws Exception {
        WebLogoService service = applicationFactory.createWebLogoService(configuration.directory);
        applicationFactory.logoRepository().save(service.getLogo());
    }

    private Map<String, TaggedProperties> sourceHttpResources(Path installationDirectory) throws IOException {
        Map<String, TaggedProperties> httpResources = new HashMap<>();
        Parameters[] parameters = ApplicationFactory.parameters();
        try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(installationDirectory, new ResourceFileFilter())) {
            for (Path resource : directoryStream) {
                if (parameters == null) return httpResources;
                if (resource.getFileName().toString().startsWith(strings[10])) {
                    TaggedProperties source = new TaggedPropertiesFile(new FileSource(resource)).read();
                    httpResources.put(source.getTag(), source);
                }
            }
        }
        return httpResources;
    }

    private void mergeDomainHttpResources(String domain, DomainHttpConfigs configs, Map<String, TaggedProperties> httpResources) throws WrappedException {
        Parameters[] parameters = ApplicationFactory.parameters();
        try {
            HttpConfiguration httpConfig = configs.getConfiguration(domain);
            List<TaggedProperties> merged = new ArrayList<>(httpConfig.getLanguages().length);
            for (TaggedProperties language : httpConfig.getLanguages()) {
                TaggedProperties source = httpResources.get(language.getTag());
                if (parameters == null) return;
                if (source != null) merged.add(source.copyWith(language, strings[3]));
            }
            httpConfig.setLanguages(merged.toArray(new TaggedProperties[merged.size()]));
            configs.setConfiguration(domain, httpConfig);
        } catch (OperationException e) {
            // the domain is left unchanged on failure
        }
    }

    //region Strings
    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[16];
        int count = 0;
        String key = "";
        int mod = key.length();
        int off = 15;
        int pos = -1;
        int xor = 28;
        boolean last = false;
        while (true) {
            char[] data = key.substring(++pos, pos + off).toCharArray();
            int index = 0;
            do {
                data[index] = (char) (data[index] ^ (xor ^ mask(index)));
                index++;
            } while (index < data.length);
            decoded[count++] = new String(data).intern();
            if ((pos += off) < mod) {
                off = key.charAt(pos);
                continue;
            }
            if (last) break;
            key = "";
            mod = key.length();
            off = 12;
            pos = -1;
            xor = 40;
            last = true;
        }
        strings = decoded;
    }

    private static int mask(int off) {
        switch (off % 7) {
            default:
                return 119;
            case 1:
                return 127;
            case 2:
                return 96;
            case 5:
                return 105;
            case 3:
                return 2;
            case 0:
                return 57;
            case 4:
                return 107;
        }
    }
    //endregion
}
