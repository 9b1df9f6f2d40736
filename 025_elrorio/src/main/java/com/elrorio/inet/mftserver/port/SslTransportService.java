package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TransportServiceSummary;
import com.elrorio.inet.mftserver.operation.AgentService;
import com.elrorio.inet.mftserver.operation.AgentServiceConfiguration;
import com.elrorio.inet.mftserver.operation.DomainAuthenticator;
import com.elrorio.inet.mftserver.operation.key.ServerKey;
import com.elrorio.inet.synchronizer.adapter.SyncAdapter;
import com.elrorio.util.Parameters;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketAcceptor;
import com.elrorio.util.net.socket.SocketParameters;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.service.ServiceException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocketFactory;

public class SslTransportService  extends AbstractService<DomainAuthenticator> implements AgentService {
   private final Logger logger;
   private AgentServiceConfiguration configuration;
   private ExecutorService executor;
   private AsyncConnector<SyncRawConnection> connector;

   private SyncAdapter adapter;

   public SslTransportService(AgentServiceConfiguration configuration) {
      super();
      int initState = computeInitState();
      Parameters.assertNotNull(configuration);
      this.configuration = configuration;
      int state = initState;
      logger = Logger.getLogger(strings[4]);
      if (Parameters.getState() != null) {
         state++;
         setInitState(state);
      }
   }

   @Override
   public String getAddressText() {
      return configuration.getAddress().toString();
   }

   @Override
   public String getServiceType() {
      return strings[3];
   }

   @Override
   public TransportAddress getBoundAddress() {
      return isStarted() ? connector.boundAddress() : configuration.getAddress();
   }

   @Override
   public boolean matchesKeyName(String keyName) {
      return keyName.equals(configuration.getKeyName());
   }

   @Override
   public TransportServiceSummary getSummary() {
      return TransportServiceSummary.infoFor(configuration);
   }

   @Override
   public boolean isRestartable() {
      return false;
   }

   @Override
   public void pause() throws ServiceException {

   }

   @Override
   public void resume() throws ServiceException {

   }

   @Override
   protected void actualStart() throws Exception {
      executor = Executors.newCachedThreadPool(ThreadFactories.named(strings[5]));
      connector = createConnector();
      int initState = getInitState();
      adapter = createAdapter();
      int state = initState;
      try {
         connector.start(adapter);
         logBoundAddress();
         if (state != 0) {
            Parameters.setState(new String[2]);
         }
      } catch (Exception e){
         throw unwrap(e);
      }
   }

   @Override
   protected void actualStop() {
      if(executor != null){
         connector.dispose();
         executor.shutdownNow();
      }

      logStopped();
   }

   @Override
   protected void actualDispose() {
      logDisposed();
   }

   private AsyncConnector<SyncRawConnection> createConnector(){
      return new SocketAcceptor(configuration.getAddress(), 128, null,
new SocketParameters(true, null, null, null, true, null, null, null), executor);
   }

   private SyncAdapter createAdapter() throws Exception {
      ConnectionProtector protector = createProtector();
      return new SyncAdapter(protector, executor, context);
   }

   private ConnectionProtector createProtector () throws Exception {
      return new SslSocketConnectionProtector(createSocketFactory(), null, null,
         ClientAuthenticationNecessity.NOT_REQUIRED, false, false, null);
   }

   private SSLSocketFactory createSocketFactory() throws Exception {
      ServerKey key = context.getServerKey(configuration.getKeyName());
      return SslContextFactory.contextFor(key.privateKey, key.certificates).getSocketFactory();
   }

   private void logBoundAddress() {
      if(logger.isLoggable(Level.INFO)){
         logger.log(Level.INFO, String.format(strings[2], connector.boundAddress()));
      }
   }

   private void logStopped() {
      if(logger.isLoggable(Level.INFO)) {
         logger.log(Level.INFO, strings[1]);
      }
   }

   private void logDisposed() {
      if(logger.isLoggable(Level.INFO)){
         logger.log(Level.INFO, strings[0]);
      }
   }

   private static Exception unwrap (Exception e) {
      return e;
   }

   private static int g;

 public static int computeInitState(){
      int buildState;
      if(getInitState() == 0x00){
          buildState = 96;
      }else {
          buildState = 0;
      }
      return buildState;
   }
   public static int getInitState(){
      return SslTransportService.g;
   }
   public static void setInitState(int newState) {
      SslTransportService.g = newState;
   }

   private static final String[] strings;

   // decodes the XOR-encoded literals: two blocks of length-prefixed chunks, each block with its own key
   static {
      String[] decoded = new String[6];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int chunkLength = 22;
      int key = 98;
      boolean lastBlock = false;
      setInitState(0x00);
      int index = 0;
      while (true) {
         char[] chars = data.substring(index, index + chunkLength).toCharArray();
         int pos = 0;
         do {
            int mask;
            switch (pos % 7) {
               case 0:
                  mask = 118;
                  break;
               case 1:
                  mask = 95;
                  break;
               case 2:
                  mask = 118;
                  break;
               case 3:
                  mask = 95;
                  break;
               case 4:
                  mask = 1;
                  break;
               case 5:
                  mask = 86;
                  break;
               default:
                  mask = 29;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
         } while (pos < chars.length);
         decoded[count++] = new String(chars).intern();
         index += chunkLength;
         if (index < dataLength) {
            chunkLength = data.charAt(index);
            index++;
         } else if (!lastBlock) {
            data = "";
            dataLength = data.length();
            chunkLength = 45;
            key = 28;
            index = 0;
            lastBlock = true;
         } else {
            break;
         }
      }
      strings = decoded;
   }
}
