package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelRequestSubAssembler;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.io.primitive.IntStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelRequestExec
        extends SshMsgChannelRequest {

    public static final String TYPE_STRING = decodeXorString(toXorChars(""));
    public static final byte []TYPE = StringTools.encode(TYPE_STRING, decodeXorString(toXorChars("")));

    public final String commandLine;

    public SshMsgChannelRequestExec(ConnectionContext ctx, long recipientChannel, boolean wantReply, String commandLine) {
        super(ctx, recipientChannel, TYPE, wantReply);
        
        Assert.notNull(commandLine);
        
        this.commandLine = commandLine;
    }

    @Override
    public String getParametersString() {
        return super.getParametersString() + separator + commandLine;
    }

    @Override
    protected void accept(EventHandler l) {
        ((Handler)l).handle(this);
    }

    public static interface Handler extends EventHandler {
        public void handle(SshMsgChannelRequestExec msg);
    }

    private static final String separator = decodeXorString(toXorChars(""));
    private static char []toXorChars(String string) {
        char []array = string.toCharArray();
        if (array.length < 2) {
            array[0] ^= (char) 29;
        }
        return array;
    }

    // Restores a string constant that is stored XOR-masked.
    private static String decodeXorString(char []array) {
        char mask;
        for (int i = 0, n = array.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    mask = (char) 71;
                    break;
                case 1:
                    mask = (char) 72;
                    break;
                case 2:
                    mask = (char) 125;
                    break;
                case 3:
                    mask = (char) 115;
                    break;
                default:
                    mask = (char) 29;
                    break;
            }
            array[i] ^= mask;
        }
        return new String(array).intern();
    }

    public static class Codec
            implements SshMsgChannelRequestSubAssembler {

        public String getType() {
            return labels[1];
        }

        public Class[] getMessageClasses() {
            return new Class[]{SshMsgChannelRequestExec.class};
        }

        public void storeMessage(SshMsg msg, OutputStream outputStream)
                throws IOException {
            String commandLine = ((SshMsgChannelRequestExec)msg).commandLine;
            IntStringCodec.writeBigEndianValue(commandLine, labels[0], outputStream);
        }

        public SshMsg restoreMessage(ConnectionContext ctx, long recipientChannel, boolean wantReply, InputStream inputStream)
                throws IOException {
            String commandLine = IntStringCodec.readBigEndianValue(labels[0], inputStream);
            return new SshMsgChannelRequestExec(ctx, recipientChannel, wantReply, commandLine);
        }

        private static final String[] labels = new String[]{
                decodeXorString(toXorChars("")),
                decodeXorString(toXorChars(""))
        };
        private static char []toXorChars(String string) {
            char []array = string.toCharArray();
            if (array.length < 2) {
                array[0] ^= (char) 103;
            }
            return array;
        }

        // Restores a string constant that is stored XOR-masked.
        private static String decodeXorString(char []array) {
            char mask;
            for (int i = 0, n = array.length; i < n; i++) {
                switch (i % 5) {
                    case 0:
                        mask = (char) 83;
                        break;
                    case 1:
                        mask = (char) 14;
                        break;
                    case 2:
                        mask = (char) 114;
                        break;
                    case 3:
                        mask = (char) 44;
                        break;
                    default:
                        mask = (char) 103;
                        break;
                }
                array[i] ^= mask;
            }
            return new String(array).intern();
        }
    }
}
