package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.ServerManagementServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.JdbcConfigurationAdapter;
import com.elrorio.inet.mftserver.operation.ConfigurationValidator;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleOutput;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@ComponentAnnotation
public class ManagementConfigurationApplication {
	private static final String[] strings;
	
	private final ManagementConfiguration configuration;
	private final ApplicationFactory applicationFactory;
	private final Console console;
	
	public static void main(String[] arguments) {
		LogTools.suppressLogging();
		
		Console console = Console.systemConsole();
		console.printf(strings[5], strings[3], strings[8], strings[6]);
		
		try {
			if (ManagementConfiguration.isHelpRequested(arguments)) {
				ConsoleOutput.print(console, strings[0]);
			} else {
				ManagementConfiguration configuration = ManagementConfiguration.parse(arguments);
				ApplicationFactory factory = ApplicationFactory.create();
				ManagementConfigurationApplication application = new ManagementConfigurationApplication(configuration, factory, console);
				
				application.run();
			}
			
			System.exit(0);
		} catch (InvalidArgumentsException e) {
			ConsoleOutput.print(console, e);
			ConsoleOutput.print(console, strings[1]);
			
			System.exit(1);
		} catch (ConfigurationProperties.UnsupportedValueException e) {
			ConsoleOutput.print(console, e);
			System.exit(1);
		} catch (Throwable t) {
			ConsoleOutput.print(console, t);
			System.exit(1);
		}
	}
	
	public ManagementConfigurationApplication(ManagementConfiguration configuration, ApplicationFactory applicationFactory, Console console) {
		Parameters.assertNotNull(configuration);
		this.configuration = configuration;
		
		Parameters.assertNotNull(applicationFactory);
		this.applicationFactory = applicationFactory;
		
		Parameters.assertNotNull(console);
		this.console = console;
	}
	
	public void run() throws Exception {
		console.println(strings[4]);
		
		try (Application application = applicationFactory.create()) {
			JdbcConfigurationAdapter adapter = application.adapter();
			ServerManagementServiceConfiguration configuration = managementServiceConfigurationFor(managementServiceConfigurationFor(adapter));
			
			adapter.saveServerManagementServiceConfiguration(configuration);
		}
		
		console.println(strings[2]);
	}
	
	private ServerManagementServiceConfiguration managementServiceConfigurationFor(JdbcConfigurationAdapter adapter) {
		try {
			return adapter.getServerManagementServiceConfiguration();
		} catch (Exception e) {
			// Falls back to the default configuration when the stored one cannot be read.
			return Defaults.serverManagementServiceConfiguration;
		}
	}
	
	private ServerManagementServiceConfiguration managementServiceConfigurationFor(ServerManagementServiceConfiguration current)
		throws Exception {
		ServerManagementServiceConfiguration result = new ServerManagementServiceConfiguration(configuration.hostname,
			configuration.port, configuration.timeout.toMillis(), current.getVersion());
		if (!ConfigurationValidator.validate(result)) {
			throw new InvalidArgumentsException(strings[7]);
		}
		return result;
	}
	
	static {
		// Decodes the message table from its two encoded segments.
		String[] decoded = new String[9];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0096';
		int offset = -1;
		int key = 94;
		boolean secondSegment = false;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 76;
						break;
					
					case 1:
						mask = 46;
						break;
					
					case 2:
						mask = 1;
						break;
					
					case 3:
						mask = 89;
						break;
					
					case 4:
						mask = 13;
						break;
					
					case 5:
						mask = 26;
						break;
					
					default:
						mask = 21;
						break;
				}
				
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				
				index++;
			} while (index < chars.length);
			
			decoded[count++] = new String(chars).intern();
			
			offset += chunkLength;
			if (offset < encodedLength) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			
			if (secondSegment) {
				break;
			}
			
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '!';
			offset = -1;
			key = 29;
			secondSegment = true;
		}
		strings = decoded;
	}
}
