package com.elrorio.inet.mft;

import com.elrorio.inet.as2.protocol.AS2Client;
import com.elrorio.inet.as2.protocol.StoredMessage;
import com.elrorio.inet.as2.protocol.messages.ReceiptRequest;
import com.elrorio.inet.mft.subsystems.as2.ReceiptType;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.util.Parameters;

class AS2ReceiptThread extends Thread {

    final AS2ReceiptSender outer;
    final AS2Client client;
    final StoredMessage receipt;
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

    AS2ReceiptThread(AS2ReceiptSender outer, String name, AS2Client client, StoredMessage receipt, String recordId, String senderHost, ReceiptRequest receiptRequest, String domainName, String filename, String username, String tradingPartner, String[] tags, MftServer server, AS2ServiceConfiguration configuration) {
        super(name);
        this.outer = outer;
        this.client = client;
        this.receipt = receipt;
        this.recordId = recordId;
        boolean flagUnset = AS2Servlet.isFlagUnset();
        this.senderHost = senderHost;
        this.receiptRequest = receiptRequest;
        this.domainName = domainName;
        this.filename = filename;
        this.username = username;
        this.tradingPartner = tradingPartner;
        this.tags = tags;
        this.server = server;
        this.configuration = configuration;
        if (flagUnset) {
            Parameters.setCheckpoint(new String[1]);
        }
    }

    private final static String logTag;

    // decodes the log message
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 73;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 83;
                    break;
                case 4:
                    mask = 122;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 46;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (11 ^ mask));
            index++;
        } while (index < chars.length);
        logTag = new String(chars).intern();
    }

    @Override
    public void run() {
        boolean flagSet = AS2Servlet.isFlagSet();
        try {
            AS2ReceiptSender.receiptDelay.sleepSafe();
            client.send(receipt);
            outer.recordReceiptSent(recordId, receipt, senderHost, receiptRequest.returnUrl, domainName, filename, ReceiptType.ASYNC, username, tradingPartner, tags, server);
            outer.cleanUpReceipt(receipt.path, configuration);
        } catch (Exception e) {
            outer.recordReceiptFailed(recordId, receipt, senderHost, "", domainName, filename, ReceiptType.ASYNC, username, tradingPartner, tags, server);
            outer.logError(logTag, e);
        }
        if (Parameters.checkpoint() == null) {
            return;
        }
        AS2Servlet.setFlag(!flagSet);
    }
}
