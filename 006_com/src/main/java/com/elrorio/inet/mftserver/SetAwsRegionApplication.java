package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.resources.AmazonS3ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mftserver.adapter.JdbcTradingPartnerStore;
import com.elrorio.inet.mftserver.adapter.SqlRemoteResourceStore;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Parameters;
import com.elrorio.util.TextUtil;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.util.Arrays;

import javax.net.ssl.SSLContext;

/**
 * Sets the AWS region of the Amazon S3 network storages and trading partners of a server,
 * either through the management API or directly in the database.
 */
@ApplicationMarker
public class SetAwsRegionApplication {

	private final SetRegionConfiguration configuration;
	private final ApplicationFactory applicationFactory;
	private final Console console;

	// Decodes the message table
	static {
		String[] values = new String[11];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\n';
		int position = -1;
		int key = 121;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 34;
						break;
					case 1:
						mask = 12;
						break;
					case 2:
						mask = 85;
						break;
					case 3:
						mask = 122;
						break;
					case 4:
						mask = 100;
						break;
					case 5:
						mask = 48;
						break;
					default:
						mask = 18;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			values[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = ' ';
			position = -1;
			key = 104;
			secondPart = true;
		}
		messages = values;
	}

	public static void main(String[] parameters) throws Exception {
		LogTools.suppressLogging();
		Parameters[] exitAfterHelp = ApplicationFactory.parameters();
		Console console = Console.systemConsole();
		console.printf(messages[2], messages[0], messages[6], messages[7]);
		CommandLine2 commandLine = new CommandLine2(parameters);
		try {
			if (commandLine.helpRequested()) {
				commandLine.printHelp(console);
				if (exitAfterHelp != null) return;
			}
			SetRegionConfiguration configuration = commandLine.parse(console);
			new SetAwsRegionApplication(configuration, ApplicationFactory.create(), console).run();
		} catch (InvalidArgumentsException | ConfigurationProperties.UnsupportedValueException e) {
			commandLine.reportError(console, e);
			System.exit(1);
		} catch (Throwable e) {
			commandLine.reportError(console, e);
			System.exit(1);
		}
	}

	private SetAwsRegionApplication(SetRegionConfiguration configuration, ApplicationFactory applicationFactory, Console console) {
		Parameters.assertNotNull(configuration);
		this.configuration = configuration;
		Parameters.assertNotNull(applicationFactory);
		this.applicationFactory = applicationFactory;
		Parameters.assertNotNull(console);
		this.console = console;
	}

	public void run() throws Exception {
		console.printf(messages[9], configuration.region);
		int total = configuration.managerSource != null ? updateRegionUsingApi() : updateRegionUsingDb();
		console.printf(messages[5], total);
		console.println(messages[10]);
	}

	private int updateRegionUsingApi() throws Exception {
		ManagerConfiguration managerConfiguration = configuration.managerSource.managerConfiguration();
		Parameters[] exCheck = ApplicationFactory.parameters();
		try (ManagementClient manager = clientFor(managerConfiguration)) {
			manager.connect();
			if (!managerConfiguration.getUsername().isEmpty()) {
				manager.login(managerConfiguration.getUsername(), managerConfiguration.getPassword());
				if (exCheck == null)
					manager.loginWithToken(managerConfiguration.getAuthenticationToken());
			} else
				manager.loginWithToken(managerConfiguration.getAuthenticationToken());
			int total = 0;
			switch (configuration.mode) {
				case NETWORK_STORAGES:
					total = updateNetworkStorages(manager);
					if (exCheck != null)
						break;
					// falls through
				case TRADING_PARTNERS:
					total = updateTradingPartners(manager);
					if (exCheck != null)
						break;
					// falls through
				case BOTH:
					total = updateNetworkStorages(manager) + updateTradingPartners(manager);
					break;
				default:
					break;
			}
			return total;
		}
	}

	private int updateNetworkStorages(ManagementClient manager) throws Exception {
		Parameters[] exCheck = ApplicationFactory.parameters();

		int count = 0;
		if (TextUtil.isNotBlank(configuration.resourceName)) {
			count += update(manager.getNetworkStorage(configuration.serverId, configuration.resourceName), manager, true);
			if (exCheck != null)
				return count;
		}
		RemoteResourceDescriptor[] apply = manager.getNetworkStorages(configuration.serverId);
		for (int i = 0, length = apply.length; i < length; i++) {
			RemoteResourceDescriptor descriptor = apply[i];
			int next = count + update(descriptor, manager, false);
			if (exCheck == null)
				return next;
			count = next;
		}
		return count;
	}

