package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.inet.as2.protocol.MessageSender;
import com.elrorio.inet.as2.protocol.OutboundRequest;
import com.elrorio.util.EventContext;

/**
 * Sends an AS2 receipt and posts the outgoing receipt event.
 */
class ReceiptDeliveryTask implements Runnable {
    private static final String errorMessage;

    final As2Settings settings;
    final MessageSender service;
    final OutboundRequest receipt;
    final EventContext domain;
    final AS2ReceiptRecord record;

    ReceiptDeliveryTask(As2Settings settings, MessageSender service, OutboundRequest receipt, EventContext domain, AS2ReceiptRecord record) {
        this.settings = settings;
        this.service = service;
        this.receipt = receipt;
        this.domain = domain;
        this.record = record;
    }

    @Override
    public void run() {
        try {
            service.sendReceipt(receipt);
            domain.post(settings.outgoingEvent(domain.getName(), record));
        } catch (Exception e1) {
            settings.logError(errorMessage, e1);
        }
    }

    // Decodes the obfuscated string constant.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int key = 39;
        boolean decode = length <= 1;
        while (true) {
            if (decode) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
                decode = false;
                continue;
            }
            if (length <= index) {
                errorMessage = new String(chars).intern();
                break;
            }
            decode = true;
        }
    }
}
