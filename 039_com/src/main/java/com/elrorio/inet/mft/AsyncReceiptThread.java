package com.elrorio.inet.mft;

import com.elrorio.inet.as2.protocol.AS2Receipt;
import com.elrorio.inet.as2.protocol.MessageTransmitter;
import com.elrorio.inet.as2.protocol.messages.ReceiptRequest;
import com.elrorio.inet.mft.subsystems.as2.ReceiptType;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.util.Parameters;

class AsyncReceiptThread extends Thread {

  final MessageTransmitter client;
  final AS2Receipt receipt;
  final String recordId;
  final String senderHost;
  final ReceiptRequest receiptRequest;
  final String domainName;
  final String filename;
  final String username;
  final String tradingPartner;
  final String[] tags;
  final MftServer server;
  final AS2ServiceConfiguration configuration;
  final AS2MessageServlet owner;

  AsyncReceiptThread(AS2MessageServlet owner, String threadName, MessageTransmitter client, AS2Receipt receipt,
                     String recordId, String senderHost, ReceiptRequest receiptRequest, String domainName,
                     String filename, String username, String tradingPartner, String[] tags,
                     MftServer server, AS2ServiceConfiguration configuration) {
    super(threadName);
    String[] flags = AbstractAS2Servlet.getFlags();
    this.owner = owner;
    this.client = client;
    this.receipt = receipt;
    this.recordId = recordId;
    this.senderHost = senderHost;
    this.receiptRequest = receiptRequest;
    this.domainName = domainName;
    this.filename = filename;
    this.username = username;
    this.tradingPartner = tradingPartner;
    this.tags = tags;
    this.server = server;
    this.configuration = configuration;
    if (flags == null) {
      Parameters.setFlags(new int[5]);
    }
  }

  @Override
  public void run() {
    AbstractAS2Servlet.getFlags();
    try {
      AS2MessageServlet.receiptDelay.sleepSafe();
      client.send(receipt);
      owner.recordReceipt(recordId, receipt, senderHost, receiptRequest.deliveryAddress, domainName, filename,
        ReceiptType.ASYNC, username, tradingPartner, tags, server);
      owner.disposePayload(receipt.path, configuration);
    } catch (Exception e) {
      owner.recordReceiptFailure(recordId, receipt, senderHost, "", domainName, filename, ReceiptType.SYNC, username,
        tradingPartner, tags, server);
      owner.logError(logName, e);
    }
    if (Parameters.getFlags() != null) {
      AbstractAS2Servlet.setFlags(new String[2]);
    }
  }

  private static final String logName;

  // Decodes the encoded text constant.
  static {
    char[] chars = "".toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 100;
          break;
        case 1:
          mask = 28;
          break;
        case 2:
          mask = 109;
          break;
        case 3:
          mask = 13;
          break;
        case 4:
          mask = 37;
          break;
        case 5:
          mask = 33;
          break;
        default:
          mask = 124;
          break;
      }
      chars[index] = (char) (chars[index] ^ (96 ^ mask));
    }
    logName = new String(chars).intern();
  }
}
