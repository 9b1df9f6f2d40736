package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.ArrayList;
import java.util.List;

public class ChunkedUploadTask implements Task, Transfer, Upload {
  private final DataSource source;
  private final Long startOffset;
  private final String fileName;
  private final TransferMode2 target;
  private final TransferCallback listener;

  private int chunkSize;
  private Time timeout;

  private volatile boolean cancelled;

  private DatagramAwareConnection connection;
  private long lastActivity;
  private int retryCount;
  private boolean started;
  private byte[] buffer;
  private int sequence;
  private DataMessage lastChunk;
  private long bytesTransferred;
  private boolean finished;
  private Exception failure;

  final TftpService service;

  //- Constructors ---------------------------------------------------------------------------

  public ChunkedUploadTask(TftpService service, DataSource source, Long startOffset, String fileName, TransferMode2 target, TransferCallback listener) {
    this.service = service;

    Parameters.assertNotNull(source);
    this.source = source;

    this.startOffset = startOffset;

    Parameters.assertNotNull(fileName);
    this.fileName = fileName;

    Parameters.assertNotNull(target);
    this.target = target;

    Parameters.assertNotNull(listener);
    this.listener = listener;

    this.chunkSize = service.blockSize;
    this.timeout = service.timeout;
  }

  //- PUBLIC ---------------------------------------------------------------------------------

  @Override
  public void execute() throws Exception {
    try {
      sendStartRequest();

      while (!cancelled) {
        try {
          dispatch(service.receiveMessage(connection));
        } catch (Connection.ReadTimeoutException ex) {
          onTimeout(ex);
        }
      }

      if (failure != null) {
        throw failure;
      }
    } finally {
      service.closeConnection(connection);
    }
  }

  @Override
  public void cancel() {
    cancelled = true;
  }

  //------------------------------------------------------------------------------ CALLBACKS <<

  @Override
  public void onHeader(StartMessage header, MessageConnection<Message> connection) {
    if (!started) {
      started = true;

      try {
        Negotiation negotiation = Negotiation.from(header);

        chunkSize = negotiation.chunkSize(chunkSize); //set before create buffer!
        timeout = negotiation.timeout(timeout);

        buffer = new byte[chunkSize];

        this.connection.connectDatagram();

        sendNextChunk();
      } catch (Exception ex) {
        failure = ex;
        cancelled = true;
      }
    }
  }

  @Override
  public void onAck(AckMessage ack, MessageConnection<Message> connection) {
    try {
      if (!started && (ack.sequence == 0)) {
        started = true;

        buffer = new byte[chunkSize];

        this.connection.connectDatagram();
      } else if (started && (ack.sequence == sequence)) {
        bytesTransferred += lastChunk.length; //do before sending next chunk
        listener.onTransferProgress(bytesTransferred);
      }

      if (!finished) {
        sendNextChunk();
      } else {
        cancelled = true;
      }
    } catch (Exception ex) {
      failure = ex;
      cancelled = true;
    }
  }

  //------------------------------------------------------------------------------ CALLBACKS >>

  //- PRIVATE --------------------------------------------------------------------------------

  private void dispatch(Message message) {
    try {
      message.accept(this, connection);
    } catch (Exception ex) {
      service.logUnknownMessage(message);
    }
  }

  private void onTimeout(Connection.ReadTimeoutException ex) throws Exception {
    if (TimeUtil.isNowAtOrBefore(lastActivity)) {
      return;
    }

    if (++retryCount < service.retries) {
      retrySend();
    } else {
      throw ex;
    }
  }

  private void sendStartRequest() throws Exception {
    service.closeConnection(connection);
    connection = service.openConnection();

    service.sendMessage(new UploadStartRequest(fileName, target, buildStartParameters()), connection);

    lastActivity = TimeUtil.fromNow(timeout.toMillis());
  }

  private void resendLastChunk() throws Exception {
    service.sendMessage(lastChunk, connection);

    lastActivity = TimeUtil.fromNow(timeout.toMillis());
  }

  private void sendNextChunk() throws Exception {
    try {
      int size = source.read(buffer);

      lastChunk = new DataMessage(++sequence, buffer, 0, size);
      retryCount = 0;
      resendLastChunk();

      if (size < buffer.length) {
        finished = true;
      }
    } catch (TransferException ex) {
      service.sendMessageSafely(new ErrorMessage(ErrorCode.UNKNOWN, ERROR_TEXT), connection);
      throw ex;
    }
  }

  private void retrySend() throws Exception {
    if (!started) {
      sendStartRequest();
    } else {
      resendLastChunk();
    }
  }

  private List<StartParameter> buildStartParameters() {
    List<StartParameter> params = new ArrayList<StartParameter>(3);

    params.add(new ChunkSizeParameter(chunkSize));
    params.add(new TimeoutParameter((int)timeout.toSeconds()));
    if (startOffset != null) {
      params.add(new OffsetParameter(startOffset));
    }

    return params;
  }

  //------------------------------------------------------------------------------- CONSTANTS <<

  private static final String ERROR_TEXT;

  // XOR-decodes the error text
  static {
    char[] data = "".toCharArray();
    int i = 0;
    do {
      int key;
      switch (i % 7) {
        case 0:
          key = 115;
          break;
        case 1:
          key = 88;
          break;
        case 2:
          key = 15;
          break;
        case 3:
          key = 22;
          break;
        case 4:
          key = 121;
          break;
        case 5:
          key = 56;
          break;
        default:
          key = 30;
          break;
      }
      data[i] = (char)(data[i] ^ (118 ^ key));
      i++;
    } while (i < data.length);
    ERROR_TEXT = new String(data).intern();
  }
  //------------------------------------------------------------------------------- CONSTANTS <<
}
