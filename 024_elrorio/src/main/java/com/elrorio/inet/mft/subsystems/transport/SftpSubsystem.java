package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ConnectionBinder;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.filetransfer.ConfigurationListRequest;
import com.elrorio.inet.filetransfer.ConfigurationRequest;
import com.elrorio.inet.filetransfer.KeyPairRequest;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpAlgorithms;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractDomainServiceManager;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.inet.scp.CommandLine;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.messages.MessageCodec;
import com.elrorio.inet.sftp.impl.v1.ServiceFactory1;
import com.elrorio.inet.sftp.impl.v2.ServiceFactory2;
import com.elrorio.inet.sftp.impl.v3.ServiceFactory3;
import com.elrorio.inet.ssh.impl.ServerProtocolService;
import com.elrorio.inet.ssh.impl.common.CipherFactory;
import com.elrorio.inet.ssh.impl.common.CompressionFactory;
import com.elrorio.inet.ssh.impl.common.MacFactory;
import com.elrorio.inet.ssh.impl.common.ProtocolVersion;
import com.elrorio.inet.ssh.impl.common.StartProtocolVersionRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgDebug;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgDisconnect;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgIgnore;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexdhInit;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexdhReply;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexinit;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgNewkeys;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUnimplemented;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUnknown;
import com.elrorio.inet.ssh.impl.v2.services.CommandLineExecutor;
import com.elrorio.inet.ssh.impl.v2.services.ConnectionService;
import com.elrorio.inet.ssh.impl.v2.services.DSAFormatService;
import com.elrorio.inet.ssh.impl.v2.services.HostKeyService;
import com.elrorio.inet.ssh.impl.v2.services.PasswordAndPublicKeyAuthenticationService;
import com.elrorio.inet.ssh.impl.v2.services.PasswordAuthenticationService;
import com.elrorio.inet.ssh.impl.v2.services.PasswordOrPublicKeyAuthenticationService;
import com.elrorio.inet.ssh.impl.v2.services.PublickeyAuthenticationService;
import com.elrorio.inet.ssh.impl.v2.services.RSAFormatService;
import com.elrorio.inet.ssh.impl.v2.services.ServerAuthenticationService;
import com.elrorio.inet.ssh.impl.v2.services.ServerTransportService;
import com.elrorio.inet.ssh.impl.v2.services.SessionChannelService;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.service.Service;

