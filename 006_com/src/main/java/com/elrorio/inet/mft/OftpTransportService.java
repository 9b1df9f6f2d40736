package com.elrorio.inet.mft;

import com.elrorio.inet.CertificateVerifiers;
import com.elrorio.inet.FileSignatureVerifier;
import com.elrorio.inet.MessageRecognizers;
import com.elrorio.inet.MessageSerializers;
import com.elrorio.inet.MessageSigners;
import com.elrorio.inet.MessageVerifiers;
import com.elrorio.inet.PayloadMessage;
import com.elrorio.inet.mft.operation.AuthenticationOperations;
import com.elrorio.inet.mft.operation.ConnectionOperationHandler;
import com.elrorio.inet.mft.operation.LaunchManager;
import com.elrorio.inet.mft.operation.LauncherOperation;
import com.elrorio.inet.mft.operation.LauncherOperationFactory;
import com.elrorio.inet.mft.operation.SessionOperationHandler;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TransportServiceSummary;
import com.elrorio.inet.mftserver.operation.key.CertificateType;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.mftserver.operation.HostCertificate;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.mftserver.operation.ServerKey;
import com.elrorio.inet.mftserver.operation.TransportService;
import com.elrorio.util.Clock;
import com.elrorio.util.EventContext;
import com.elrorio.util.Exceptions;
import com.elrorio.util.InlineExecutorService;
import com.elrorio.util.IterationUtils;
import com.elrorio.util.MapBuilder;
import com.elrorio.util.ArrayFormatter;
import com.elrorio.util.Parameters;
import com.elrorio.util.SslThreadFactories;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.Time;
import com.elrorio.util.functor.Equal;
import com.elrorio.util.net.ConnectionIdleService;
import com.elrorio.util.net.MessageConnectionHandler;
import com.elrorio.util.net.MessageConnectionServer;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketAcceptor;
import com.elrorio.util.net.socket.SocketAsyncConnector;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SocketParameters;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.PerfectForwardSecrecyCipherSuiteComparator;
import com.elrorio.util.net.ssl.SslContextFactory;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.service.ServiceException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class OftpTransportService extends AbstractService<MftServer> implements TransportService {

	private final ConnectionHandler transportMode;
	private final String serviceName;
	private final OftpServiceDescriptor descriptor;
	private final Path workDirectory;
	private final ErrorListener sessionPolicy;
	private final LauncherOperationFactory operationFactory;
	private ExecutorService connectionExecutor;
	private ExecutorService retryScheduler;
	private ScheduledExecutorService idleScheduler;
	private MessageConnectionServer<SyncRawConnection, PayloadMessage> connectionServer;
	private Long startedAt;
	private String lastError;
	private static final Time idleTimeout;

	public OftpTransportService( OftpServiceDescriptor descriptor, String serviceName, ConnectionHandler transportMode,ErrorListener sessionPolicy,  LauncherOperationFactory operationFactory, Path workDirectory ) {
		Parameters.assertNotNull( descriptor );
		this.descriptor = descriptor;
		Parameters.assertNotNull( serviceName );
		this.serviceName = serviceName;
		Parameters.assertNotNull( transportMode );
		this.transportMode  = transportMode;
		Parameters.assertNotNull( sessionPolicy );
		this.sessionPolicy = sessionPolicy;
		Parameters.assertNotNull( operationFactory );
		this.operationFactory = operationFactory;
		Parameters.assertNotNull( workDirectory );
		this.workDirectory = workDirectory;
	}

	@Override
	public String getAddressString() {
		return descriptor.getAddress().toString();
	}

	@Override
	public String getServiceType()  {
		return  stringTable[5];
	}

	@Override
	public TransportAddress getBoundAddress() {
		return isStarted() ? connectionServer.boundAddress() : descriptor.getAddress();
	}

	@Override
	public boolean hasKeyAlias( String alias ) {
		return alias.equals( descriptor.getKeyAlias() );
	}

	@Override
	public TransportServiceSummary getServiceSummary() {
		return TransportServiceSummary.infoFor( descriptor );
	}

	@Override
	public boolean isPaused()  {
		return connectionServer.paused();
	}

	@Override
	public void pause() throws ServiceException {
		assertStarted();
		connectionServer.pause();
	}

	@Override
	public void resume() throws ServiceException {
		assertStarted();
		connectionServer.resume();
	}

	@Override
	protected void actualStart() throws Exception  {
		startedAt 	  = Clock.now();
		lastError     = null;

		DomainService domain = this.context.domains.domainFor(serviceName);
		connectionExecutor = transportMode instanceof ProtocolHandshakeHandler
				? Executors.newCachedThreadPool( domain.isSslSupported()
						? SslThreadFactories.named( stringTable[0] )
						: ThreadFactories.named( stringTable[6] ) )
				: new InlineExecutorService();
		idleScheduler      = Executors.newSingleThreadScheduledExecutor(ThreadFactories.named( stringTable[2] ) );
		retryScheduler     = Executors.newSingleThreadScheduledExecutor(ThreadFactories.named( stringTable[4] ) );
		try {
			OftpServiceConfiguration configuration = this.context.oftpConfigurations.configurationFor(serviceName);
			connectionServer = createConnectionServer(configuration);
			MessageConnectionHandler handler = createConnectionHandler(configuration,
																	   transportMode instanceof ProtocolHandshakeHandler && domain.isSslSupported());
			connectionServer.start(handler);
		} catch (Exception ex) {
			lastError = Exceptions.messageOf(ex);
			connectionExecutor.shutdownNow();
			retryScheduler.shutdownNow();
			idleScheduler.shutdownNow();
			throw ex;
		}
	}

	@Override
	protected void actualStop() {
		connectionServer.dispose();
		connectionExecutor.shutdownNow();
		retryScheduler.shutdownNow();
		idleScheduler.shutdownNow();
		lastError     = null;
		startedAt     = null;
	}

	protected MessageConnectionServer<SyncRawConnection, PayloadMessage> createConnectionServer(OftpServiceConfiguration configuration) {
		AsyncConnector connector = transportMode instanceof ProtocolHandshakeHandler
				? createAcceptor( configuration )
				: createConnector( configuration );
		return new MessageConnectionServer<>( connector, stringTable[1], Logger.getLogger( stringTable[3] ) );
	}

	private AsyncConnector<SyncRawConnection> createConnector(OftpServiceConfiguration configuration)  {
		return new SocketAsyncConnector( SocketConnector.connectorTo( descriptor.getAddress(), Time.millis( configuration.getTimeoutMillis() ) ), new InlineExecutorService() );
	}

	protected AsyncConnector<SyncRawConnection> createAcceptor(OftpServiceConfiguration configuration)  {
		return new SocketAcceptor( descriptor.getAddress(), configuration.getBacklog(),
											Time.millis( configuration.getTimeoutMillis() ),
											new SocketParameters( true, null, null, null, null, null, null,
											Time.millis( configuration.getTimeoutMillis() ) ), connectionExecutor );
	}

	private MessageConnectionHandler<SyncRawConnection, PayloadMessage> createConnectionHandler(OftpServiceConfiguration configuration, boolean sslSupported) throws Exception {
		DomainService domain = this.context.domains.domainFor(serviceName);
		ConnectionIdleService service   	       = new ConnectionIdleService( idleScheduler, idleTimeout,
				Time.millis( configuration.getTimeoutMillis() * 2L ) );
		EventContext context                   = domain.getEventContext();
		ConnectionOperationHandler connectionOperationHandler =
				new ConnectionOperationHandler( context, stringTable[5] );
		AuthenticationOperations authOps  = domain.authenticationOperations();
		SessionOperationHandler sessionOperationHandler  = new SessionOperationHandler( domain, stringTable[5],
				this.context.sessionEventDispatcher, this.context.sessionTracker );
		ConnectionProtector protector          = createConnectionProtector( configuration, sslSupported );
		MessageRecognizers recognizers       = new MessageRecognizers();
		MessageSerializers serializers = new MessageSerializers();
		MessageVerifiers verifiers         = new MessageVerifiers();
		FileSignatureVerifier fileSignatureVerifier     = new FileSignatureVerifier();
		MessageSigners signers       = new MessageSigners( null );
		CertificateVerifiers certificateVerifiers = new CertificateVerifiers();
		LauncherOperation launcherOperation = operationFactory.operationFor( serviceName );
		Files.createDirectories( workDirectory );
		MessageListener messageListener                = this.context.messageListeners.listenerFor(domain.getEventContext());
		LaunchManager launchManager = new LaunchManager(this.context.launchQueue, this.context.launchHistory, domain.getEventContext(), messageListener,
				launcherOperation, workDirectory, retryScheduler);
		return new OftpServerSession( descriptor.getIdentificationCode(), service, connectionOperationHandler, authOps,
				sessionOperationHandler, protector, descriptor.isConnectionInitiallySecured(), recognizers, serializers,
				verifiers, fileSignatureVerifier, certificateVerifiers, signers, launchManager, workDirectory, configuration.getMaxDataExchangeBufferSize(),
				configuration.getMaxCredit(), descriptor.isFileEncryptionRequired(), descriptor.isFileSignatureRequired(),
				descriptor.getUnauthenticatedTransferBinding(), configuration.getFileOverwritingPolicy(), launcherOperation, messageListener,
				 transportMode, sessionPolicy, connectionExecutor);
	}

	private ConnectionProtector createConnectionProtector(OftpServiceConfiguration configuration, boolean sslSupported) throws Exception {
		return descriptor.isConnectionInitiallySecured()
				? transportMode instanceof DefaultConnectionHandler
						? new SslSocketConnectionProtector( createSslSocketFactory(), selectEnabledProtocols( configuration ),
																			selectCipherSuites( configuration, sslSupported ), ClientAuthenticationNecessity.REQUIRED,
																				   true, false, null )
						: new KeyStoreConnectionProtector( this.context.keyStore(), descriptor.getKeyAlias(), sslSupported,
																			selectEnabledProtocols( configuration), selectCipherSuites( configuration, sslSupported ),
																			false, false, null )
				: ConnectionProtector.NULL;
	}

	private String[] selectCipherSuites(OftpServiceConfiguration configuration, boolean sslSupported) {
		String[] suites = configuration.getCipherSuites();
		if( !ArrayFormatter.isNotEmpty( suites ) )
			return suites;
		if( sslSupported ) {
			String[] hostSupportedSuites = SslContextFactory.supportedCipherSuites( true );
			suites = IterationUtils.intersection( MapBuilder.listOf( suites ), MapBuilder.listOf( hostSupportedSuites ),
														 new Equal() ).toArray( new String[0] );
		}
		return ArrayFormatter.sorted( suites, new PerfectForwardSecrecyCipherSuiteComparator() );
	}

	private SSLSocketFactory createSslSocketFactory() throws Exception {
		ServerKey serverKey  = this.context.serverKeys.keyFor( descriptor.getKeyAlias() );
		List clientCertificates = this.context.hostCertificates.certificatesOf( CertificateType.CLIENT );
		List<Certificate> certificates = new ArrayList<>( clientCertificates.size() );
		for( Object clientCertificate : clientCertificates ) {
			HostCertificate hostCertificate = (HostCertificate) clientCertificate;
			if( hostCertificate.revoked || hostCertificate.expired() )
				continue;
			certificates.add( hostCertificate.certificate );
		}
		SSLContext sslContext = SslContextFactory.contextFor( serverKey.privateKey, serverKey.certificates, (Certificate[]) certificates.toArray( new Certificate[0] ) );
		return sslContext.getSocketFactory();
	}

	private String[] selectEnabledProtocols(OftpServiceConfiguration configuration) {
		String[] enabledProtocols = configuration.getEnabledProtocols();
		if( enabledProtocols == null || enabledProtocols.length == 0 )
			return this.context.supportedProtocols;
		List<String> protocols = new ArrayList<>( this.context.supportedProtocols.length );
		for( String enabledProtocol : enabledProtocols ) {
			String[] strings = this.context.supportedProtocols;
			if( ArrayFormatter.contains( strings, enabledProtocol ) )
				protocols.add( enabledProtocol );
		}
		return protocols.toArray(new String[0]);
	}

	private static final String[] stringTable;

	// Decodes one length-prefixed chunk of the string table
	private static String decode( String chunk, int key ) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 25;
					break;
				case 1:
					mask = 74;
					break;
				case 2:
					mask = 120;
					break;
				case 3:
					mask = 119;
					break;
				case 4:
					mask = 3;
					break;
				case 5:
					mask = 60;
					break;
				default:
					mask = 50;
					break;
			}
			chars[index] ^= key ^ mask;
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	static {
		String[] strings = new String[7];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = 25;
		int position = -1;
		int key = 107;
		boolean secondPart = false;
		while (true) {
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			strings[count++] = decode(chunk, key);
			if ((position += chunkLength) < length) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			encoded = "";
			length = encoded.length();
			chunkLength = 4;
			position = -1;
			key = 93;
		}
		stringTable = strings;
		idleTimeout = Time.minutes(1L);
	}
}
