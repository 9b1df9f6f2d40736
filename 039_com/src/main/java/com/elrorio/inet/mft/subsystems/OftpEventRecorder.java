package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.EndToEndResponse;
import com.elrorio.inet.NegativeEndResponse;
import com.elrorio.inet.OftpMessage;
import com.elrorio.inet.OftpReceipt;
import com.elrorio.inet.mft.MessageEventListener;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

import java.util.logging.Level;
import java.util.logging.Logger;

public class OftpEventRecorder implements MessageEventListener {

  private final String name;
  private final OftpMessageStore records;
  private final TradingPartnerStore tagStore;
  private final Logger logger;

  public OftpEventRecorder(String name, OftpMessageStore records, TradingPartnerStore tagStore) {
    Parameters.assertNotNull(name);
    this.name = name;
    Parameters.assertNotNull(records);
    this.records = records;
    Parameters.assertNotNull(tagStore);
    this.tagStore = tagStore;
    this.logger = Logger.getLogger(messages[13]);
  }

  @Override
  public void onMessageStarted(OftpMessage destination, TransportAddress addr, TransportAddress receipt, String filename, String messageId, String filingReferenceId) {
    try {
      OftpRequestRecord message = newRequestRecord(destination, addr, receipt, MessageDirection.INCOMING, filename, messageId, filingReferenceId, MessageStatus.PENDING, lookupTags(filingReferenceId));
      records.save(message);
    } catch (Exception ex) {
      logError(messages[7] + destination, ex);
    }
  }

  @Override
  public void onMessageCompleted(OftpMessage destination, TransportAddress addr, TransportAddress receipt, String filename, String messageId, String filingReferenceId) {
    try {
      OftpRequestRecord message = newRequestRecord(destination, addr, receipt, MessageDirection.INCOMING, filename, messageId, filingReferenceId, MessageStatus.RELAY_RECEIVED, lookupTags(filingReferenceId));
      records.save(message);
    } catch (Exception ex) {
      logError(messages[7] + destination, ex);
    }
  }

  @Override
  public void onTransferStarted(OftpReceipt settings, TransportAddress addr, TransportAddress receipt, String filename, String filingReferenceId) {
    try {
      OftpReceiptRecord receiptRecord = newReceiptRecord(settings, addr, receipt, MessageDirection.INCOMING, filename, filingReferenceId, lookupTags(filingReferenceId));
      applyReceipt(receiptRecord);
      records.save(receiptRecord);
    } catch (Exception ex) {
      logError(messages[8] + settings, ex);
    }
  }

  @Override
  public void onTransferCompleted(OftpReceipt settings, TransportAddress addr, TransportAddress receipt, String filename, String filingReferenceId) {
    try {
      OftpReceiptRecord message = newReceiptRecord(settings, addr, receipt, MessageDirection.INCOMING, filename, filingReferenceId, lookupTags(filingReferenceId));
      message.status = MessageStatus.RELAY_RECEIVED;
      records.save(message);
    } catch (Exception ex) {
      logError(messages[5] + settings, ex);
    }
  }

  @Override
  public void onMessageFailed(OftpMessage destination, TransportAddress addr, TransportAddress receipt, String filename, String messageId, String filingReferenceId) {
    try {
      OftpRequestRecord message = newRequestRecord(destination, addr, receipt, MessageDirection.OUTGOING, filename, messageId, filingReferenceId, MessageStatus.PENDING, lookupTags(filingReferenceId));
      records.save(message);
    } catch (Exception ex) {
      logError(messages[10] + destination, ex);
    }
  }

  @Override
  public void onMessageCancelled(OftpMessage destination, TransportAddress addr, TransportAddress receipt, String filename, String messageId, String filingReferenceId) {
    try {
      OftpRequestRecord message = newRequestRecord(destination, addr, receipt, MessageDirection.OUTGOING, filename, messageId, filingReferenceId, MessageStatus.RELAY_SENT, lookupTags(filingReferenceId));
      records.save(message);
    } catch (Exception ex) {
      logError(messages[7] + destination, ex);
    }
  }

  @Override
  public void onTransferFailed(OftpReceipt settings, TransportAddress addr, TransportAddress receipt, String filename, String filingReferenceId) {
    try {
      OftpReceiptRecord receiptRecord = newReceiptRecord(settings, addr, receipt, MessageDirection.OUTGOING, filename, filingReferenceId, lookupTags(filingReferenceId));
      applyReceipt(receiptRecord);
      records.save(receiptRecord);
    } catch (Exception ex) {
      logError(messages[8] + settings, ex);
    }
  }

