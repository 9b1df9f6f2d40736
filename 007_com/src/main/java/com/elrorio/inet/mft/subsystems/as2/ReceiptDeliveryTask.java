package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.inet.as2.protocol.As2Transfer;
import com.elrorio.inet.as2.protocol.SendRequest;
import com.elrorio.util.EventContext;

class ReceiptDeliveryTask implements Runnable {

    private static final String DEFAULT_LOG;

    final AS2Manager manager;
    final As2Transfer service;
    final SendRequest receipt;
    final EventContext domain;
    final AS2ReceiptRecord record;

    // Decodes the log message.
    static {
        String decoded = null;
        char[] c1 = "".toCharArray();
        int m = c1.length;
        int j = 0;
        int n = 18;
        int g = m > 1 ? 1 : 0;
        while (true) {
            if (g != 0) {
                if (m > j) {
                    g = 0;
                    continue;
                }
                decoded = new String(c1).intern();
                break;
            }
            int i4;
            switch (j % 7) {
                case 0:
                    i4 = 96;
                    break;
                case 1:
                    i4 = 38;
                    break;
                case 2:
                    i4 = 26;
                    break;
                case 3:
                    i4 = 59;
                    break;
                case 4:
                    i4 = 18;
                    break;
                case 5:
                    i4 = 64;
                    break;
                default:
                    i4 = 26;
            }
            c1[j] = (char) (c1[j] ^ (n ^ i4));
            j++;
            g = 1;
        }
        DEFAULT_LOG = decoded;
    }

    ReceiptDeliveryTask(AS2Manager manager, As2Transfer service, SendRequest receipt, EventContext domain,
                               AS2ReceiptRecord record) {

        this.manager = manager;
        this.service = service;
        this.receipt = receipt;
        this.domain = domain;
        this.record = record;
    }

    @Override
    public void run() {
        try {
            service.send(receipt);
            domain.post(manager.createReceiptMessage(domain.getName(), record));
        } catch (Exception e) {
            manager.log(DEFAULT_LOG, e);
        }
    }
}
