package com.elrorio.inet.filetransfer;

import com.elrorio.inet.as2.protocol.MessageSender;
import com.elrorio.inet.as2.protocol.Receipt;
import com.elrorio.inet.as2.protocol.messages.ReceiptRequest;
import com.elrorio.inet.mft.subsystems.as2.ReceiptType;
import com.elrorio.inet.mftserver.operation.OperationConfiguration;
import com.elrorio.util.Parameters;

import lombok.SneakyThrows;

class AsyncReceiptThread extends Thread {

    final As2MessageHandler owner;
    final MessageSender client;
    final Receipt receipt;
    final String recordId;
    final String senderHost;
    final ReceiptRequest receiptRequest;
    final String domainName;
    final String filename;
    final String username;
    final String tradingPartner;
    final String[] tags;
    final OperationConfiguration operationConfiguration;
    final AS2ServiceConfiguration configuration;

    AsyncReceiptThread(As2MessageHandler owner_, String name, MessageSender client_, Receipt receipt_, String recordId_, String senderHost_, ReceiptRequest receiptRequest_, String domainName_, String filename_, String username_, String tradingPartner_, String[] tags_, OperationConfiguration operationConfiguration_, AS2ServiceConfiguration configuration_) {
        super(name);
        owner = owner_;
        client = client_;
        receipt = receipt_;
        final String flag = AbstractAs2Servlet.getFlag();
        recordId = recordId_;
        senderHost = senderHost_;
        receiptRequest = receiptRequest_;
        domainName = domainName_;
        filename = filename_;
        username = username_;
        tradingPartner = tradingPartner_;
        tags = tags_;
        operationConfiguration = operationConfiguration_;
        configuration = configuration_;
        if (flag != null) {
            Parameters.setFlags(new int[5]);
        }
    }

    @Override
    @SneakyThrows
    public void run() {
        AbstractAs2Servlet.getFlag();
        {
            try {
                As2MessageHandler.receiptDelay.sleepSafe();
                client.send(receipt);
                owner.receiptSent(recordId, receipt, senderHost, receiptRequest.deliveryUrl, domainName, filename, ReceiptType.ASYNC, username, tradingPartner, tags, operationConfiguration);
                owner.releaseFile(receipt.file, configuration);
            } catch (Exception e) {
                owner.receiptFailed(recordId, receipt, senderHost, "", domainName, filename, ReceiptType.SYNC, username, tradingPartner, tags, operationConfiguration);
                owner.logError(logTag, e);
            }
        } if (Parameters.getFlags() != null)
            AbstractAs2Servlet.setFlag("");
    }

    private static final String logTag;

    // Decodes the log tag from its encoded form.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 71;
                    break;
                case 4:
                    key = 73;
                    break;
                case 5:
                    key = 91;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (84 ^ key));
            index++;
        } while (index < chars.length);
        logTag = new String(chars).intern();
    }

}
