package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.ActionHandler;
import com.elrorio.inet.ChannelEventHandler2;
import com.elrorio.inet.ClientListener;
import com.elrorio.inet.Event2;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.HandlerEventListener;
import com.elrorio.inet.ResultEvent3;
import com.elrorio.inet.Session;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.util.PortRange$Delegate;
import com.elrorio.inet.vfs.AccountPersistenceDelegate;
import com.elrorio.inet.vfs.GroupPersistenceDelegate;
import com.elrorio.util.Assert;
import com.elrorio.util.Sequence;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.keystore.files.jce.JCE;
import com.elrorio.util.net.ssl.SSLContextTools;
import com.elrorio.util.serialization.FileSource;
import com.elrorio.util.serialization.xml.XMLSerializer;

import java.security.KeyStore;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

/**
 * A class which provides common functionality for manager services.
 */
public abstract class AbstractManagerService implements GetIdRequest$Handler, HandlerEventListener, ActionHandler,
		ChannelEventHandler2, ClientListener
{
	/** Key for message channel stored in the session context */
	protected static final String MESSAGE_CHANNEL_KEY;

	/** Key for id sequence stored in the session context */
	protected static final String ID_SEQUENCE_KEY;

	/** Assemblers used to assemble and disassemble ManagerMsg instances */
	protected static final ManagerMsgAssembler[] ASSEMBLERS;

	/** Manager context */
	protected final EventContext context;

	/** SSL context created from the key store */
	protected final SSLContext sslContext;

	/** Manager configuration */
	protected ManagerConfiguration configuration;

	/** If true, log all messages sent and received */
	protected boolean logMessages;

	/** Used for logging */
	protected final Logger logger;

	private static final String[] messageStrings;
	static {
		MESSAGE_CHANNEL_KEY = decodeString(toXorChars(""));
		ID_SEQUENCE_KEY = decodeString(toXorChars(""));
		messageStrings = new String[] {
			decodeString(toXorChars("")), //0
			decodeString(toXorChars("")), //1
			decodeString(toXorChars("")), //2
			decodeString(toXorChars("")), //3
			decodeString(toXorChars("")), //4
			decodeString(toXorChars("")) //5
		};
		ASSEMBLERS = new ManagerMsgAssembler[] {
			new HelloMsgAssembler(),
			new PasswordMsgAssembler(),
			new OkMsgAssembler(),
			new ErrorMsgAssembler()
		};
		XMLSerializer.registerDelegate(new PortRange$Delegate());
		XMLSerializer.registerDelegate(new AccountPersistenceDelegate());
		XMLSerializer.registerDelegate(new GroupPersistenceDelegate());
	}

	/**
	 * Creates a new instance.
	 *
	 * @param  context Reference to the manager context
	 * @param  keyStorePath path to key store file
	 * @param  keyStorePassword key store password
	 * @param  configuration Manager configuration
	 *
	 * @throws Exception if key store cannot be read or ssl context cannot be created
	 */
	public AbstractManagerService(EventContext context, String keyStorePath, String keyStorePassword,
			ManagerConfiguration configuration) throws Exception
	{
		int msgCount = ManagerMsg.MESSAGE_COUNTER;
		
		Assert.notNull(context);
		this.context = context;

		KeyStore keyStore = (KeyStore)JCE.keyStoreFile(new FileSource(keyStorePath), keyStorePassword).read();
		sslContext = SSLContextTools.createContext(
			messageStrings[0], keyStore, keyStorePassword, SSLContextTools.DEFAULT_PARAMETERS, false
		);

		Assert.notNull(configuration);
		this.configuration = configuration;
		logger = Logger.getLogger(messageStrings[1]);
		logMessages = this.configuration.getDebug();
		
		if (AbstractEvent.useSwapPending) {
			msgCount++;
			ManagerMsg.MESSAGE_COUNTER = msgCount;
		}
	}

	public void handle(GetIdRequest e) {
		Sequence idSequence = (Sequence)e.getSession().getAttribute(ID_SEQUENCE_KEY);
		e.setId(idSequence.nextValue());
	}

	public void handle(HandlerEvent e) {
		Session session = e.getSession();
		try {
			MessageChannel messageChannel = (MessageChannel)session.getAttribute(MESSAGE_CHANNEL_KEY);
			messageChannel.writeMessage((ManagerMsg)e.getSource());
			new Event2(session, e.getSource()).fire();
			e.setHandled();
		} catch (Throwable t) {
			logger.log(Level.WARNING, messageStrings[4], t);
			session.close();
		}
	}

	public void handle(ResultEvent3 e) {
		Session session = e.getSession();
		try {
			MessageChannel messageChannel = (MessageChannel)session.getAttribute(MESSAGE_CHANNEL_KEY);
			ManagerMsg message = messageChannel.readMessage(session);
			new SessionEvent(session, message).fire();
			e.setResult(message);
		} catch (Throwable t) {
			logger.log(Level.WARNING, messageStrings[3], t);
			session.close();
		}
	}

	public void handle(Event2 e) {
		if (logMessages)
			logger.log(Level.FINE, messageStrings[2] + e.getMessage());
	}

	public void handle(SessionEvent e) {
		if (logMessages)
			logger.log(Level.FINE, messageStrings[5] + e.getTarget());
	}

	/**
	 * Initialize a message channel.
	 *
	 * @param session Session for which to initialize the message channel
	 */
	protected void initMessageChannel(Session session) {
		MessageChannel messageChannel = new MessageChannel();
		session.setAttribute(MESSAGE_CHANNEL_KEY, messageChannel);
	}

	/**
	 * Bind handled events to the session so we can handle them.
	 *
	 * @param session Session for which to bind handled events
	 */
	protected void bindSessionEvents(Session session) {
		session.bind(GetIdRequest.class, this);
		session.bind(HandlerEvent.class, this);
		session.bind(ResultEvent3.class, this);
		session.bind(Event2.class, this);
		session.bind(SessionEvent.class, this);
	}

	/**
	 * Bind message assemblers to the session so we can use them.
	 *
	 * @param session Session for which to bind message assemblers
	 */
	protected void bindMessageAssemblers(Session session, ManagerMsgAssembler[] assemblers) {
		int msgCount = ManagerMsg.MESSAGE_COUNTER;
		
		for (int i = 0; i < assemblers.length; i++) {
			ManagerMsgAssembler assembler = assemblers[i];
			session.setAttribute(new Integer(assembler.getMessageType()), assembler);
			session.setAttribute(assembler.getMessageClass(), assembler);
			
			if (msgCount != 0)
				break;
		}
	}
	
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 'c';
		return chars;
	}

	private static String decodeString(char[] nChars) {
		int n;
		for (int i = 0, sz = n = nChars.length; i < sz; n = sz = n) {
			int xor;
			switch (i % 5) {
				case 0:
					xor = 's';
					break;
				case 1:
					xor = 'j';
					break;
				case 2:
					xor = 'o';
					break;
				case 3:
					xor = 0x15;
					break;
				default:
					xor = 'c';
			}
			nChars[i] ^= xor;
			i++;
		}
		return new String(nChars).intern();
	}
}
