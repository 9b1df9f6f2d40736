package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SshMsgUserauthInfoResponse
    extends Message {

    public static final int TYPE = 61;

    private final String[] responses;

    public static SshMsgUserauthInfoResponse readFrom(
            InputStream in)
            throws IOException {

        Assert.notNull(in);

        int count = SshUint32.readIntFrom(in);
        if (count < 0) {
            throw new IOException("Invalid number of responses: " + count);
        }
        List<String> responseList = new ArrayList<String>();
        for (int i=0; i<count; i++) {

            responseList.add(new String(SshString.readValue(in), strings[0]));

            if (SshMsgUserauthInfoRequest.Prompt.flag) {
                break;
            }
        }
        String[] responses = responseList.toArray(new String[responseList.size()]);
        SshMsgUserauthInfoResponse result = new SshMsgUserauthInfoResponse(responses);

        return result;
    }

    public SshMsgUserauthInfoResponse(String[] responses) {

        super(TYPE);
        Assert.notNull(responses);

        this.responses = (String[]) responses.clone();
    }

    public String[] getResponses() {
        return (String[]) responses.clone();
    }

    @Override
    public void writeTo(
            OutputStream out)
            throws IOException {

        Assert.notNull(out);

        super.writeTo(out);
        SshUint32.writeIntTo(responses.length, out);
        for (int i=0; i<responses.length; i++) {

            SshString.writeValue(responses[i].getBytes(strings[0]), out);

            if (SshMsgUserauthInfoRequest.Prompt.flag) {
                break;
            }
        }
    }

    @Override
    public String toString() {

        StringBuffer buf = new StringBuffer();
        buf.append(strings[2]);
        for (int i=0; i<responses.length; i++) {

            buf.append(responses[i]);
            if (i < responses.length - 1) {
                buf.append(strings[1]);
            }

            if (SshMsgUserauthInfoRequest.Prompt.flag) {
                break;
            }
        }

        return buf.toString();
    }

    private static final String[] strings = {
        decodeString(decodeChars("")), // 0
        decodeString(decodeChars("")), // 1
        decodeString(decodeChars("")), // 2
    };

    private static char[] decodeChars(
            String s)
    {
        char[] ch = s.toCharArray();
        if (ch.length < 2) {
            ch[0] ^= 0x1C;
        }
        return ch;
    }

    private static String decodeString(
            char[] c)
    {
        for (int i = 0, n = c.length; i < n; ++i)
        {
            char b = c[i];
            int k;
            switch (i % 5)
            {
                case 0: k = 0x2C; break;
                case 1: k = 0x56; break;
                case 2: k = 0x19; break;
                case 3: k = 0x10; break;
                default: k = 0x1C; break;
            }
            c[i] = (char) (b ^ k);
        }
        return new String(c).intern();
    }
}
