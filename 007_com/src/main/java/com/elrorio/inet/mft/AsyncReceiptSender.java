package com.elrorio.inet.mft;

import com.elrorio.inet.as2.protocol.AS2MessageSender;
import com.elrorio.inet.as2.protocol.SendRequest;
import com.elrorio.inet.as2.protocol.messages.ReceiptRequest;
import com.elrorio.inet.mft.subsystems.as2.ReceiptType;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.util.Parameters;

class AsyncReceiptSender extends Thread {
    AsyncReceiptSender(AS2Service outer, String name, AS2MessageSender client, SendRequest receipt, String recordId, String senderHost, ReceiptRequest receiptRequest, String domainName, String filename, String username, String tradingPartner, String[] tags, MftServer server, AS2ServiceConfiguration configuration) {
        super(name);
        String[] sharedArgs = AS2ServletBase.getSharedArgs();
        this.outer = outer;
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
        if (sharedArgs == null) {
            Parameters.setFlagged(!Parameters.isChecked());
        }
    }

    @Override
    public void run() {
        try {
            AS2ServletBase.getSharedArgs();
            try {
                AS2Service.receiptDelay.sleepSafe();
                client.send(receipt);
                outer.recordReceiptSent(recordId, receipt, senderHost, receiptRequest.destination, domainName, filename, ReceiptType.ASYNC, username, tradingPartner, tags, server);
                outer.handleContent(receipt.contentFile, configuration);
            } catch (Exception e) {
                outer.recordReceiptFailed(recordId, receipt, senderHost, "", domainName, filename, ReceiptType.ASYNC, username, tradingPartner, tags, server);
                outer.logError(logMessage, e);
            }
            if (Parameters.isFlagged()) {
                AS2ServletBase.setSharedArgs(new String[4]);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    final AS2MessageSender client;
    final SendRequest receipt;
    final String recordId;
    final ReceiptRequest receiptRequest;
    final String senderHost;
    final String filename;
    final String domainName;
    final String username;
    final String tradingPartner;
    final String[] tags;
    final MftServer server;
    final AS2ServiceConfiguration configuration;
    final AS2Service outer;
    private static final String logMessage;

    // Decodes the obfuscated string constant.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int position = 0;
        int key = 7;
        boolean decode = length <= 1;
        while (true) {
            if (decode) {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 94;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 51;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
                decode = false;
                continue;
            }
            if (length <= position) {
                logMessage = new String(chars).intern();
                break;
            }
            decode = true;
        }
    }
}
