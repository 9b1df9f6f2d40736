package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.OperationService;
import com.elrorio.inet.gateway.operation.OperationSession;
import com.elrorio.inet.gateway.operation.ServerException;
import com.elrorio.inet.gateway.operation.StorageException;
import com.elrorio.inet.gateway.operation.ValidationException;
import com.elrorio.inet.gateway.operation.agent.AgentConnector;
import com.elrorio.inet.gateway.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.Checks;
import com.elrorio.util.LogText;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.MessageConnectionHandler;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.AsyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SocketParameters;

import java.io.OutputStream;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AgentConnectionHandler implements AgentConnector,MessageConnectionHandler<SyncRawConnection,AgentMessage>,
        NotifyMessageVisitor, ResponseMessageVisitor, StatusMessageVisitor,ErrorMessageVisitor, RequestMessageVisitor,
        CredentialsVisitor, FileChunkVisitor, SessionMessageVisitor,ShutdownMessageVisitor, RegisterHandler {

    private final static DataCodec<AgentMessage> codec;

    private final static int protocolVersion = 4;

    private final ConnectionProtector protector;

    private final OperationService operationService;

    private final ExecutorService connectionExecutor;

    private final ExecutorService operationExecutor;

    private final ConnectionEventListener serverRegistry;

    private final Logger logger;

    public AgentConnectionHandler(ConnectionProtector protector, ExecutorService connectionExecutor,
                                  ExecutorService operationExecutor, OperationService operationService,
                                  ConnectionEventListener serverRegistry) {
        Checks.notNull(protector);
        this.protector=protector;
        Checks.notNull(connectionExecutor);
        this.connectionExecutor=connectionExecutor;
        Checks.notNull(operationExecutor);
        this.operationExecutor=operationExecutor;
        Checks.notNull(operationService);
        this.operationService=operationService;
        Checks.notNull(serverRegistry);
        this.serverRegistry=serverRegistry;
        this.logger=Logger.getLogger(messages[1]);
    }

    @Override
    public SyncRawConnection connect(String agentId,String agentName,TransportAddress controllerAddress,
                              TransportAddress actualControllerAddress,TransportAddress connectedAddress,
                              Integer timeout) throws Exception {
        SocketParameters socketParameters=new SocketParameters(true,timeout,timeout,
                null,true,null,null,null);
        SyncRawConnection connection=new SocketConnector(new ConnectionDescriptor(controllerAddress,0L),
                socketParameters).connect();
        logConnection(agentName,connection);
        try {
            protector.protect(connection);
            InetAddress[] inetAddresses;
            try {
                inetAddresses=InetAddress.getAllByName(InetAddress.getByName(connectedAddress.getHost())
                        .getCanonicalHostName());
            }catch (Exception ex) {
                inetAddresses=new InetAddress[] {};
            }
            if (inetAddresses.length>1) {
                for (InetAddress inetAddress : inetAddresses) {
                    String hostAddress=inetAddress.getHostAddress();
                    try {
                        TransportAddress transportAddress=new TransportAddress(hostAddress,
                                connectedAddress.getPort());
                        writeMessage(new RegisterMessage(agentId,agentName,actualControllerAddress,transportAddress),
                                connection);
                        logConnected(agentName,hostAddress);
                        break;
                    }catch (Exception ex) {
                        logConnectFailure(agentName,hostAddress,ex);
                    }
                }
            }else {
                writeMessage(new RegisterMessage(agentId,agentName,actualControllerAddress,connectedAddress),connection);
            }
        }catch (Exception ex) {
            connection.close();
            throw ex;
        }
        return connection;
    }

    @Override
    public SyncRawConnection openConnection(String agentId,String agentName,TransportAddress controllerAddress,
                              TransportAddress actualControllerAddress,TransportAddress connectedAddress,
                              Integer timeout) throws Exception {
        SyncRawConnection connection=connect(agentId,agentName,controllerAddress,actualControllerAddress,
                connectedAddress,timeout);
        return new WrappedRawConnection(connection);
    }

    @Override
    public void onServerStarted(TransportAddress serverAddress) {

    }

    @Override
    public void onServerStopped() {
        serverRegistry.onConnected(this);
    }

    @Override
    public AsyncMessageConnection<AgentMessage> onConnection(SyncRawConnection connection)
            throws OperationException {
        try {
            protector.protect(connection);
            AsyncMessageConnection<AgentMessage> messageConnection=
                    new AsyncMessageConnectionSyncRawBase<>(connection,codec,connectionExecutor);
            OperationSession operationSession=operationService.open(connection);
            ConnectionAttributes.SESSION.set(connection,operationSession);
            writeMessage(new GreetingMessage(protocolVersion,operationSession.getId().asString(),
                    operationSession.getName()),connection);
            return messageConnection;
        }catch (Exception ex) {
            logWarning(connection,ex);
            serverRegistry.onDisconnected(this);
            throw new OperationException(ex);
        }
    }

    @Override
    public void onMessage(MessageConnection<AgentMessage> connection, AgentMessage message) {
        logMessageReceived(connection,message);
        try {
            message.a(this,connection);
        }catch (Throwable ex) {
            logInvalidMessage(connection,message);
            sendMessage(new ErrorMessage(ErrorCode.UNSUPPORTED_MESSAGE,message.toString()),connection);
            connection.close();
        }
    }

    @Override
    public void onIdle(MessageConnection<AgentMessage> connection) {
        try {
            sendMessage(new HeartbeatMessage(),connection);
        }catch (Exception ex) {
            connection.close();
        }
    }

    @Override
    public void onClosed(MessageConnection<AgentMessage> connection) {
        serverRegistry.onDisconnected(this);
    }

    @Override
    public void close(MessageConnection<AgentMessage> connection) {
        OperationSession operationSession=getSession(connection);
        if (operationSession!=null) operationSession.close();
        connection.close();
    }

    @Override
    public void visit(CredentialsRequestMessage message, MessageConnection<AgentMessage> connection) {
        try {
            if (message.protocolVersion==protocolVersion) {
                PasswordCredentials credentials=getSession(connection).getCredentials(message.credentialsKey);
                sendMessage(new CredentialsMessage(credentials.username,new String(credentials.password)),connection);
            }else {
                sendMessage(new ErrorMessage(ErrorCode.UNSUPPORTED_PROTOCOL_VERSION,messages[20]),connection);
                connection.close();
            }
        }catch (Exception ex) {
            logError(messages[18],ex);
            sendMessage(new ErrorMessage(ErrorCode.INTERNAL_ERROR,messages[21]),connection);
            connection.close();
        }
    }

    @Override
    public void visit(ErrorMessage message, MessageConnection<AgentMessage> connection) {
        close(connection);
    }

    @Override
    public void visit(StartOperationMessage message,MessageConnection<AgentMessage> connection) {
        operationExecutor.submit(()->dispatchOperation(message.operationName,message.address,message.protocol,connection));
    }

    @Override
    public void visit(ResolveAddressMessage message,MessageConnection<AgentMessage> connection) {
        operationExecutor.submit(()->resolveAddress(message.operationName,message.address,connection));
    }

    @Override
    public void handleUpdate(UpdateLogMessage updateLogMessage, MessageConnection<AgentMessage> connection) {
        OperationSession operationSession=getSession(connection);
        try {
            operationSession.update(updateLogMessage.content);
        } catch (Exception e) {
            logError(messages[6], e);
        }
    }

    @Override
    public void visit(CredentialsSetMessage credentialsSetMessage, MessageConnection<AgentMessage> connection) {
        OperationSession operationSession=getSession(connection);
        try {
            String resolvedPassword=operationSession.resolvePassword(credentialsSetMessage.password);
            sendMessage(new PasswordResolvedMessage(credentialsSetMessage.userName,resolvedPassword),connection);
        } catch (Exception e) {
            logError(messages[12],e);
            sendFailure(credentialsSetMessage.userName,e,connection);
        }
    }

    @Override
    public void visit(ChunkMessage chunkMessage,MessageConnection<AgentMessage> connection) {
        OperationSession operationSession=getSession(connection);
        try {
            operationSession.writeChunk(chunkMessage.path,chunkMessage.size,chunkMessage.data,
                    chunkMessage.offset,chunkMessage.length);
            sendNotice(chunkMessage.name,connection);
        } catch (Exception e) {
            logError(messages[14],e);
            sendFailure(chunkMessage.name,e,connection);
        }
    }

    @Override
    public void handleRemove(RemoveMessage removeMessage, MessageConnection<AgentMessage> connection) {
        OperationSession operationSession=getSession(connection);
        try {
            operationSession.remove(removeMessage.target);
            sendNotice(removeMessage.operationName,connection);
        } catch (Exception e) {
            logError(messages[3],e);
            sendFailure(removeMessage.operationName,e,connection);
        }
    }

    @Override
    public void visit(ShutdownMessage shutdownMessage, MessageConnection<AgentMessage> connection) {
        OperationSession operationSession=getSession(connection);
        try {
            operationSession.shutdown(shutdownMessage.target);
            sendNotice(shutdownMessage.operationName,connection);
        } catch (Exception e) {
            logError(messages[17],e);
            sendFailure(shutdownMessage.operationName,e,connection);
        }
    }

    @Override
    public void handleHeartbeat(HeartbeatMessage heartbeatLogMessage,
                                MessageConnection<AgentMessage> connection) {

    }

    private OperationSession getSession(Connection connection) {
        return (OperationSession) ConnectionAttributes.SESSION.of(connection);
    }

    private void dispatchOperation(String operationName,TransportAddress controllerAddress,
                                   TransportProtocol protocol,MessageConnection<AgentMessage> connection) {
        OperationSession operationSession=getSession(connection);
        try {
            switch (protocol) {
                case TCP:
                    operationSession.startTcp(operationName,controllerAddress,this);
                    break;
                case UDP:
                    operationSession.startUdp(operationName,controllerAddress,this);
                    break;
                default:
                    throw new Exception(messages[4]);
            }
        }catch (Exception ex) {
            logOperationFailure(operationName,controllerAddress,protocol,ex);
            sendMessage(new OperationErrorMessage(operationName,ErrorCode.INTERNAL_ERROR,messages[15]),connection);
        }
    }

    private void resolveAddress(String operationName,TransportAddress controllerAddress,
                                MessageConnection<AgentMessage> connection) {
        OperationSession operationSession=getSession(connection);
        try {
            TransportAddress resolvedControllerAddress=operationSession.resolveAddress(operationName,controllerAddress,
                    this);
            sendMessage(new AddressResolvedMessage(operationName,resolvedControllerAddress),connection);
        }catch (Exception ex) {
            logFailure(operationName,ex);
            sendMessage(new OperationErrorMessage(operationName,ErrorCode.INTERNAL_ERROR,messages[10]),connection);
        }
    }

    private void sendNotice(String operationName,MessageConnection<AgentMessage> connection) {
        sendMessage(new NoticeMessage(operationName),connection);
    }

    private void sendError(String operationName,ErrorCode code,MessageConnection<AgentMessage> connection) {
        sendMessage(new OperationErrorMessage(operationName,code,""),connection);
    }

    private void sendFailure(String operationName,Throwable ex,MessageConnection<AgentMessage> connection) {
        try {
            throw ex;
        }catch (ValidationException exc) {
            sendError(operationName,ErrorCode.INVALID_OPERATION_DATA,connection);
        }catch (IllegalStateException|StorageException exc) {
            sendError(operationName,ErrorCode.OPERATION_NOT_ALLOWED,connection);
        }catch (ServerException exc) {
            sendError(operationName,ErrorCode.ENTITY_NOT_FOUND,connection);
        }catch (Throwable exc) {
            sendError(operationName,ErrorCode.INTERNAL_ERROR,connection);
        }
    }

    private void sendMessage(AgentMessage response,MessageConnection<AgentMessage> connection) {
        logMessageSent(connection,response);
        try {
            synchronized (connection) {
                connection.write(response);
            }
        }catch (Exception ex) {
            logError(messages[13],ex);
        }
    }

    private void writeMessage(AgentMessage message,SyncRawConnection connection) throws Exception {
        logMessageSent(connection,message);
        try {
            OutputStream outputStream=new SyncRawConnection.ConnectionOutputStream(connection);
            codec.write(message,outputStream);
            outputStream.flush();
        } catch (Exception ex) {
            logError(messages[22],ex);
            throw ex;
        }
    }

    private void logConnected(String agentName,String hostAddress) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE,LogText.prepare(String.format(messages[11],agentName,hostAddress)));
        }
    }

    private void logConnectFailure(String agentName, String hostAddress, Exception ex) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE,LogText.prepare(String.format(messages[0],agentName,hostAddress)),ex);
        }
    }

    private void logWarning(Connection connection, Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING,
                    String.format(messages[9],connection.localAddress(),connection.remoteAddress()),
                    ex);
        }
    }

    private void logConnection(String agentName,Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE,LogText.prepare(String.format(messages[16],
                    agentName,connection.remoteAddress(),connection.localAddress())));
        }
    }

    private void logMessageSent(Connection connection,AgentMessage response) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER,LogText.prepare(String.format(messages[19],
                    connection.localAddress(),connection.remoteAddress(),response)));
        }
    }

    private void logMessageReceived(Connection connection,AgentMessage message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER,LogText.prepare(String.format(messages[2],
                    connection.localAddress(),connection.remoteAddress(),message)));
        }
    }

    private void logInvalidMessage(Connection connection, Object message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING,LogText.prepare(String.format(messages[8],
                    connection.localAddress(),connection.remoteAddress(),message)));
        }
    }

    private void logOperationFailure(String operationName,TransportAddress controllerAddress,
                                     TransportProtocol protocol,Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING,LogText.prepare(String.format(messages[5],controllerAddress,operationName)),ex);
        }
    }

    private void logFailure(String operationName,Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING,LogText.prepare(String.format(messages[7],operationName)),ex);
        }
    }

    private void logError(String message,Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING,LogText.prepare(message),ex);
        }
    }

    private static final String[] messages;

    // Decodes the packed texts: each chunk is preceded by its length and XOR-masked with a rotating key.
    static {
        String[] decoded=new String[23];
        int messageIndex=0;
        String packed="";
        int packedLength="".length();
        char chunkLength='D';
        int key=81;
        boolean lastBlock=false;
        int offset=-1;
        while (true) {
            offset=offset+1;
            char[] chars=packed.substring(offset,offset+chunkLength).toCharArray();
            int index=0;
            do {
                int mask;
                switch (index%7) {
                    case 0:
                        mask=67;
                        break;
                    case 1:
                        mask=125;
                        break;
                    case 2:
                        mask=65;
                        break;
                    case 3:
                        mask=37;
                        break;
                    case 4:
                        mask=1;
                        break;
                    case 5:
                        mask=9;
                        break;
                    default:
                        mask=120;
                        break;
                }
                chars[index]=(char)(chars[index]^(key^mask));
                index++;
            } while (index<chars.length);
            decoded[messageIndex]=new String(chars).intern();
            messageIndex=messageIndex+1;
            offset=offset+chunkLength;
            if (offset<packedLength) {
                chunkLength=packed.charAt(offset);
                continue;
            }
            if (lastBlock) break;
            packed="";
            packedLength="".length();
            chunkLength='\u000f';
            offset=-1;
            key=78;
            lastBlock=true;
        }
        messages=decoded;
        codec=MessageCodecs.create(new MessageCodec());
    }

}
