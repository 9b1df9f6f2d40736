package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.FileReceipt;
import com.elrorio.inet.FileRequest;
import com.elrorio.inet.NegativeFileReceipt;
import com.elrorio.inet.PositiveFileReceipt;
import com.elrorio.inet.filetransfer.MessageListener;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

import java.util.logging.Level;
import java.util.logging.Logger;

public class OftpMessageRecorder implements MessageListener {
  private final String ownerName;
  private final RecordStore recordStore;
  private final TagResolver tagResolver;
  private final Logger logger;

  public OftpMessageRecorder(String ownerName, RecordStore recordStore, TagResolver tagResolver) {
    Parameters.assertNotNull(ownerName);
    this.ownerName = ownerName;
    Parameters.assertNotNull(recordStore);
    this.recordStore = recordStore;
    Parameters.assertNotNull(tagResolver);
    this.tagResolver = tagResolver;
    this.logger = Logger.getLogger(messages[1]);
  }

  @Override
  public void onConnecting(FileRequest conId, TransportAddress localAddr, TransportAddress remoteAddr, String direction, String hashResult, String filename) {
    try {
      OftpRequestRecord record = createRequestRecord(conId, localAddr, remoteAddr, MessageDirection.INCOMING, direction, hashResult, filename, MessageStatus.PENDING, lookupTags(filename));
      recordStore.save(record);
    } catch (Exception e) {
      logWarning(messages[8] + conId, e);
    }
  }

  @Override
  public void onConnected(FileRequest conId, TransportAddress localAddr, TransportAddress remoteAddr, String direction, String hashResult, String filename) {
    try {
      OftpRequestRecord record = createRequestRecord(conId, localAddr, remoteAddr, MessageDirection.INCOMING, direction, hashResult, filename, MessageStatus.RELAY_RECEIVED, lookupTags(filename));
      recordStore.save(record);
    } catch (Exception e) {
      logWarning(messages[8] + conId, e);
    }
  }

  @Override
  public void onConnectionOpened(FileReceipt conId, TransportAddress localAddr, TransportAddress remoteAddr, String direction, String filename) {
    try {
      OftpReceiptRecord record = createReceiptRecord(conId, localAddr, remoteAddr, MessageDirection.INCOMING, direction, filename, lookupTags(filename));
      matchReceipt(record);
      recordStore.save(record);
    } catch (Exception e) {
      logWarning(messages[7] + conId, e);
    }
  }

  @Override
  public void onConnectionClosed(FileReceipt conId, TransportAddress localAddr, TransportAddress remoteAddr, String direction, String filename) {
    try {
      OftpReceiptRecord record = createReceiptRecord(conId, localAddr, remoteAddr, MessageDirection.INCOMING, direction, filename, lookupTags(filename));
      record.status = MessageStatus.RELAY_RECEIVED;
      recordStore.save(record);
    } catch (Exception e) {
      logWarning(messages[7] + conId, e);
    }
  }

  @Override
  public void onDisconnecting(FileRequest conId, TransportAddress localAddr, TransportAddress remoteAddr, String direction, String hashResult, String filename) {
    try {
      OftpRequestRecord record = createRequestRecord(conId, localAddr, remoteAddr, MessageDirection.OUTGOING, direction, hashResult, filename, MessageStatus.PENDING, lookupTags(filename));
      recordStore.save(record);
    } catch (Exception e) {
      logWarning(messages[13] + conId, e);
    }
  }

  @Override
  public void onDisconnected(FileRequest conId, TransportAddress addr, TransportAddress remoteAddr, String direction, String hashResult, String filename) {
    try {
      OftpRequestRecord record = createRequestRecord(conId, addr, remoteAddr, MessageDirection.OUTGOING, direction, hashResult, filename, MessageStatus.RELAY_SENT, lookupTags(filename));
      recordStore.save(record);
    } catch (Exception e) {
      logWarning(messages[8] + conId, e);
    }
  }

  @Override
  public void onTransferStarted(FileReceipt conId, TransportAddress localAddr, TransportAddress remoteAddr, String direction, String filename) {
    try {
      OftpReceiptRecord record = createReceiptRecord(conId, localAddr, remoteAddr, MessageDirection.OUTGOING, direction, filename, lookupTags(filename));
      matchReceipt(record);
      recordStore.save(record);
    } catch (Exception e) {
      logWarning(messages[10] + conId, e);
    }
  }

  @Override
  public void onTransferFinished(FileReceipt conId, TransportAddress localAddr, TransportAddress remoteAddr, String direction, String filename) {
    try {
      OftpReceiptRecord record = createReceiptRecord(conId, localAddr, remoteAddr, MessageDirection.OUTGOING, direction, filename, lookupTags(filename));
      record.status = MessageStatus.RELAY_SENT;
      recordStore.save(record);
    } catch (Exception e) {
      logWarning(messages[7] + conId, e);
    }
  }