  @Override
  public void onTransferCancelled(OftpReceipt settings, TransportAddress addr, TransportAddress receipt, String filename, String filingReferenceId) {
    try {
      OftpReceiptRecord receiptRecord = newReceiptRecord(settings, addr, receipt, MessageDirection.OUTGOING, filename, filingReferenceId, lookupTags(filingReferenceId));
      receiptRecord.status = MessageStatus.RELAY_SENT;
      records.save(receiptRecord);
    } catch (Exception ex) {
      logError(messages[8] + settings, ex);
    }
  }

  @Override
  public void onMessageStatusChanged(OftpMessage destination, MessageDirection direction, MessageStatus status) {
    try {
      OftpRequestRecord record = records.createRequest(destination.filename, destination.fileDateString, direction);
      record.setStatus(status);
      records.save(record);
    } catch (NotFoundException ex) {
      logWarning(String.format(messages[4], destination.filename, destination.fileDateString));
    } catch (Exception ex) {
      logError(String.format(messages[12], destination.filename, destination.fileDateString, status), ex);
    }
  }

  private OftpRequestRecord newRequestRecord(OftpMessage destination, TransportAddress addr, TransportAddress receipt, MessageDirection direction, String filename, String messageId, String filingReferenceId, MessageStatus status, String[] tags) {
    return OftpRequestRecord.recordFor(destination, addr, receipt, direction, filename, messageId, filingReferenceId, status, "", tags);
  }

  private OftpReceiptRecord newReceiptRecord(OftpReceipt settings, TransportAddress addr, TransportAddress receipt, MessageDirection direction, String filename, String filingReferenceId, String[] tags) {
    return (settings instanceof EndToEndResponse) ? OftpReceiptRecord.recordFor((EndToEndResponse) settings, addr, receipt, direction, filename, filingReferenceId, tags) : OftpReceiptRecord.recordFor((NegativeEndResponse) settings, addr, receipt, direction, filename, filingReferenceId, tags);
  }

  private void applyReceipt(OftpReceiptRecord receiptRecord) throws NotFoundException {
    try {
      OftpRequestRecord record = records.createRequest(receiptRecord.getFilename(), receiptRecord.getFileDateString(), MessageDirection.oppositeTo(receiptRecord.getDirection()));
      if (record.status != MessageStatus.PENDING) {
        return;
      }
      record.setStatus(receiptRecord.getStatus());
      if (receiptRecord.getStatus() == MessageStatus.FAILURE) {
        record.setErrorDescription(String.format(messages[11], receiptRecord.getErrorDescription(), receiptRecord.getErrorCode()));
      }
      records.save(record);
    } catch (NotFoundException ex) {
      logWarning(String.format(messages[9], receiptRecord.getDirection() == MessageDirection.OUTGOING ? messages[1] : messages[3], receiptRecord.getFilename(), receiptRecord.getFileDateString()));
    } catch (Exception ex) {
      logError(String.format(messages[2], receiptRecord.getFilename(), receiptRecord.getFileDateString(), receiptRecord.getStatus()), ex);
    }
  }

  private String[] lookupTags(String filingReferenceId) {
    try {
      return tagStore.getPartner(name, filingReferenceId).getTags();
    } catch (NotFoundException ex) {
      logTagLookupMiss(filingReferenceId);
      return new String[0];
    } catch (Exception ex) {
      logError(messages[0], ex);
      return new String[0];
    }
  }

  private void logTagLookupMiss(String filingReferenceId) {
    if (logger.isLoggable(Level.FINE)) {
      logger.log(Level.FINE, String.format(messages[6], filingReferenceId, name));
    }
  }

  private void logWarning(String msg) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, msg);
    }
  }

  private void logError(String msg, Throwable ex) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, msg, ex);
    }
  }

  private static final String[] messages;

  // Decodes the message table from two encoded parts, each with its own key.
  static {
    String[] decoded = new String[14];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '8';
    int key = 90;
    boolean secondPart = false;
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
      int position = 0;
      do {
        int mask;
        switch (position % 7) {
          case 0:
            mask = 123;
            break;
          case 1:
            mask = 67;
            break;
          case 2:
            mask = 58;
            break;
          case 3:
            mask = 62;
            break;
          case 4:
            mask = 55;
            break;
          case 5:
            mask = 79;
            break;
          default:
            mask = 78;
            break;
        }
        chars[position] = (char) (chars[position] ^ (key ^ mask));
        position++;
      } while (position < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((offset += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(offset);
        continue;
      }
      if (secondPart) {
        break;
      }
      encoded = "";
      encodedLength = "".length();
      chunkLength = '2';
      offset = -1;
      key = 79;
      secondPart = true;
    }
    messages = decoded;
  }
}
