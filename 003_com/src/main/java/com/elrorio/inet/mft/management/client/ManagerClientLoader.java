package com.elrorio.inet.mft.management.client;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfigurationFile;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.application.InitApplicationRequest;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.EncipheredSource;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;

import java.io.File;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ManagerClientLoader implements InitApplicationRequest.Handler {

	private static final String configPath = decodeString(toXorChars(""));
	private static final String serviceName = decodeString(toXorChars(""));
	private static final String connectionsFileName = decodeString(toXorChars(""));
	private static final String serviceFileName = decodeString(toXorChars(""));
	private static final String connectionsFileKey = decodeString(toXorChars(""));
	private final EventContext eventContext;
	private final Logger logger;
	private static final String[] strings = new String[] {
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars(""))
	};

	public static ManagerClient create(EventContext eventContext, ManagerConfiguration configuration) throws Exception {
		return new ManagerClient(eventContext, serviceFileName, serviceName, configuration);
	}

	public static ManagerClient load(EventContext eventContext, File configFile) throws Exception {
		boolean flag = ActiveConnectionEvent.flag;
		String servicePath = new File(configFile.getParent(), serviceFileName).getAbsolutePath();
		DataFile<ManagerConfiguration> configuration = new ManagerConfigurationFile(new FileSource(configFile.getAbsolutePath()));
		DataFile<Collection<ManagerConnection>> connections = createEncryptedFile(new File(configFile.getParent(), connectionsFileName), connectionsFileKey);
		ManagerClient client = new ManagerClient(eventContext, servicePath, serviceName, configuration.read(), configuration, connections);
		if (AbstractEvent.flag) {
			ActiveConnectionEvent.flag = !flag;
		}
		return client;
	}

	public ManagerClientLoader(EventContext eventContext) {
		Assert.notNull(eventContext);
		this.eventContext = eventContext;
		this.logger = Logger.getLogger(strings[1]);
		this.eventContext.bind(InitApplicationRequest.class, this);
	}

	public void handle(InitApplicationRequest event) {
		try {
			load(eventContext, new File(configPath));
		} catch (Exception ex) {
			logger.log(Level.WARNING, strings[2], ex);
		}
	}

	@Override
	public String toString() {
		return strings[0];
	}

	/**
	 * Creates a Blowfish-enciphered XML data file.
	 */
	private static <T> DataFile<T> createEncryptedFile(File file, String key) {
		return new ComponentFile<T>(
			EncipheredSource.createBlowfishSource(
				new FileSource(file), key
			),
			new ComponentCodec<T>(
				new XMLDataReader<T>(), new XMLDataWriter<T>()
			)
		);
	}

	private static char[] toXorChars(String data) {
		char[] chars = data.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x66;
		}
		return chars;
	}

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decodeString(char[] chars) {
		for(int i = 0; i < chars.length; i++) {
			chars[i] = (char)((short)chars[i] ^ 
					(i % 5 == 0 ? 26 : (i % 5 == 1 ? 12 : (i % 5 == 2 ? 29 : (i % 5 == 3 ? 81 : 102)))));
		}
		return new String(chars).intern();
	}
}
