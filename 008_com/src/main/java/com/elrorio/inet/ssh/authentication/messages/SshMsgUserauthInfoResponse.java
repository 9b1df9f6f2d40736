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

public class SshMsgUserauthInfoResponse extends Message {

    public static final int TYPE = 61;

    private final String[] responses;

    private static final String[] strings = {decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    public static SshMsgUserauthInfoResponse readFrom(InputStream is) throws IOException {
        Assert.notNull(is);
        int count = SshUint32.readIntFrom(is);
        List responseList = new ArrayList();
        for (int i = 0; i < count; i++) {
            responseList.add(new String(SshString.readValue(is), strings[0]));
        }
        String[] responses = (String[]) responseList.toArray(new String[responseList.size()]);
        return new SshMsgUserauthInfoResponse(responses);
    }

    public SshMsgUserauthInfoResponse(String[] responses) {
        super(TYPE);
        Assert.notNull(responses);
        this.responses = (String[]) responses.clone();
    }

    public String[] getResponses() {
        return (String[]) responses.clone();
    }

    public void writeTo(OutputStream os) throws IOException {
        Assert.notNull(os);
        super.writeTo(os);
        SshUint32.writeIntTo(responses.length, os);
        for (int i = 0; i < responses.length; i++) {
            SshString.writeValue(responses[i].getBytes(strings[0]), os);
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(strings[2]);
        for (int i = 0; i < responses.length; i++) {
            sb.append(responses[i]);
            if (i < responses.length - 1) {
                sb.append(strings[1]);
            }
        }
        return sb.toString();
    }

    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x34;
        }
        return cs;
    }

    // Restores a string constant kept in encoded form.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 52;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
