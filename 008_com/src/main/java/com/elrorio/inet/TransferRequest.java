package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.BitRate;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.net.AsyncMessageConnection;

public class TransferRequest extends AsyncMessage<MessageHandler2> {

    public final String fileName;
    public final long size;
    public final BitRate rate;
    public final boolean resumable;

    private static final String[] labels = {
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
            decodeText(toXorChars(""))
    };

    public TransferRequest(String fileName, long size, BitRate rate, boolean resumable) {
        Assert.notNull(fileName);
        this.fileName = fileName;
        this.size = size;
        Assert.notNull(rate);
        this.rate = rate;
        this.resumable = resumable;
    }


    @Override
    public void dispatch(MessageHandler2 handler, AsyncMessageConnection<Value> messageServer) {
        handler.handleMessage(this, messageServer);
    }

    @Override
    public String toString() {
        boolean flag = Value.enabled;
        String result = labels[2] + fileName + '\'' + labels[0] + size + labels[1] + rate + labels[3] + resumable + '}';
        if (AbstractEvent.flag) {
            Value.enabled = !flag;
        }
        return result;
    }

    private static char[] toXorChars(String key) {
        char[] enc = key.toCharArray();
        if (enc.length < 2) {
            enc[0] = (char) (enc[0] ^ 0x06);
        }
        return enc;
    }

    private static String decodeText(char[] data) {
        int m = data.length;
        char[] b = data;
        for (int i = 0; i < m; i++) {
            b[i] = (char) (b[i] ^ (i % 5 == 0 ? 12 : i % 5 == 1 ? 121 : i % 5 == 2 ? 66 : i % 5 == 3 ? 85 : 6));
        }
        return new String(b).intern();
    }
}
