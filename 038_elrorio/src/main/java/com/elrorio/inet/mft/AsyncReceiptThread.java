package com.elrorio.inet.mft;

import com.elrorio.inet.as2.protocol.AS2Client;
import com.elrorio.inet.as2.protocol.ReceivedMessage;
import com.elrorio.inet.as2.protocol.messages.ReceiptRequest;
import com.elrorio.inet.mft.subsystems.as2.ReceiptType;
import com.elrorio.inet.mftserver.operation.ManagementWebOperation;
import com.elrorio.util.Parameters;

class AsyncReceiptThread extends Thread {

    final AS2Client client;
    final ReceivedMessage receipt;
    final String recordId;
    final String senderHost;
    final ReceiptRequest receiptRequest;
    final String domainName;
    final String filename;
    final String username;
    final String tradingPartner;
    final String[] tags;
    final ManagementWebOperation server;
    final AS2ServiceConfiguration configuration;
    final AS2Service service;

    AsyncReceiptThread(AS2Service service, String threadName, AS2Client client, ReceivedMessage receipt, String recordId,
                       String senderHost, ReceiptRequest receiptRequest, String domainName, String filename, String username, String tradingPartner, String[] tags,
                       ManagementWebOperation server, AS2ServiceConfiguration configuration) {
        super(threadName);
        this.service = service;
        this.client = client;
        this.receipt = receipt;
        int[] flags = AS2Servlet.getFlags();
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
        if (flags != null) {
        	Parameters.setCounter(Parameters.getCounter() + 1);
        }
    }

    @Override
    public void run() {
        try {
            AS2Servlet.getFlags();
            try {
                AS2Service.receiptDelay.sleepSafe();
                client.send(receipt);
                this.service.recordReceiptSuccess(this.recordId, this.receipt, this.senderHost, this.receiptRequest.receiptDeliveryOption, this.domainName, this.filename, ReceiptType.ASYNC,
                        this.username, this.tradingPartner, this.tags, this.server);
                this.service.handleMessageFile(receipt.path, this.configuration);
            } catch (Exception ex) {
                service.recordReceiptFailure(recordId, receipt, senderHost, "", domainName, filename, ReceiptType.ASYNC, username, tradingPartner, tags, server);
                service.logError(failureText, ex);
            }
            try {
                if (Parameters.getCounter() == 0) {
                    AS2Servlet.setFlags(new int[3]);
                }
            } catch (Exception exception) {
                throw unwrap(exception);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }


	private static Exception unwrap(Exception exception) {
		return exception;
	}

	// Rethrows any throwable without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

    // Decodes the failure text.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 121;
                    break;
                case 4:
                    key = 59;
                    break;
                case 5:
                    key = 51;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (14 ^ key));
            index++;
        } while (index < chars.length);
        failureText = new String(chars).intern();
    }

    private static final String failureText;
}
