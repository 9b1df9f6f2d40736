package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.inet.as2.protocol.MessageTransport;
import com.elrorio.inet.as2.protocol.Receipt;
import com.elrorio.util.EventContext;

class ReceiptDispatchTask implements Runnable {
    final AS2MessageService owner;
    final MessageTransport service;
    final Receipt receipt;
    final EventContext domain;
    final AS2ReceiptRecord record;

    ReceiptDispatchTask(AS2MessageService owner, MessageTransport service, Receipt receipt, EventContext domain, AS2ReceiptRecord record) {
        this.owner = owner;
        this.service = service;
        this.receipt = receipt;
        this.domain = domain;
        this.record = record;
    }

    @Override
    public void run() {
        try {
            this.service.resend(this.receipt);
            this.domain.post(this.owner.sentEvent(this.domain.getName(), this.record));
        } catch (Exception e) {
            this.owner.logWarning(errorLabel, e);
        }

    }

    private static final String errorLabel;

    // XOR-decodes the packed label
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0 -> key = 96;
                case 1 -> key = 79;
                case 2 -> key = 59;
                case 3 -> key = 119;
                case 4 -> key = 83;
                case 5 -> key = 8;
                default -> key = 86;
            }
            chars[index] = (char) (chars[index] ^ (112 ^ key));
            index++;
        } while (index < chars.length);
        errorLabel = new String(chars).intern();
    }
}
