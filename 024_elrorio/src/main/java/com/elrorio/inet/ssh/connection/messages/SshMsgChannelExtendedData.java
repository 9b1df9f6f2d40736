package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelExtendedData extends Message implements ConnectionDispatchable, ChannelDispatchable {

    public static final int TYPE = 95;
    public static final int SSH_EXTENDED_DATA_STDERR = 1;

    private final long recipientChannel;
    private final long dataTypeCode;
    private final byte[] data;

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public static SshMsgChannelExtendedData readFrom(InputStream in) throws IOException {
        Assert.notNull(in);

        long channelNo = SshUint32.readLongFrom(in);
        long dataTypeCode = SshUint32.readLongFrom(in);
        byte[] data = SshString.readValue(in);

        SshMsgChannelExtendedData msg = new SshMsgChannelExtendedData(channelNo, dataTypeCode, data);
        return msg;
    }


    public SshMsgChannelExtendedData(long recipientChannel, long dataTypeCode, byte[] data) {
        super(TYPE);

        this.recipientChannel = recipientChannel;
        this.dataTypeCode = dataTypeCode;
        this.data = data;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshUint32.writeLongTo(recipientChannel, out);
        SshUint32.writeLongTo(dataTypeCode, out);
        SshString.writeValue(data, out);
    }

    public long getRecipientChannel() {
        return recipientChannel;
    }

    public long getDataTypeCode() {
        return dataTypeCode;
    }

    public byte[] getData() {
        return data;
    }

    
    public void accept(ConnectionMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);
        dispatcher.onSshMsgChannel(recipientChannel, this);
    }

    
    public void accept(ChannelMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);
        dispatcher.onSshMsgChannelExtendedData(this);
    }

    @Override
    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append(strings[0]);
        s.append(strings[2] + recipientChannel);
        s.append(strings[1] + dataTypeCode);

        return s.toString();
    }

    private static char[] decodeChars(String s) {
        char[] result = s.toCharArray();
        if(result.length < 2) {
            result[0] ^= 29;
        }
        return result;
    }

    private static String decodeString(char[] cipherText) {
        for(int j=0; j < cipherText.length; j++) {
            switch(j % 5) {
                case 0: cipherText[j] = (char)(cipherText[j] ^ 92); break;
                case 1: cipherText[j] = (char)(cipherText[j] ^ 78); break;
                case 2: cipherText[j] = (char)(cipherText[j] ^ 117); break;
                case 3: cipherText[j] = (char)(cipherText[j] ^ 96); break;
                default: cipherText[j] = (char)(cipherText[j] ^ 29); break;
            }
        }
        return new String(cipherText).intern();
    }
}
