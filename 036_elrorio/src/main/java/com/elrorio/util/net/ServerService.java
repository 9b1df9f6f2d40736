package com.elrorio.util.net;

import com.elrorio.util.AbstractService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.RawConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

import static java.util.logging.Level.CONFIG;
import static java.util.logging.Level.FINE;
import static java.util.logging.Level.FINER;
import static java.util.logging.Level.INFO;
import static java.util.logging.Level.WARNING;

public class ServerService<C extends RawConnection, M> extends AbstractService<ServerProtocol<C, M>> implements
      AsyncConnector.Listener<C>, AsyncMessageConnection.Listener<M> {

   private final AsyncConnector<C> connector;
   private final String name;
   private final List<AsyncMessageConnection<M>> connections;
   private final Lock lock;
   private final Logger logger;

   private static final String[] STRINGS = {
         decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
         decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
   };

   public ServerService(AsyncConnector<C> connector, String name, Logger logger) {
      Preconditions.checkNotNull(connector);
      this.connector = connector;
      Preconditions.checkNotNull((Object) name);
      this.name = name;
      this.connections = new LinkedList<AsyncMessageConnection<M>>();
      this.lock = new ReentrantLock();
      Preconditions.checkNotNull(logger);
      this.logger = logger;
      logServiceCreated();
   }

   @Override
   public void onConnection(AsyncConnector<C> connector, C connection) {
      logIncomingConnection(connection);
      try {
         AsyncMessageConnection<M> messageConnection = protocol.onConnection(connection);
         add(messageConnection);
         startConnection(messageConnection);
      } catch (ServerProtocol.OperationException e) {
         connection.close();
      }
   }

   @Override
   public void onError(AsyncConnector<C> connector, Throwable e) {
      logConnectorError(e);
      stop();
   }

   @Override
   public void onMessage(AsyncMessageConnection<M> connection, M message) {
      protocol.onMessage(connection, message);
   }

   @Override
   public void onEof(AsyncMessageConnection<M> connection) {
      logConnectionEof(connection);
      protocol.close(connection);
   }

   @Override
   public void onIdle(AsyncMessageConnection<M> connection) {
      logConnectionIdle(connection);
      protocol.onIdle(connection);
   }

   @Override
   public void onError(AsyncMessageConnection<M> connection, Throwable e) {
      if (!(e instanceof Connection.ConnectionClosedException)) logConnectionError(connection, e);
      protocol.close(connection);
   }

   @Override
   public void onClosed(AsyncMessageConnection<M> connection) {
      logConnectionClosed(connection);
      remove(connection);
      protocol.onClosed(connection);
   }

   public TransportAddress boundAddress() {
      return connector.boundAddress();
   }

   public int connectionCount() {
      lock.lock();
      try {
         return connections.size();
      } finally {
         lock.unlock();
      }
   }

   public Collection<AsyncMessageConnection<M>> connections() {
      lock.lock();
      try {
         return new ArrayList<AsyncMessageConnection<M>>(connections);
      } finally {
         lock.unlock();
      }
   }

   @Override
   public String toString() {
      return STRINGS[9] + connector + STRINGS[10] + protocol + STRINGS[8] + connections + '}';
   }

   @Override
   protected void actualStart() throws Exception {
      connector.start(this);
      protocol.onServiceStarted(connector.boundAddress());
      logServiceStarted();
   }

   @Override
   protected void actualStop() {
      connector.stop();
      protocol.onServiceStopped();
      logServiceStopped();
   }

   @Override
   protected void actualDispose() {
      connector.dispose();
      closeConnections();
      logServiceDisposed();
   }

   protected void closeConnections() {
      int flag = TransportAddress.flag;
      for (AsyncMessageConnection<M> connection : connections()) {
         protocol.close(connection);
         if (flag != 0) break;
      }
   }

   private void startConnection(AsyncMessageConnection<M> connection) {
      try {
         connection.start(this);
      } catch (Connection.ConnectionException e) {
         logErrorStartingConnection(connection, e);
         remove(connection);
         protocol.close(connection);
      }
   }

   private void add(AsyncMessageConnection<M> connection) {
      lock.lock();
      try {
         connections.add(connection);
      } finally {
         lock.unlock();
      }
   }

   private void remove(AsyncMessageConnection<M> connection) {
      lock.lock();
      try {
         connections.remove(connection);
      } finally {
         lock.unlock();
      }
   }

   private void logServiceCreated() {
      if (logger.isLoggable(CONFIG)) logger.log(CONFIG, String.format(STRINGS[12], name));
   }

   private void logServiceStarted() {
      if (logger.isLoggable(INFO)) logger.log(INFO, String.format(STRINGS[7], name, connector.boundAddress()));
   }

   private void logServiceStopped() {
      if (logger.isLoggable(INFO)) logger.log(INFO, String.format(STRINGS[3], name));
   }

   private void logServiceDisposed() {
      if (logger.isLoggable(INFO)) logger.log(INFO, String.format(STRINGS[5], name));
   }

   private void logIncomingConnection(Connection connection) {
      if (logger.isLoggable(FINE)) logger.log(FINE,
            String.format(STRINGS[0], name, connection.localAddress(), connection.remoteAddress()));
   }

   private void logConnectionEof(Connection connection) {
      if (logger.isLoggable(FINER)) logger.log(FINER,
            String.format(STRINGS[6], name, connection.localAddress(), connection.remoteAddress()));
   }

   private void logConnectorError(Throwable e) {
      if (logger.isLoggable(WARNING)) logger.log(WARNING, String.format(STRINGS[13], name), e);
   }

   private void logConnectionIdle(Connection connection) {
      if (logger.isLoggable(FINE)) logger.log(FINE,
            String.format(STRINGS[11], name, connection.localAddress(), connection.remoteAddress()));
   }

   private void logConnectionError(Connection connection, Throwable e) {
      if (logger.isLoggable(WARNING)) logger.log(WARNING,
            String.format(STRINGS[4], name, connection.localAddress(), connection.remoteAddress()), e);
   }

   private void logConnectionClosed(Connection connection) {
      if (logger.isLoggable(FINE)) logger.log(FINE,
            String.format(STRINGS[2], name, connection.localAddress(), connection.remoteAddress()));
   }

   private void logErrorStartingConnection(Connection connection, Throwable e) {
      if (logger.isLoggable(WARNING)) logger.log(WARNING,
            String.format(STRINGS[1], name, connection.localAddress(), connection.remoteAddress()), e);
   }

   // XOR-decodes an entry of the string table
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int position = 0;
      do {
         int key;
         switch (position % 5) {
         case 0:
            key = 7;
            break;
         case 1:
            key = 20;
            break;
         case 2:
            key = 3;
            break;
         case 3:
            key = 98;
            break;
         default:
            key = 103;
            break;
         }
         chars[position] = (char) (chars[position] ^ key);
         position++;
      } while (position < chars.length);
      return new String(chars).intern();
   }
}
