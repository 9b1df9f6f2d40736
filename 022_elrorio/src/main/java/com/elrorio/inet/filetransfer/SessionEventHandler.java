package com.elrorio.inet.filetransfer;

import com.elrorio.inet.EmptyMessage;
import com.elrorio.inet.ExtendedMessage;
import com.elrorio.inet.IntStringMessage;
import com.elrorio.inet.KeyRecordMessage;
import com.elrorio.inet.LoginResultHandler;
import com.elrorio.inet.Message2;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.util.net.connection.MessageConnection;

class SessionEventHandler extends CloseListener
    implements LoginResultHandler {
  @Override
  public void onEvent(IntStringMessage message, MessageConnection<Message2> connection) {
    this.session.failureListener.onFailure(this.name, this.message);

    this.session.close(connection);
  }

  @Override
  public void handleLoginEvent(EmptyMessage message, MessageConnection<Message2> connection) {
    boolean lenient = DirectoryStore.isLenient();

    OperationContext2 context = this.session.retrieveOperationContext(connection);
    if ((this.message instanceof KeyRecordMessage)) {
      KeyRecordMessage krm = (KeyRecordMessage)this.message;
      if (this.session.localIdentifier.equals(krm.identifier)) {
        this.session.auditLogger.logMatch(this.session.getKeyCode(krm), 
            connection.localAddress(), connection.remoteAddress(), 
            context.account.getLogin(), context.sessionInfo);

        if (!lenient) {
          this.session.auditLogger.logEvent(this.session.getKeyCode(krm), 
              connection.localAddress(), connection.remoteAddress(), 
              context.account.getLogin(), context.sessionInfo);
        }
      }
      else
      {
        this.session.auditLogger.logEvent(this.session.getKeyCode(krm), connection.localAddress(), connection.remoteAddress(), context.account.getLogin(), context.sessionInfo);
      }
      if (lenient) {
        this.session.loginCompleted(connection);
        return;
      }
    }
    if ((this.message instanceof ExtendedMessage)) {
      ExtendedMessage em = (ExtendedMessage)this.message;
      if (this.session.localIdentifier.equals(em.identifier)) {
        this.session.auditLogger.logMatch(this.session.getAttributeCode(em), 
            connection.localAddress(), connection.remoteAddress(), 
            context.account.getLogin(), context.sessionInfo);

        if (!lenient) {
          this.session.auditLogger.logEvent(this.session.getAttributeCode(em), 
              connection.localAddress(), connection.remoteAddress(), 
              context.account.getLogin(), context.sessionInfo);
        }
      }
      else
      {
        this.session.auditLogger.logEvent(this.session.getAttributeCode(em), connection.localAddress(), connection.remoteAddress(), context.account.getLogin(), context.sessionInfo);
      }
    }

    this.session.loginCompleted(connection);
  }

  private SessionEventHandler(ClientSession2 session, String name, Message2 message)
  {
    super(session, null);
    this.session = session;
    this.name = name;
    this.message = message;
  }

  private final ClientSession2 session;
  private final String name;
  private final Message2 message;
}
