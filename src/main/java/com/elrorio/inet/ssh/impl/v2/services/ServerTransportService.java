/*
 * Server-side SSH transport: it accepts a version 2 session, sets up its message channel,
 * assemblers and handlers, announces the session and starts key exchange. computeAlgorithms picks
 * one algorithm per category from the two KEXINIT messages. The create methods then build the
 * cipher, MAC and compression for each direction from those stored choices. A client's service
 * request is served once, from the services registered with bindService.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.protocol.SessionService;
import com.elrorio.inet.ssh.impl.common.Cipher;
import com.elrorio.inet.ssh.impl.common.CipherFactory;
import com.elrorio.inet.ssh.impl.common.Compression;
import com.elrorio.inet.ssh.impl.common.CompressionFactory;
import com.elrorio.inet.ssh.impl.common.Mac;
import com.elrorio.inet.ssh.impl.common.MacFactory;
import com.elrorio.inet.ssh.impl.common.ProtocolVersion;
import com.elrorio.inet.ssh.impl.common.SessionOptions;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.common.StartProtocolVersionRequest;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgServiceAcceptAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgServiceRequestAssembler;
import com.elrorio.inet.ssh.impl.v2.common.AbstractTransportService;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexinit;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgServiceAccept;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgServiceRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.HandleException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ServerTransportService extends AbstractTransportService implements StartProtocolVersionRequest.Handler, SshMsgServiceRequest.Handler {

	// protected class members
    protected static final SshMsgAssembler[] ADDITIONAL_ASSEMBLERS = new SshMsgAssembler[]{
        new SshMsgServiceRequestAssembler(),
        new SshMsgServiceAcceptAssembler()};
	/**
	 * Session option set once a service is accepted; while it is present, any later service
	 * request is treated as a protocol error.
	 */
	protected static final String SERVICE_STARTED_KEY = "service.started";

	// private instance members
	private final Map services = new HashMap();


	public ServerTransportService(Class[] classes) {
		super(classes);
	}

	public void bindService(String serviceName, SessionService service) {
		Assert.notNull(serviceName);
		Assert.notNull(service);
		services.put(serviceName, service);
	}

	public void unbindService(String serviceName) {
		services.remove(serviceName);
	}

	public SessionService getService(String serviceName) {
		return (SessionService) services.get(serviceName);
	}

	public String[] getServices() {
		Collection collection = services.keySet();
		return (String[]) collection.toArray(new String[collection.size()]);
	}

	/**
	 * When supports rejects the remote version, nothing happens and the request stays unhandled.
	 * Otherwise the channel is created before assemblers and handlers are bound, and
	 * SessionCreatedEvent is fired before key exchange starts.
	 */
	public void handle(StartProtocolVersionRequest request) {
		Session session = request.getSession();
		if (supports(session)) {
			initMessageChannel(session);
			bindMessageAssemblers(session);
			bindSessionEvents(session);
			new SessionCreatedEvent(this, session).fire();
			startKeyExchange(session);
			request.setHandled();
		}
	}

	public void handle(SshMsgServiceRequest request) {
		Session session = request.getSession();
		// A request is taken only while no service has started and no key exchange is flagged as
		// in progress; otherwise the session is disconnected with a protocol error. The accept is
		// sent before the service binds, and the started flag is set only on success, so an
		// unknown name disconnects without setting it.
		if (null == session.getOption(SERVICE_STARTED_KEY) && null == session.getOption("kex.inprogress")) {
			SessionService service = (SessionService) services.get(request.getServiceNameString());
			if (null != service) {
				new SshMsgServiceAccept(session,
										request.getServiceNameString()).send();
				service.bind(session);
				session.setOption(SERVICE_STARTED_KEY, Boolean.TRUE);
			} else {
				disconnect(session,
						   7,
						   "Service not supported.");
			}
			request.setHandled();
		} else {
			disconnect(session,
					   2,
					   "Protocol error.");
			request.setHandled();
		}
	}

	protected boolean supports(Session session) {
		try {
			ProtocolVersion version = SessionOptions.getRemoteVersion(session);
			// Accepts major version 2 and the compatibility version 1.99: for example 2.0 and 1.99
			// pass, 1.5 fails. A HandleException while reading the version also counts as
			// unsupported.
			return 2 == version.getMajor() || version.getMajor() == 1 && version.getMinor() == 99;
		} catch (HandleException ex) {
			return false;
		}
	}

	protected void bindMessageAssemblers(Session session) {
		bindMessageAssemblers(session, ASSEMBLERS);
        bindMessageAssemblers(session, ADDITIONAL_ASSEMBLERS);
	}

	protected void bindSessionEvents(Session session) {
		super.bindSessionEvents(session);
		session.bind((null == classSshMsgServiceRequest ? (classSshMsgServiceRequest = loadClass("com.elrorio.inet.ssh.impl.v2.messages.SshMsgServiceRequest")) : classSshMsgServiceRequest), this);
	}

	/**
	 * Passes the client's list first and the server's second, because the remote side is the
	 * client. The boolean is true for every algorithm category and false only for the two language
	 * lists.
	 */
	protected void computeAlgorithms(Session session) {
		SshMsgKexinit local = (SshMsgKexinit) session.getOption("kex.init.message.local");
		SshMsgKexinit remote = (SshMsgKexinit) session.getOption("kex.init.message.remote");
		session.setOption("algorithm.kex", findCommonAlgorithm(remote.getKexAlgorithmsList(), local.getKexAlgorithmsList(), true));
		session.setOption("algorithm.host.key", findCommonAlgorithm(remote.getServerHostKeyAlgorithmsList(), local.getServerHostKeyAlgorithmsList(), true));
		session.setOption("algorithm.encryption.cs", findCommonAlgorithm(remote.getClientServerEncryptionAlgorithmsList(), local.getClientServerEncryptionAlgorithmsList(), true));
		session.setOption("algorithm.encryption.sc", findCommonAlgorithm(remote.getServerClientEncryptionAlgorithmsList(), local.getServerClientEncryptionAlgorithmsList(), true));
		session.setOption("algorithm.mac.cs", findCommonAlgorithm(remote.getClientServerMacAlgorithmsList(), local.getClientServerMacAlgorithmsList(), true));
		session.setOption("algorithm.mac.sc", findCommonAlgorithm(remote.getServerClientMacAlgorithmsList(), local.getServerClientMacAlgorithmsList(), true));
		session.setOption("algorithm.compression.cs", findCommonAlgorithm(remote.getClientServerCompressionAlgorithmsList(), local.getClientServerCompressionAlgorithmsList(), true));
		session.setOption("algorithm.compression.sc", findCommonAlgorithm(remote.getServerClientCompressionAlgorithmsList(), local.getServerClientCompressionAlgorithmsList(), true));
		session.setOption("lang.cs", findCommonAlgorithm(remote.getClientServerLanguagesList(), local.getClientServerLanguagesList(), false));
		session.setOption("lang.sc", findCommonAlgorithm(remote.getServerClientLanguagesList(), local.getServerClientLanguagesList(), false));
	}

	/**
	 * Incoming means client to server here: the key uses letter 'C' and the IV letter 'A', with
	 * lengths taken from the chosen factory, while outgoing uses 'D' and 'B'. The stored algorithm
	 * name must be a key in ciphers for a factory to be found.
	 */
	protected Cipher createIncomingCipher(Session session) {
		String algorithm = (String) session.getOption("algorithm.encryption.cs");
		CipherFactory factory = (CipherFactory) ciphers.get(algorithm);
		byte[] key = createKey(session, factory.getKeyLength(), 'C');
		byte[] iv = createKey(session, factory.getBlockLength(), 'A');
		return factory.createDecipher(key, iv);
	}

	protected Cipher createOutgoingCipher(Session session) {
		String algorithm = (String) session.getOption("algorithm.encryption.sc");
		CipherFactory factory = (CipherFactory) ciphers.get(algorithm);
		byte[] key = createKey(session, factory.getKeyLength(), 'D');
		byte[] iv = createKey(session, factory.getBlockLength(), 'B');
		return factory.createEncipher(key, iv);
	}

	/**
	 * MAC keys follow the same split: 'E' derives the client-to-server key and 'F' the
	 * server-to-client key, each sized by its factory.
	 */
	protected Mac createIncomingMac(Session session) {
		String algorithm = (String) session.getOption("algorithm.mac.cs");
		MacFactory factory = (MacFactory) macs.get(algorithm);
		byte[] key = createKey(session, factory.getKeyLength(), 'E');
		return factory.create(key);
	}

	protected Mac createOutgoingMac(Session session) {
		String algorithm = (String) session.getOption("algorithm.mac.sc");
		MacFactory factory = (MacFactory) macs.get(algorithm);
		byte[] key = createKey(session, factory.getKeyLength(), 'F');
		return factory.create(key);
	}

	/**
	 * Compression needs no key material, only the name negotiated for each direction.
	 */
	protected Compression createIncomingCompression(Session session) {
		String algorithm = (String) session.getOption("algorithm.compression.cs");
		CompressionFactory factory = (CompressionFactory) compressions.get(algorithm);
		return factory.createDecompressor();
	}

	protected Compression createOutgoingCompression(Session session) {
		String algorithm = (String) session.getOption("algorithm.compression.sc");
		CompressionFactory factory = (CompressionFactory) compressions.get(algorithm);
		return factory.createCompressor();
	}

	// resolves an event class by name for session binding
	private static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			NoClassDefFoundError error = new NoClassDefFoundError();
			error.initCause(e);
			throw error;
		}
	}

	private static Class classSshMsgServiceRequest;

}
