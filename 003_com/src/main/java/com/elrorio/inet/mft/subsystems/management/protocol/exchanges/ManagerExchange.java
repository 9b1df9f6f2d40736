package com.elrorio.inet.mft.subsystems.management.protocol.exchanges;

import com.elrorio.inet.mft.management.common.ErrorMsg;
import com.elrorio.inet.mft.management.common.ErrorMsg$ErrorMessageHandler;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.MessageChannel;
import com.elrorio.inet.mft.management.common.OkMsg;
import com.elrorio.inet.mft.management.common.OkMsg$OKMessageHandler;
import com.elrorio.inet.mft.subsystems.management.ExchangeException;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;

public class ManagerExchange<T extends ManagerMsg> implements OkMsg$OKMessageHandler, ErrorMsg$ErrorMessageHandler {

    protected final T message;

    public ManagerExchange(T message) {
        Assert.notNull(message);
        this.message = message;
    }

    public final void run(MessageChannel channel) throws IOException {
        int runCount = RunTriggerExchange.runCount;
        channel.writeMessage(message);
        dispatch(channel.readMessage(message.responseType()), channel);
        if (runCount != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public void handle(OkMsg msg, MessageChannel channel) throws Exception {
    }

    public void handle(ErrorMsg msg, MessageChannel channel) throws Exception {
        throw new ExchangeException(msg.getCode());
    }

    protected void dispatch(ManagerMsg msg, MessageChannel channel) throws ExchangeException {

        try {
            msg.accept(this, channel);
        }
        catch (ClassCastException e) {
            throw new ExchangeException(unexpectedMessagePrefix + msg);
        }
        catch (ExchangeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new ExchangeException(e);
        }
    }

    // First step of decoding an obfuscated string constant.
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    // Second step of decoding: XOR with a five-value rotating key.
    private static String decodeText(char[] str) {
        for (int x = 0; x < str.length; x++) {
            int key;
            switch (x % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 64;
                    break;
            }
            str[x] = (char) (str[x] ^ key);
        }
        return new String(str).intern();
    }

    private static final String unexpectedMessagePrefix;
    static {
        unexpectedMessagePrefix = decodeText(decodeChars(""));
    }
}
