package com.elrorio.inet.mft.subsystems.management.protocol.exchanges;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.mft.management.common.ErrorMsg;
import com.elrorio.inet.mft.management.common.ErrorMsg$ErrorMessageHandler;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.MessageChannel;
import com.elrorio.inet.mft.management.common.OkMsg;
import com.elrorio.inet.mft.management.common.OkMsg$OKMessageHandler;
import com.elrorio.inet.mft.management.messages.RunTriggerMessage;
import com.elrorio.inet.mft.subsystems.management.ExchangeException;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;

public class RunTriggerExchange implements OkMsg$OKMessageHandler, ErrorMsg$ErrorMessageHandler {

    private final RunTriggerMessage request;

    public RunTriggerExchange(Connection2 connection, long triggerId, String connectionName, String triggerParams) {
        request = new RunTriggerMessage(connection, triggerId, connectionName, triggerParams);
    }

    public void run(MessageChannel channel) throws IOException {
        int count = RunTriggerExchange.runCount;
        channel.writeMessage(request);
        dispatch(channel.readMessage(request.responseType()), channel);
        if (AbstractEvent.flag) {
            count++;
            RunTriggerExchange.runCount = count;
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
            chars[0] ^= 0x1a;
        }
        return chars;
    }

    // Second step of decoding: XOR with a five-value rotating key.
    private static String decodeText(char[] str) {
        for (int x = 0; x < str.length; x++) {
            int key;
            switch (x % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 26;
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
    public static int runCount;
}
