package com.elrorio.inet;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.Arrays;

public class ChannelIdList extends SocketEndpoint<ChannelIdListVisitor> {

    public final int channelId;
    public final int maxChannels;
    public final int[] ids;

    public ChannelIdList(int id, int channelId, int maxChannels, int[] ids) {
        super(id);
        this.channelId = channelId;
        this.maxChannels = maxChannels;
        this.ids = ids;
    }

    @Override
    public void accept(ChannelIdListVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        int mode = SocketEndpoint.mode;
        String text = strings[5] + id + strings[1] + localAddress + strings[6] + remoteAddress + strings[3] + channelId
                + strings[2] + maxChannels + strings[0] + ids.length + strings[4] + Arrays.toString(ids) + '}';
        if (mode != 0) {
            Message.flag = !Message.flag;
        }
        return text;
    }


   private static final String strings[] = {
     decodeString(decodeChars("")),
     decodeString(decodeChars("")),
     decodeString(decodeChars("")),
     decodeString(decodeChars("")),
     decodeString(decodeChars("")),
     decodeString(decodeChars("")),
     decodeString(decodeChars("")) };

   private static char[] decodeChars(String s){ char c[] = s.toCharArray();if (c.length <2) c[0] = (char)(c[0] ^ 94);return c; }
   private static String decodeString(char[] passedValue) {
       char[] decodeValue = passedValue;
       char key[]={(char)104,(char)50,(char)62,(char)17,(char)94};
       for (int i=0; i<decodeValue.length; i++) {
         decodeValue[i] = (char)(decodeValue[i]^key[i%key.length]);
       }
     return new String(decodeValue).intern();
   }

}