  @Override
  public void onMessageStatus(FileRequest conId, MessageDirection direction, MessageStatus status) {
    try {
      OftpRequestRecord record = recordStore.findRequest(conId.filename, conId.fileDateString, direction);
      record.setStatus(status);
      recordStore.save(record);
    } catch (NotFoundException ignored) {
      logWarningMessage(String.format(messages[2], conId.filename, conId.fileDateString));
    } catch (Exception e) {
      logWarning(String.format(messages[9], conId.filename, conId.fileDateString, status), e);
    }
  }

  private OftpRequestRecord createRequestRecord(FileRequest conId, TransportAddress localAddr, TransportAddress remoteAddr, MessageDirection direction, String desc, String hashResult, String filename, MessageStatus status, String[] tags) {
    return OftpRequestRecord.recordFor(conId, localAddr, remoteAddr, direction, desc, hashResult, filename, status, "", tags);
  }

  private OftpReceiptRecord createReceiptRecord(FileReceipt conId, TransportAddress localAddr, TransportAddress remoteAddr, MessageDirection direction, String desc, String filename, String[] tags) {
    return conId instanceof PositiveFileReceipt ?
      OftpReceiptRecord.recordFor((PositiveFileReceipt) conId, localAddr, remoteAddr, direction, desc, filename, tags) :
      OftpReceiptRecord.recordFor((NegativeFileReceipt) conId, localAddr, remoteAddr, direction, desc, filename, tags);
  }

  private void matchReceipt(OftpReceiptRecord receiptRecord) throws NotFoundException {
    try {
      OftpRequestRecord requestRecord = recordStore.findRequest(receiptRecord.getFilename(), receiptRecord.getFileDateString(), MessageDirection.oppositeTo(receiptRecord.getDirection()));
      if (requestRecord.status != MessageStatus.PENDING) {
        return;
      }
      requestRecord.setStatus(receiptRecord.getStatus());
      if (receiptRecord.getStatus() == MessageStatus.FAILURE) {
        requestRecord.setErrorDescription(String.format(messages[6], receiptRecord.getErrorDescription(), receiptRecord.getErrorCode()));
      }
      recordStore.save(requestRecord);
    } catch (NotFoundException ignored) {
      logWarningMessage(String.format(messages[12], receiptRecord.getDirection() == MessageDirection.OUTGOING ? messages[5] : messages[4], receiptRecord.getFilename(), receiptRecord.getFileDateString()));
    } catch (Exception e) {
      logWarning(String.format(messages[11], receiptRecord.getFilename(), receiptRecord.getFileDateString(), receiptRecord.getStatus()), e);
    }
  }

  private String[] lookupTags(String filename) {
    try {
      return tagResolver.resolve(ownerName, filename).getTags();
    } catch (NotFoundException ignore) {
      logDebug(filename);
      return new String[0];
    } catch (Exception e) {
      logWarning(messages[0], e);
      return new String[0];
    }
  }

  private void logDebug(String filename) {
    if (this.logger.isLoggable(Level.FINE)) {
      this.logger.log(Level.FINE, String.format(messages[3], filename, ownerName));
    }
  }

  private void logWarningMessage(String message) {
    if (this.logger.isLoggable(Level.WARNING)) {
      this.logger.log(Level.WARNING, message);
    }
  }

  private void logWarning(String message, Throwable throwable) {
    if (this.logger.isLoggable(Level.WARNING)) {
      this.logger.log(Level.WARNING, message, throwable);
    }
  }

  private static final String[] messages;

  static {
    // Decodes the string table: length-prefixed segments of two packed strings, xor-ed with a per-pass key.
    String[] decoded = new String[14];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int segmentLength = 56;
    int offset = -1;
    int passKey = 22;
    boolean lastPass = false;
    while (true) {
      char[] chars = packed.substring(++offset, offset + segmentLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0: {
            mask = 84;
            break;
          }
          case 1: {
            mask = 69;
            break;
          }
          case 2: {
            mask = 30;
            break;
          }
          case 3: {
            mask = 25;
            break;
          }
          case 4: {
            mask = 17;
            break;
          }
          case 5: {
            mask = 119;
            break;
          }
          default: {
            mask = 120;
          }
        }
        chars[index] = (char) (chars[index] ^ (passKey ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((offset += segmentLength) < packedLength) {
        segmentLength = packed.charAt(offset);
        continue;
      }
      if (lastPass) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      segmentLength = 42;
      offset = -1;
      passKey = 42;
      lastPass = true;
    }
    messages = decoded;
  }
}
