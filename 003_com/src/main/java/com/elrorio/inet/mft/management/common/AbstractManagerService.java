package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.Create;
import com.elrorio.inet.CreateHandler;
import com.elrorio.inet.MessageReadEvent;
import com.elrorio.inet.MessageReadHandler;
import com.elrorio.inet.MessageWrittenEvent;
import com.elrorio.inet.MessageWrittenHandler;
import com.elrorio.inet.WriteMessageRequest;
import com.elrorio.inet.WriteMessageRequestHandler;
import com.elrorio.inet.util.PortRange;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.OrderedPropertyPersistenceDelegate;
import com.elrorio.inet.vfs.VfsPersistenceDelegate;
import com.elrorio.util.Assert;
import com.elrorio.util.Sequence;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.keystore.files.jce.JCE;
import com.elrorio.util.net.ssl.SSLContextTools;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.xml.XMLDataWriter;

import java.security.KeyStore;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

public abstract class AbstractManagerService
  implements GetIdRequest.Handler,
    WriteMessageRequestHandler,
    CreateHandler,
    MessageWrittenHandler,
    MessageReadHandler {

  protected static final String MESSAGE_CHANNEL_KEY = decodeToString(encodeToChars(""));
  protected static final String ID_SEQUENCE_KEY = decodeToString(encodeToChars(""));
  private static final String[] stringTable = {
    decodeToString(encodeToChars("")),
    decodeToString(encodeToChars("")),
    decodeToString(encodeToChars("")),
    decodeToString(encodeToChars("")),
    decodeToString(encodeToChars("")),
    decodeToString(encodeToChars("")),
  };
  protected static final ManagerMsgAssembler[] ASSEMBLERS;

  static {
    ASSEMBLERS = new ManagerMsgAssembler[] {
      new HelloMsgAssembler(),
      new PasswordMsgAssembler(),
      new OkMsgAssembler(),
      new ErrorMsgAssembler(),
    };
    XMLDataWriter.registerDelegate(PortRange.class, new PortRange.Delegate());
    XMLDataWriter.registerDelegate(Account.class, new OrderedPropertyPersistenceDelegate());
    XMLDataWriter.registerDelegate(Group.class, new VfsPersistenceDelegate());
  }

  protected final EventContext context;
  protected final SSLContext sslContext;
  protected ManagerConfiguration configuration;
  protected boolean logMessages;
  protected final Logger logger;

  public AbstractManagerService(EventContext context, String keyStoreFile, String keyStorePassword, ManagerConfiguration configuration) throws Exception {
    Assert.notNull(context);
    this.context = context;

    KeyStore keyStore = (KeyStore)JCE.keyStoreFile(new FileSource(keyStoreFile), keyStorePassword).read();

    sslContext = SSLContextTools.createContext(stringTable[5], keyStore, keyStorePassword, SSLContextTools.DEFAULT_PARAMETERS, false);

    Assert.notNull(configuration);
    this.configuration = configuration;

    logger = Logger.getLogger(stringTable[4]);
    logMessages = this.configuration.getDebug();
  }

  public void handle(GetIdRequest req) {
    req.setId(nextOutgoingId(req.getConnection()));
  }

  public void handle(WriteMessageRequest evt) {
    Connection2 conn = evt.getConnection();

    try {
      MessageChannel msgChannel = (MessageChannel)conn.getAttribute(MESSAGE_CHANNEL_KEY);
      msgChannel.writeMessage((ManagerMsg)evt.getMessage());
      new MessageWrittenEvent(conn, evt.getMessage()).fire();
      evt.setHandled();
    }
    catch (Throwable e) {
      logger.log(Level.WARNING, stringTable[1], e);
      conn.close();
    }
  }

  public void handle(Create req) {
    Connection2 conn = req.getConnection();

    try {
      MessageChannel msgChannel = (MessageChannel)conn.getAttribute(MESSAGE_CHANNEL_KEY);
      ManagerMsg msg = msgChannel.readMessage(conn);
      new MessageReadEvent(conn, msg).fire();
      req.setMessage(msg);
    }
    catch (Throwable e) {
      logger.log(Level.WARNING, stringTable[2], e);
      conn.close();
    }
  }

  public void handle(MessageWrittenEvent evt) {
    if(logMessages) {
      logger.log(Level.FINE, stringTable[3] + evt.getMessage());
    }
  }

  public void handle(MessageReadEvent evt) {
    if(logMessages) {
      logger.log(Level.FINE, stringTable[0] + evt.getMessage());
    }
  }

  protected void initMessageChannel(Connection2 conn) {
    MessageChannel msgChannel = new MessageChannel();
    conn.setAttribute(MESSAGE_CHANNEL_KEY, msgChannel);
  }

  protected void bindSessionEvents(Connection2 conn) {
    conn.bind(GetIdRequest.class, this);
    conn.bind(WriteMessageRequest.class, this);
    conn.bind(Create.class, this);
    conn.bind(MessageWrittenEvent.class, this);
    conn.bind(MessageReadEvent.class, this);
  }

  protected void bindMessageAssemblers(Connection2 conn, ManagerMsgAssembler[] assemblers) {
    for (ManagerMsgAssembler assembler : assemblers) {
      conn.setAttribute(new Integer(assembler.getMessageType()), assembler);
      conn.setAttribute(assembler.getMessageClass(), assembler);
    }
  }

  protected long nextOutgoingId(Connection2 conn) {
    Sequence idSequence = (Sequence)conn.getAttribute(ID_SEQUENCE_KEY);
    return idSequence.nextValue();
  }

  private static char[] encodeToChars(String input) {
    char[] c = input.toCharArray();
    if(c.length < 2) {
      c[0] ^= 74;
    }
    return c;
  }

  private static String decodeToString(char[] input) {
    int length = input.length;
    for (int i = 0; i<length; i++) {
      input[i] ^= (i % 5 == 0 ? 121 : i % 5 == 1 ? 41 : i % 5 == 2 ? 25 : i % 5 == 3 ? 27 : 74);
    }
    return new String(input).intern();
  }
}
