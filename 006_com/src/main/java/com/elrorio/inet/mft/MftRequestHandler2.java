package com.elrorio.inet.mft;

import com.elrorio.inet.BlockSink;
import com.elrorio.inet.BlockSource;
import com.elrorio.inet.ErrorCode;
import com.elrorio.inet.ErrorMessage;
import com.elrorio.inet.ListingEntry;
import com.elrorio.inet.ListingFormat;
import com.elrorio.inet.MessageCodecs;
import com.elrorio.inet.MessageVisitor;
import com.elrorio.inet.NetasciiBlockSink;
import com.elrorio.inet.NetasciiBlockSource;
import com.elrorio.inet.OctetBlockSink;
import com.elrorio.inet.OctetBlockSource;
import com.elrorio.inet.ReadRequest;
import com.elrorio.inet.RequestHandler;
import com.elrorio.inet.TftpMessage;
import com.elrorio.inet.TftpMessageCodec;
import com.elrorio.inet.TransferMode;
import com.elrorio.inet.TransferOptions;
import com.elrorio.inet.WriteRequest;
import com.elrorio.inet.mftserver.domain.user.Protocol;
import com.elrorio.inet.mftserver.operation.authentication.credentials.UsernameCredentials;
import com.elrorio.inet.mft.operation.Authenticator;
import com.elrorio.inet.mft.operation.ConnectionEventListener;
import com.elrorio.inet.ConnectionRejectedException;
import com.elrorio.inet.mft.operation.HandlerContext;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationException3;
import com.elrorio.inet.mft.operation.OperationFailedException;
import com.elrorio.inet.mft.operation.ResourceNotFoundException;
import com.elrorio.inet.mft.operation.UserNotFoundException;
import com.elrorio.inet.vfs.DirectoryListing;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VfsResource;
import com.elrorio.util.DirectoryEntry;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.MessageConnectionHandler;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.AsyncMessageConnectionAsyncRawBase;
import com.elrorio.util.net.connection.AsyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.AsyncRawConnection;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.ConnectionTools;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.datagram.DatagramConnector;
import com.elrorio.util.net.datagram.DatagramRawConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MftRequestHandler2 implements MessageConnectionHandler<AsyncRawConnection, TftpMessage>, MessageVisitor, RequestHandler {
    private static final int bufferSize = 512;
    private final static DataCodec<TftpMessage> codec;
    private final static Time timeout;
    private final static byte[] lineTerminator;
	private static final String dataPrefix;
	private static final String dataSuffix;
	
	private final ConnectionEventListener connectionListener;
	private final Authenticator authenticator;
	final HandlerContext fileOperations;
	private final ExecutorService executor;
	private final String username;
	final Time idleTimeout;
	final int maxSize;
	private final boolean textModeEnabled;
	private final boolean listingEnabled;
	private final List<Transfer> activeTransfers;
	private final Logger logger;
	private static final String[] strings;

	// Decodes the class's string table.
	static {
		String[] decoded = new String[18];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0004';
		int position = -1;
		int key = 115;
		boolean lastBlock = false;
		while (true) {
			position++;
			String part = packed.substring(position, position + partLength);
			decoded[count++] = decode(part.toCharArray(), key);
			position += partLength;
			if (position < packedLength) {
				partLength = packed.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = '\u0004';
			position = -1;
			key = 23;
			lastBlock = true;
		}
		strings = decoded;
		dataPrefix = strings[6];
		dataSuffix = strings[16];
		codec = MessageCodecs.wrap(new TftpMessageCodec());
		timeout = Time.seconds(1L);
		lineTerminator = new byte[]{13, 10};
	}

	private static String decode(char[] chars, int key) {
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 57;
					break;
				case 1:
					mask = 70;
					break;
				case 2:
					mask = 106;
					break;
				case 3:
					mask = 107;
					break;
				case 4:
					mask = 63;
					break;
				case 5:
					mask = 124;
					break;
				default:
					mask = 2;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	
	public MftRequestHandler2(
			ConnectionEventListener connectionListener,
			Authenticator authenticator,
			HandlerContext fileOperations,
            ExecutorService operationExecutor,
            String username,
            Time idleTimeout,
            int maxSize,
            boolean textModeEnabled,
            boolean listingEnabled) {
        Parameters.assertNotNull(fileOperations);
		this.connectionListener = connectionListener;
        Parameters.assertNotNull(authenticator);
		this.authenticator = authenticator;
        Parameters.assertNotNull(fileOperations);
		this.fileOperations = fileOperations;
        Parameters.assertNotNull(operationExecutor);
		this.executor = operationExecutor;
        Parameters.assertNotNull(username);
		this.username = username;
        Parameters.assertNotNull(idleTimeout);
		this.idleTimeout = idleTimeout;
		this.maxSize = maxSize;
		this.textModeEnabled = textModeEnabled;
		this.listingEnabled = listingEnabled;
		
		this.activeTransfers = new CopyOnWriteArrayList<Transfer>();
		this.logger = Logger.getLogger(strings[11]);
	}

    @Override
    public AsyncMessageConnection<TftpMessage> onConnection(AsyncRawConnection connection) throws OperationException {
        try {
            AsyncMessageConnection<TftpMessage> synchronousConnection =
                    new AsyncMessageConnectionAsyncRawBase<TftpMessage>(connection,
                            codec);
            OperationContext2 context = fileOperations.createContext(synchronousConnection.localAddress(),
                    synchronousConnection.remoteAddress(), Protocol.TFTP);
            initializeOperation(synchronousConnection, context);
            connectionListener.onConnect(synchronousConnection, context);
            return synchronousConnection;
		} catch (ConnectionRejectedException e) {
		    logNewConnection(connection);
		    throw new OperationException(e);
		} catch (Throwable t) {
		    logConnectionError(connection, t);
			throw new OperationException(t);
		}
	}

    @Override
    public void onMessage(MessageConnection<TftpMessage> connection, TftpMessage message) {
        logReceived(connection, message);
        OperationContext2 context = getOperationContext(connection);
        fileOperations.messageReceived(context, message);
        try {
            message.accept(this, connection);
        } catch (Throwable t) {
            logMessageError(connection, message, t);
            close(connection);
        }
	}
	
	@Override
	public void onIdle(MessageConnection<TftpMessage> connection) {
		close(connection);
	}

	@Override
	public void close(MessageConnection<TftpMessage> connection) {
		connection.close();
	}

	@Override
	public void onClosed(MessageConnection<TftpMessage> connection) {
		OperationContext2 context = getOperationContext(connection);
		connectionListener.onDisconnect(connection,
                context != null ? context.sessionId : "",
                context != null && context.user != null ? context.user.getLogin() : "",
                "");
	}

	@Override
	public void onServerStarted(TransportAddress localAddress) {
		// nothing to do
	}
	
	@Override
	public void onServerStopped() {
		for (Transfer transfer : activeTransfers) {
			transfer.stop();
		}
	}

    @Override
    public void onReadRequest(ReadRequest request, MessageConnection<TftpMessage> connection) {
        AsyncMessageConnection<TftpMessage> dataConnection = null;
        InputStream stream = null;
        try {
            OperationContext2 context = getOperationContext(connection);
            authenticator.authenticate(context, new UsernameCredentials(username), true);
            VfsResource file = this.fileOperations.resolve(context, request.fileName);
            dataConnection = openDataConnection(connection);
            stream = openFileStream(context, file);
            BlockSource reader = createReader(stream, request.mode);
            ConnectionAttributes.OPERATION_CONTEXT.set(dataConnection, context);
            DownloadTask task = new DownloadTask(this, dataConnection, file, reader, TransferOptions.forRead(request));
            activeTransfers.add(task);
            this.fileOperations.downloadStarted(context, file);
            task.start();
        } catch (Throwable t) {
            logError(t);
            ConnectionTools.close(dataConnection);
            StreamUtils.closeQuietly(stream);
            handleFailure(t, connection);
        } finally {
            connection.close();
        }
    }

    @Override
    public void onWriteRequest(WriteRequest request, MessageConnection<TftpMessage> connection) {
        AsyncMessageConnection<TftpMessage> dataConnection = null;
        OutputStream stream = null;
        try {
            OperationContext2 context = getOperationContext(connection);
            authenticator.authenticate(context,
                    new UsernameCredentials(this.username), true);
            VfsResource file = this.fileOperations.resolve(context,
                    request.fileName);
            dataConnection = openDataConnection(connection);
            stream = fileOperations.openOutputStream(context, file, 0L, true, true);
            BlockSink writer = createWriter(stream, request.mode);
            ConnectionAttributes.OPERATION_CONTEXT.set(dataConnection, context);
            UploadTask task = new UploadTask(this, dataConnection, file, writer, TransferOptions.forWrite(request));
            activeTransfers.add(task);
            this.fileOperations.uploadStarted(context, file);
            task.start();
        } catch (Throwable t) {
            logError(t);
            ConnectionTools.close(dataConnection);
            StreamUtils.closeQuietly(stream);
            handleFailure(t, connection);
        } finally {
            connection.close();
        }
    }

    private void initializeOperation(Connection connection, OperationContext2 context) throws OperationFailedException {
        context.secureControl = false;
        context.secureData = false;
        ConnectionAttributes.OPERATION_CONTEXT.set(connection, context);
	}

    private OperationContext2 getOperationContext(MessageConnection<TftpMessage> connection) {
        return (OperationContext2) ConnectionAttributes.OPERATION_CONTEXT.of(connection);
    }

    private AsyncMessageConnection<TftpMessage> openDataConnection(MessageConnection<TftpMessage> connection)
            throws Exception {
        ConnectionDescriptor descriptor = new ConnectionDescriptor(connection.remoteAddress(), timeout);
        DatagramConnector connector = new DatagramConnector(descriptor);
        DatagramRawConnection rawConnection = connector.connect();
        logConnected(rawConnection);
        return new AsyncMessageConnectionSyncRawBase<TftpMessage>(rawConnection, codec, executor);
    }

    private void removeTransfer(Transfer task) {
		activeTransfers.remove(task);
	}

    private void sendMessage(TftpMessage message, MessageConnection<TftpMessage> connection) {
        try {
            logSent(connection, message);
            connection.write(message);
            OperationContext2 context = getOperationContext(connection);
            fileOperations.messageSent(context, message);
        } catch (Exception e) {
            logWriteError(e);
            close(connection);
        }
	}
	
	private void sendError(ErrorCode errorCode,
			               String errorMessage,
                           MessageConnection<TftpMessage> connection) {
		sendMessage(new ErrorMessage(errorCode, errorMessage), connection);
	}
	
	private void handleFailure(Throwable t,
                               MessageConnection<TftpMessage> connection) {
		try {
			throw t;
        } catch (UserNotFoundException e) {
			sendError(ErrorCode.NO_SUCH_USER, strings[13], connection);
        } catch (ResourceNotFoundException e) {
			sendError(ErrorCode.FILE_NOT_FOUND, strings[8], connection);
		} catch (OperationException3 e) {
			sendError(ErrorCode.ACCESS_VIOLATION, strings[9], connection);
		} catch (Throwable e) {
			sendError(ErrorCode.UNKNOWN, strings[3], connection);
		}
	}
	
	private InputStream openFileStream(OperationContext2 context,
			                           VfsResource file)
            throws Exception {
		if (file.exists()) {
			return fileOperations.openInputStream(context, file, 0L);
		}
		
		// A missing file with one of the special names is served from generated content.
		if (strings[4].equalsIgnoreCase(file.getName()) && textModeEnabled) {
			return readDirectoryListing(context, file);
		}
		
		if (file.getName().toUpperCase(Locale.ENGLISH).endsWith(strings[16]) && listingEnabled) {
			return readVirtualFile(context, file);
		}
		
		throw new ResourceNotFoundException();
	}
	
	private InputStream readDirectoryListing(OperationContext2 context,
			                                 VfsResource file)
            throws Exception {
		VfsResource dir = fileOperations.resolve(context,
                VfsPaths.parent(file.getPath()));
		try (DirectoryListing entries = fileOperations.listDirectory(context, dir)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();

			for (DirectoryEntry entry : entries) {
				if (!entry.isDirectory()) {
					out.write(ListingFormat.format(toFileEntry(entry)).getBytes(StandardCharsets.UTF_8));
					out.write(lineTerminator);
				}
			}

			return new ByteArrayInputStream(out.toByteArray());
		}
	}

    private InputStream readVirtualFile(OperationContext2 context,
                                        VfsResource file)
            throws Exception {
        String fileName = file.getPath().substring(0, file.getPath().length() - strings[0].length());
        VfsResource resource = fileOperations.resolve(context, fileName);
        String content = StringUtils.orDefault(fileOperations.readText(context, resource.getPath()), "");
        return new ByteArrayInputStream(content.getBytes(StandardCharsets.US_ASCII));
    }
	
	private ListingEntry toFileEntry(DirectoryEntry entry) {
		return new ListingEntry(entry.getName(), entry.getSize(), entry.getLastModified());
	}
	
	private BlockSource createReader(InputStream in, String mode) {
		if (TransferMode.NETASCII.code.equalsIgnoreCase(mode)) {
			return new NetasciiBlockSource(new InputStreamReader(in));
		}
		return new OctetBlockSource(in);
	}
	
	private BlockSink createWriter(OutputStream out, String mode) {
		if (TransferMode.NETASCII.code.equalsIgnoreCase(mode)) {
			return new NetasciiBlockSink(new OutputStreamWriter(out));
		}
		return new OctetBlockSink(out);
	}

    private void logNewConnection(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[17],
                    connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logConnectionError(Connection connection,
                                    Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[10],
                    connection.localAddress(), connection.remoteAddress()), t);
        }
    }

    private void logReceived(Connection connection,
                             TftpMessage message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[2],
                    connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logMessageError(Connection connection,
                                 TftpMessage message,
                                 Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[12],
                    connection.localAddress(), connection.remoteAddress(), message), t);
        }
    }

    private void logSent(Connection connection,
                         TftpMessage message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[5],
                    connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logConnected(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[15],
                    connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logClosed(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[14],
                    connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logWriteError(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[7], t);
        }
    }

    private void logError(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[1], t);
        }
    }

    static void access$10300(MftRequestHandler2 handler, Throwable t) {
        handler.logError(t);
    }

    static void access$10400(MftRequestHandler2 handler, Connection connection, TftpMessage message) {
        handler.logReceived(connection, message);
    }

    static OperationContext2 access$10500(MftRequestHandler2 handler, MessageConnection connection) {
        return handler.getOperationContext(connection);
    }

    static void access$10700(MftRequestHandler2 handler, Connection connection, TftpMessage message, Throwable t) {
        handler.logMessageError(connection, message, t);
    }

    static void access$10800(MftRequestHandler2 handler, Connection connection) {
        handler.logClosed(connection);
    }

    static void access$10900(MftRequestHandler2 handler, Transfer task) {
        handler.removeTransfer(task);
    }

    static void access$11100(MftRequestHandler2 handler, TftpMessage message, MessageConnection connection) {
        handler.sendMessage(message, connection);
    }

    static void access$11200(MftRequestHandler2 handler, Throwable t, MessageConnection connection) {
        handler.handleFailure(t, connection);
    }

}