import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class SftpSubsystem extends AbstractDomainServiceManager {
	private static final Class[] messageClasses = {
		SshMsgDebug.class,
		SshMsgDisconnect.class,
		SshMsgIgnore.class,
		SshMsgKexdhInit.class,
		SshMsgKexdhReply.class,
		SshMsgKexinit.class,
		SshMsgNewkeys.class,
		SshMsgUnimplemented.class,
		SshMsgUnknown.class
	};
	
	private static final CommandLine.Formatter formatter = new CommandLine.Formatter(false);
	private static final DataCodec<Message> messageCodec = new MessageCodec();
	private static final int DEFAULT_BUFFER_SIZE = 131072;
	
	private final Map<String, ConnectionBinder> kexFactories;
	private final Map<String, CipherFactory> cipherFactories;
	private final Map<String, MacFactory> macFactories;
	private final Map<String, CompressionFactory> compressionFactories;
	private final ExecutorService executor;
	private static final String[] encodedStrings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
    };
	
	public SftpSubsystem(final String name, final SubsystemContext context, final Configuration configuration, final Map<String, ConnectionBinder> kexFactories, final Map<String, CipherFactory> cipherFactories, final Map<String, MacFactory> macFactories, final Map<String, CompressionFactory> compressionFactories, final ExecutorService executor) {
		super(encodedStrings[3], name, context, configuration);
		
		Assert.notNull(kexFactories);
		this.kexFactories = kexFactories;
		
		Assert.notNull(cipherFactories);
		this.cipherFactories = cipherFactories;
		
		Assert.notNull(macFactories);
		this.macFactories = macFactories;
		
		Assert.notNull(compressionFactories);
		this.compressionFactories = compressionFactories;
		
		Assert.notNull(executor);
		this.executor = executor;
	}
	
	public synchronized void handle(final ConfigurationRequest request, EventContext ctx) throws Request.RequestException {
		Configuration configuration = request.getConfiguration();
		if (SftpConfiguration.class != configuration.getClass()) {
			return;
		}
		
		EventContext context = request.getContext();
		
		SftpConfiguration sftpConfiguration = (SftpConfiguration)configuration;
		
		try {
			saveConfiguration(context.getName(), sftpConfiguration);
			
			configurations.put(context.getName(), sftpConfiguration);
			
			refreshServices(context);
		} catch (Exception ex) {
			throw new Request.RequestException(request, ex);
		}
	}
	
	@Override
	public void handle10(ConfigurationListRequest request, EventContext context) {
		super.handle10(request, context);
		request.addConfiguration(buildAlgorithms());
	}
	
	@Override
	protected boolean isPermitted(ServiceDescriptor descriptor) {
		return SftpServiceDescriptor.class == descriptor.getClass();
	}
	
	@Override
	protected Service<EventContext> createService(ServiceDescriptor descriptor, EventContext context) throws Exception {
		boolean b = ScpCommandLineExecutor.verbose;
		SftpServiceDescriptor sftpDescriptor = (SftpServiceDescriptor)descriptor;
		SftpConfiguration sftpConfiguration = (SftpConfiguration)getConfiguration(context.getName());
		
		CommonEventContext serviceCtx = new CommonEventContext();
		
		ServerProtocolService serverProtocolService = createProtocolService(sftpConfiguration);
		
		ServerTransportService serverTransportService = createTransportService(sftpDescriptor, sftpConfiguration);
		ServerAuthenticationService serverAuthenticationService = createAuthenticationService(sftpDescriptor, sftpConfiguration);
		ConnectionService connectionService = createConnectionService();
		SessionChannelService sessionChannelService = createSessionChannelService();
		com.elrorio.inet.sftp.impl.ServerProtocolService sftpProtocolService = createSftpProtocolService();
		
		CommandLineExecutor commandLineExecutor = createCommandLineExecutor(context, sftpConfiguration);
		
		serverProtocolService.bind(StartProtocolVersionRequest.class, serverTransportService);
		serverTransportService.bindService(encodedStrings[0], serverAuthenticationService);
		serverAuthenticationService.bindService(encodedStrings[2], connectionService);
		connectionService.bindService(sessionChannelService);
		sessionChannelService.bindSubsystem(encodedStrings[1], sftpProtocolService);
		sessionChannelService.setCommandLineExecutor(commandLineExecutor);
		
		
		MultiProtocolTransportService transportService = new MultiProtocolTransportService(
			sftpDescriptor.getHost(),
			sftpDescriptor.getPort(),
			sftpConfiguration.getReceiveBufferSize(),
			sftpConfiguration.getSendBufferSize(),
			serviceCtx,
			serverProtocolService,
			sftpProtocolService
		);
		if (b) {
			AbstractEvent.flag = !AbstractEvent.flag;
		}
		return transportService;
	}
	
	private com.elrorio.inet.sftp.impl.ServerProtocolService createSftpProtocolService() {
		com.elrorio.inet.sftp.impl.ServerProtocolService protocolService = new com.elrorio.inet.sftp.impl.ServerProtocolService();
		protocolService.bind(com.elrorio.inet.sftp.impl.common.StartProtocolVersionRequest.class, ServiceFactory1.getServiceInstance());
		protocolService.bind(com.elrorio.inet.sftp.impl.common.StartProtocolVersionRequest.class, ServiceFactory2.getServiceInstance());
		protocolService.bind(com.elrorio.inet.sftp.impl.common.StartProtocolVersionRequest.class, ServiceFactory3.getServiceInstance());
		return protocolService;
	}
	
	private CommandLineExecutor createCommandLineExecutor(EventContext context, SftpConfiguration configuration) {
		int sendBufferSize = configuration.getSendBufferSize() != null ? configuration.getSendBufferSize() : DEFAULT_BUFFER_SIZE;
		int receiveBufferSize = configuration.getReceiveBufferSize() != null ? configuration.getReceiveBufferSize() : DEFAULT_BUFFER_SIZE;
		return new ScpCommandLineExecutor(context, formatter, messageCodec, executor, Math.max(sendBufferSize, receiveBufferSize));
	}
	
	private SessionChannelService createSessionChannelService() {
		return new SessionChannelService();
	}
	
	private ConnectionService createConnectionService() {
		return new ConnectionService();
	}
	
	private ServerAuthenticationService createAuthenticationService(SftpServiceDescriptor serviceDescriptor, SftpConfiguration configuration) throws Exception {
		String authenticationType = serviceDescriptor.getAuthenticationType();
		String authBanner = configuration.getAuthBanner();
		
		if (encodedStrings[7].equalsIgnoreCase(authenticationType)) {
			return new PasswordAuthenticationService(authBanner);
		} else if (encodedStrings[9].equalsIgnoreCase(authenticationType)) {
			return new PublickeyAuthenticationService(authBanner);
		} else if (encodedStrings[8].equalsIgnoreCase(authenticationType)) {
			return new PasswordOrPublicKeyAuthenticationService(authBanner);
		} else if (encodedStrings[10].equalsIgnoreCase(authenticationType)) {
			return new PasswordAndPublicKeyAuthenticationService(authBanner);
		}
		return new PasswordAuthenticationService(authBanner);
	}
	
	private ServerTransportService createTransportService(final SftpServiceDescriptor serviceDescriptor, final SftpConfiguration configuration) throws Exception {
		ServerTransportService transportService = new ServerTransportService(messageClasses);
		addHostKeyService(transportService, serviceDescriptor);
		addKexServices(transportService, configuration);
		addCipherServices(transportService, configuration);
		addMacServices(transportService, configuration);
		addCompressionServices(transportService, configuration);
		transportService.bind(ItemEvent2.class, new RSAFormatService(encodedStrings[4]));
		transportService.bind(ItemEvent2.class, new DSAFormatService(encodedStrings[4]));
		return transportService;
	}
	
	private ServerProtocolService createProtocolService(final SftpConfiguration configuration) throws Exception {
		return new ServerProtocolService(configuration.getConnectionTimeout(), configuration.getStartupBanner(), new ProtocolVersion(2, 0, configuration.getSoftwareVersion(), null));
	}
	
	private SftpAlgorithms buildAlgorithms() {
		Collection<String> keyExchange = kexFactories.keySet();
		Collection<String> cipher = cipherFactories.keySet();
		Collection<String> mac = macFactories.keySet();
		Collection<String> compression = compressionFactories.keySet();
		
		return new SftpAlgorithms(
			keyExchange.toArray(new String[keyExchange.size()]),
			cipher.toArray(new String[cipher.size()]),
			mac.toArray(new String[mac.size()]),
			compression.toArray(new String[compression.size()])
		);
	}
	
	private void addHostKeyService(final ServerTransportService transport, final SftpServiceDescriptor descriptor) throws Exception {
		KeyPairRequest kpRequest = new KeyPairRequest(descriptor.getKeyAlias());
		EventContext ctx = (EventContext)this.context;
		KeyPairRequest request = (KeyPairRequest)ctx.post(kpRequest);
		KeyPair keyPair = request.getKeyPair();
		String service = keyPair.getPublic() instanceof RSAPublicKey ? encodedStrings[6] : encodedStrings[5];
		transport.addKeyService(service, new HostKeyService(keyPair));
	}
	
	private void addKexServices(ServerTransportService transportService, SftpConfiguration configuration) {
		boolean b = ScpCommandLineExecutor.verbose;
		List<String> bound = CollectionTools.newLinkedList();
		String[] supportedKexes = configuration.getSupportedKexes();
		int length = supportedKexes.length;
		
		for (int i = 0; i < length; ++i) {
			String supportedKex = supportedKexes[i];
			
			ConnectionBinder factory = kexFactories.get(supportedKex);
			if (factory != null) {
				transportService.addKexService(supportedKex, factory);
				bound.add(supportedKex);
			}
			if (b) break;
		}
		transportService.setKexSequence(bound.toArray(new String[bound.size()]));
	}
	
	private void addCipherServices(ServerTransportService transportService, SftpConfiguration configuration) {
		boolean b = ScpCommandLineExecutor.verbose;
		List<String> bound = CollectionTools.newLinkedList();
		
		String[] supportedCiphers = configuration.getSupportedCiphers();
		int length = supportedCiphers.length;
		
		for (int i = 0; i < length; ++i) {
			String supportedCipher = supportedCiphers[i];
			CipherFactory factory = cipherFactories.get(supportedCipher);
			if (factory != null) {
				transportService.addCipher(supportedCipher, factory);
				bound.add(supportedCipher);
			}
			if (b) break;
		}
		transportService.setCipherSequence(bound.toArray(new String[bound.size()]));
	}
	
	private void addMacServices(ServerTransportService transportService, SftpConfiguration configuration) {
		boolean b = ScpCommandLineExecutor.verbose;
		List<String> bound = CollectionTools.newLinkedList();
		
		String[] supportedMacs = configuration.getSupportedMacs();
		int length = supportedMacs.length;
		
		for (int i = 0; i < length; ++i) {
			String supportedMac = supportedMacs[i];
			MacFactory factory = macFactories.get(supportedMac);
			if (factory != null) {
				transportService.addMac(supportedMac, factory);
				bound.add(supportedMac);
			}
			if (b) break;
		}
		transportService.setMacSequence(bound.toArray(new String[bound.size()]));
	}
	
	private void addCompressionServices(ServerTransportService transportService, SftpConfiguration configuration) {
		boolean b = ScpCommandLineExecutor.verbose;
		List<String> bound = CollectionTools.newLinkedList();
		
		String[] supportedCompressions = configuration.getSupportedCompressions();
		int length = supportedCompressions.length;
		
		for (int i = 0; i < length; ++i) {
			String supportedCompression = supportedCompressions[i];
			CompressionFactory factory = compressionFactories.get(supportedCompression);
			if (factory != null) {
				transportService.addCompression(supportedCompression, factory);
				bound.add(supportedCompression);
			}
			if (b) break;
		}
		transportService.setCompressionSequence(bound.toArray(new String[bound.size()]));
	}
	
	private void refreshServices(EventContext context) throws Exception {
		boolean b = ScpCommandLineExecutor.verbose;
		Map<ServiceDescriptor, Service<EventContext>> stringMapMap = services.get(context.getName());
		if (stringMapMap == null) {
			return;
		}
		
		for (Map.Entry<ServiceDescriptor, Service<EventContext>> serviceDescriptorServiceEntry : stringMapMap.entrySet()) {
			SftpServiceDescriptor serviceDescriptor = (SftpServiceDescriptor)serviceDescriptorServiceEntry.getKey();
			Service<EventContext> service = (Service<EventContext>)serviceDescriptorServiceEntry.getValue();
			service.dispose();
			
			Service newInstance = createService(serviceDescriptor, context);
			serviceDescriptorServiceEntry.setValue(newInstance);
			if (b) break;
		}
	}
	
	private static char[] toXorChars(String str) {
    	final char[] chars = str.toCharArray();
    	if (chars.length < 2) {
    		chars[0] ^= 0x49;
    	}
    	return chars;
    }
    
    // Reverses the XOR obfuscation of the string constants using a five-character key
    private static String decodeString(final char[] chars) {
    	for (int i = 0; i < chars.length; i++) {
    		switch (i % 5) {
    		case 0:
    			chars[i] ^= '7';
    			break;
    		case 1:
    			chars[i] ^= 'D';
    			break;
    		case 2:
    			chars[i] ^= '\u001e';
    			break;
    		case 3:
    			chars[i] ^= '%';
    			break;
    		default:
    			chars[i] ^= 'I';
			}
    	}
    	return new String(chars).intern();
    }
}
