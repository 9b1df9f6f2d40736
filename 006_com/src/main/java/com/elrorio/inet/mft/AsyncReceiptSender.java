package com.elrorio.inet.mft;

import com.elrorio.inet.as2.protocol.As2MessageSender;
import com.elrorio.inet.as2.protocol.OutboundMessage;
import com.elrorio.inet.as2.protocol.messages.MdnRequest;
import com.elrorio.inet.mft.subsystems.as2.ReceiptType;
import com.elrorio.inet.mftserver.operation.ServerContext;
import com.elrorio.util.Parameters;

class AsyncReceiptSender extends Thread {
    final As2MessageSender client;
    final OutboundMessage receipt;
    final String recordId;
    final String senderHost;
    final MdnRequest receiptRequest;
    final String domainName;
    final String filename;
    final String username;
    final String tradingPartner;
    final String[] tags;
    final ServerContext server;
    final AS2ServiceConfiguration configuration;
    final As2Service owner;

    private static final String logName;

    // Decodes the log message text.
    static {
        char[] chars = "".toCharArray();
        int position = 0;
        do {
            int key;
            switch (position % 7) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 8;
                    break;
                case 4:
                    key = 107;
                    break;
                case 5:
                    key = 84;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (67 ^ key));
            position++;
        } while (position < chars.length);
        logName = new String(chars).intern();
    }

    AsyncReceiptSender(As2Service owner, String name, As2MessageSender client,
                       OutboundMessage receipt, String recordId, String senderHost, MdnRequest receiptRequest,
                       String domainName, String filename, String username, String tradingPartner, String[] tags,
                       ServerContext server, AS2ServiceConfiguration configuration) {
        super(name);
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
        As2ServletBase.getFlags();
        this.server = server;
        this.configuration = configuration;
        if (Parameters.getFlags() == null) {
            As2ServletBase.setFlags(new String[4]);
        }
    }

    @Override
    public void run() {
        try {
            As2Service.receiptDelay.sleepSafe();
            client.send(this.receipt);
            owner.recordReceiptSent(recordId, receipt, senderHost, receiptRequest.receiptUrl,
                    domainName, filename, ReceiptType.ASYNC, username,
                    tradingPartner, tags, server);
            owner.handleMessageData(receipt.dataPath, configuration);
        } catch (Exception e) {
            owner.recordReceiptFailure(recordId, receipt, senderHost, "", domainName, filename, ReceiptType.ASYNC,
                    username, tradingPartner, tags, server);
            owner.logError(logName, e);
        }
    }
}
