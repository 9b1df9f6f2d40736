package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.inet.as2.protocol.MessageTransfer;
import com.elrorio.inet.as2.protocol.Receipt;
import com.elrorio.util.EventBus;

class ReceiptDeliveryTask implements Runnable {

    private static final String ERROR_MESSAGE = decode("");

    final Receipt receipt;
    final EventBus domain;
    final MessageTransfer service;
    final AS2MessagingService messagingService;
    final AS2ReceiptRecord record;

    ReceiptDeliveryTask(AS2MessagingService messagingService,
                        MessageTransfer service,
                        Receipt receipt,
                        EventBus domain,
                        AS2ReceiptRecord record) {
        this.messagingService = messagingService;
        this.service = service;
        this.receipt = receipt;
        this.domain = domain;
        this.record = record;
    }

    @Override
    public void run() {
        try {
            service.send(receipt);
            domain.dispatch(messagingService.createSentEvent(domain.getName(), record));
        } catch (Exception error) {
            messagingService.logWarning(ERROR_MESSAGE, error);
        }
    }

    // Decodes an XOR-masked string.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (37 ^ mask(i)));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int i) {
        switch (i % 7) {
            case 0:
                return 41;
            case 1:
                return 22;
            case 2:
                return 68;
            case 3:
                return 90;
            case 4:
                return 77;
            case 5:
                return 82;
            default:
                return 40;
        }
    }
}
