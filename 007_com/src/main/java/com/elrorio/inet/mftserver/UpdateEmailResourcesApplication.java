package com.elrorio.inet.mftserver;

import com.elrorio.util.ClassMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleOutput;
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
import java.util.regex.Pattern;

@ClassMarker
public class UpdateEmailResourcesApplication {

	private static final Pattern VARIABLE_PATTERN;
	private static final Pattern NEW_LINE_PATTERN;

	private final ApplicationArguments configuration;
	private final Console console;

	private static final String[] messages;

	// Decodes the string table from two length-prefixed, XOR-masked sources.
	static {
		String[] decoded = new String[16];
		int count = 0;
		int[] mask = { 118, 19, 69, 122, 76, 34, 48 };
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0007';
		int key = 76;
		int index = -1;
		boolean secondData = false;
		while (true) {
			index++;
			char[] chars = data.substring(index, index + partLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
			}
			decoded[count++] = new String(chars).intern();
			if ((index += partLength) < dataLength) {
				partLength = data.charAt(index);
				continue;
			}
			if (secondData) {
				break;
			}
			secondData = true;
			data = "";
			dataLength = data.length();
			partLength = '0';
			key = 41;
			index = -1;
		}
		messages = decoded;
		VARIABLE_PATTERN = Pattern.compile(messages[0]);
		NEW_LINE_PATTERN = Pattern.compile(messages[8]);
	}

	public static void main(String[] args) {
		LogTools.suppressLogging();
		Console console = Console.systemConsole();
		console.printf(messages[14], messages[3], messages[11], messages[13]);
		try {
			if (ApplicationArguments.isHelpRequested(args)) {
				ConsoleOutput.printLine(console, messages[5]);
				return;
			}

			ApplicationArguments arguments = ApplicationArguments.parse(args);
			new UpdateEmailResourcesApplication(arguments, console).run();

		} catch (InvalidArgumentsException e) {
			ConsoleOutput.printError(console, e);
			ConsoleOutput.printLine(console, messages[7]);
			System.exit(1);

		} catch (ConfigurationProperties.UnsupportedValueException e) {
			ConsoleOutput.printError(console, e);
			System.exit(1);

		} catch (Throwable e) {
			ConsoleOutput.printError(console, e);
			System.exit(1);
		}
	}

	public UpdateEmailResourcesApplication(ApplicationArguments configuration, Console console) {
		Parameters.assertNotNull(configuration);
		this.configuration = configuration;
		Parameters.assertNotNull(console);
		this.console = console;
	}

	public void run() throws Exception {
		console.printf(messages[4]);

		Path emailResourcesPath = configuration.dataDirectory.resolve(messages[10]);
		if (Files.exists(emailResourcesPath)) {
			Properties resources = resourcesFileFor(emailResourcesPath).read();
			Properties updatedResources = updateResources(resources);
			resourcesFileFor(Paths.get(
					messages[12]
			)).write(updatedResources);

		} else {
			console.println(messages[2]);
		}

		console.println(messages[6]);
	}

	private DataFile<Properties> resourcesFileFor(Path path) {
		return new ComponentFile<>(
				EncipheredSource.blowfishSourceFor(new FileSource(path), CryptoKeys.BLOWFISH_KEY, CryptoKeys.BLOWFISH_IV),
				new ComponentCodec(
						new XMLDataReader<>(),
						new XMLDataWriter<>()));
	}

	private Properties updateResources(Properties resources) {
		Properties updated = new Properties();
		for (Enumeration enumeration = resources.propertyNames(); enumeration.hasMoreElements();) {
			String key = (String) enumeration.nextElement();
			if (!obsolete(key)) {
				updated.setProperty(key, updateValue(resources.getProperty(key)));
			}
		}
		return updated;
	}

	private boolean obsolete(String key) {
		return key.matches(messages[1]);
	}

	private String updateValue(String value) {
		value = NEW_LINE_PATTERN.matcher(value).replaceAll(System.getProperty(messages[15]));
		return VARIABLE_PATTERN.matcher(value).replaceAll(messages[9]);
	}

}