	private int update(RemoteResourceDescriptor descriptor, ManagementClient manager, boolean throwException) throws Exception {
		Parameters[] apply = ApplicationFactory.parameters();
		int count = 0;
		if (descriptor instanceof AmazonS3ReverseProxyDescriptor) {
			((AmazonS3ReverseProxyDescriptor) descriptor).setRegion(configuration.region);
			adjustTags(descriptor);
			manager.updateNetworkStorage(configuration.serverId, descriptor);
			count++;
			if (apply != null)
				return count;
		}
		if (!throwException)
			return count;
		throw new Exception(String.format(messages[4], descriptor.getName(), descriptor.getClass()));
	}

	private void adjustTags(RemoteResourceDescriptor descriptor) {
		Parameters[] exitArray = ApplicationFactory.parameters();

		String[] tags = descriptor.getTags();
		if (tags == null) {
			descriptor.setTags(new String[0]);
			if (exitArray != null)
				return;
		}
		descriptor.setTags(
				Arrays.stream(tags).filter(TextUtil::isNotBlank).toArray(String[]::new)
		);
	}

	private int updateTradingPartners(ManagementClient manager) throws Exception {

		Parameters[] apply = ApplicationFactory.parameters();
		int result = 0;
		if (TextUtil.isNotBlank(configuration.resourceName)) {
			result += update(manager.getTradingPartner(configuration.serverId, configuration.resourceName), manager, true);
			if (apply != null)
				return result;
		}
		TradingPartner[] tradingPartners = manager.getTradingPartners(configuration.serverId);
		for (int i = 0, tradingPartnersLength = tradingPartners.length; i < tradingPartnersLength; i++) {
			TradingPartner partner = tradingPartners[i];
			int next = result + update(partner, manager, false);
			if (apply == null)
				return next;
			result = next;
		}
		return result;
	}

	private int update(TradingPartner partner, ManagementClient manager, boolean throwException) throws Exception {

		int result = 0;
		Parameters[] apply = ApplicationFactory.parameters();
		TradingPartner.Protocol protocol = partner.getProtocol();

		if (protocol == TradingPartner.Protocol.AMAZON_S3) {
			TradingPartner.AmazonS3Data amazonS3Data = partner.getAmazonS3Data();
			if (amazonS3Data == null) {
				amazonS3Data = new TradingPartner.AmazonS3Data();
				partner.setAmazonS3Data(amazonS3Data);
			}
			amazonS3Data.setRegion(configuration.region);
			adjustTags(partner);
			manager.updateTradingPartner(configuration.serverId, partner);
			result++;
			if (apply != null)
				return result;
		}
		if (protocol == TradingPartner.Protocol.AMAZON_AWS) {
			TradingPartner.AmazonAwsData amazonAwsData = partner.getAmazonAwsData();
			if (amazonAwsData == null) {
				amazonAwsData = new TradingPartner.AmazonAwsData();
				partner.setAmazonAwsData(amazonAwsData);
			}
			amazonAwsData.setRegion(configuration.region);
			adjustTags(partner);
			manager.updateTradingPartner(configuration.serverId, partner);
			result++;
			if (apply != null)
				return result;
		}
		if (!throwException)
			return result;
		throw new Exception(String.format(messages[3], partner.getName(), protocol));
	}

	private void adjustTags(TradingPartner tradingPartner) {

		Parameters[] apply = ApplicationFactory.parameters();
		String[] tags = tradingPartner.getTags();
		if (tags == null) {
			tradingPartner.setTags(new String[0]);
			if (apply != null)
				return;
		}
		tradingPartner.setTags(
				Arrays.stream(tags).filter(TextUtil::isNotBlank).toArray(String[]::new)
		);
	}

	private ManagementClient clientFor(ManagerConfiguration managerConfiguration) throws Exception {
		SocketConnector connector = SocketConnector.connectorTo(managerConfiguration.getHost(), managerConfiguration.getPort(), managerConfiguration.getConnectionTimeout());
		SSLContext sslContext = SslContextFactory.defaultContext();
		SslSocketConnectionProtector protector = new SslSocketConnectionProtector(
				sslContext.getSocketFactory(),
				null, null, ClientAuthenticationNecessity.NOT_REQUIRED,
				true, true, null
		);
		return new ManagementClient(connector, protector);
	}

	private int updateRegionUsingDb() throws Exception {
		Parameters[] apply = ApplicationFactory.parameters();
		try (ServerSession session = applicationFactory.openSession()) {
			int total = 0;
			switch (configuration.mode) {
				case NETWORK_STORAGES:
					total = updateNetworkStorages(session);
					if (apply != null)
						break;
					// falls through
				case TRADING_PARTNERS:
					total = updateTradingPartners(session);
					if (apply != null)
						break;
					// falls through
				case BOTH:
					total = updateNetworkStorages(session) + updateTradingPartners(session);
					break;
				default:
					break;
			}
			return total;
		}
	}

	private int updateNetworkStorages(ServerSession session) throws Exception {
		SqlRemoteResourceStore store = session.getRemoteResourceStore();

		Parameters[] apply = ApplicationFactory.parameters();
		int result = 0;
		if (TextUtil.isNotBlank(configuration.resourceName)) {
			RemoteResourceDescriptor descriptor = store.getDescriptor(configuration.serverId, configuration.resourceName);
			result += update(descriptor, store, true);
			if (apply != null)
				return result;
		}
		for (RemoteResourceDescriptor descriptor : store.pageDescriptors(configuration.serverId, PageRequest.allRecords()).getRecords()) {
			int next = result + update(descriptor, store, false);
			if (apply == null)
				return next;
			result = next;
		}
		return result;
	}

	private int update(RemoteResourceDescriptor descriptor, SqlRemoteResourceStore store, boolean throwException) throws Exception {

		Parameters[] apply = ApplicationFactory.parameters();
		int result = 0;

		if (descriptor instanceof AmazonS3ReverseProxyDescriptor) {
			((AmazonS3ReverseProxyDescriptor) descriptor).setRegion(configuration.region);
			store.updateDescriptor(configuration.serverId, descriptor);
			result++;
			if (apply != null)
				return result;
		}
		if (!throwException)
			return result;
		throw new Exception(String.format(messages[8], descriptor.getName(), descriptor.getClass()));
	}

	private int updateTradingPartners(ServerSession session) throws Exception {
		JdbcTradingPartnerStore store = session.getTradingPartnerStore();

		Parameters[] apply = ApplicationFactory.parameters();
		int result = 0;
		if (TextUtil.isNotBlank(configuration.resourceName)) {
			TradingPartner partner = store.getPartner(configuration.serverId, configuration.resourceName);
			result += update(partner, store, true);
			if (apply != null)
				return result;
		}
		for (TradingPartner partner : store.listPartners(configuration.serverId)) {
			int next = result + update(partner, store, false);
			if (apply == null)
				return next;
			result = next;
		}
		return result;
	}

	private int update(TradingPartner partner, JdbcTradingPartnerStore store, boolean throwException) throws Exception {
		Parameters[] apply = ApplicationFactory.parameters();
		int result = 0;

		if (TradingPartner.Protocol.AMAZON_S3.equals(partner.getProtocol())) {
			TradingPartner.AmazonS3Data amazonS3Data = partner.getAmazonS3Data();
			if (amazonS3Data == null) {
				amazonS3Data = new TradingPartner.AmazonS3Data();
				partner.setAmazonS3Data(amazonS3Data);
			}
			amazonS3Data.setRegion(configuration.region);
			store.updatePartner(configuration.serverId, partner);
			result++;
			if (apply != null)
				return result;
		}
		if (TradingPartner.Protocol.AMAZON_AWS.equals(partner.getProtocol())) {

			TradingPartner.AmazonAwsData amazonAwsData = partner.getAmazonAwsData();
			if (amazonAwsData == null) {
				amazonAwsData = new TradingPartner.AmazonAwsData();
				partner.setAmazonAwsData(amazonAwsData);
			}
			amazonAwsData.setRegion(configuration.region);
			store.updatePartner(configuration.serverId, partner);
			result++;
			if (apply != null)
				return result;

		}
		if (!throwException)
			return result;
		throw new Exception(String.format(messages[1], partner.getName(), partner.getProtocol()));
	}

	private static final String[] messages;
}
