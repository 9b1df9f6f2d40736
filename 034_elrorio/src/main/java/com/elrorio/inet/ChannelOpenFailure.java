package com.elrorio.inet;



import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.io.BytesIo;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ChannelOpenFailure
        extends Message
        implements Visitable
{
    public static final int TYPE_ID = 92;
    public static final int REASON_1 = 1;
    public static final int REASON_2 = 2;
    public static final int REASON_3 = 3;
    public static final int REASON_4 = 4;

    public static ChannelOpenFailure readFrom(InputStream in)
            throws IOException
    {
        Assert.notNull(in);
        long recipientChannel = UnsignedInt.readUnsignedIntChecked(in);
        long reasonCode = UnsignedInt.readUnsignedIntChecked(in);
        String additionalInfo = new String(BytesIo.readBytes(in), strings[4]);
        String languageTag = new String(BytesIo.readBytes(in), strings[4]);
        return new ChannelOpenFailure(recipientChannel, reasonCode, additionalInfo, languageTag);
    }

    private final long recipientChannel;
    private final long reasonCode;
    private final String additionalInfo;
    private final String languageTag;

    public ChannelOpenFailure(long recipientChannel, long reasonCode, String additionalInfo, String languageTag)
    {
        super(TYPE_ID);
        this.recipientChannel = recipientChannel;
        this.reasonCode = reasonCode;
        this.additionalInfo = additionalInfo;
        this.languageTag = languageTag;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException
    {
        super.writeTo(out);
        UnsignedInt.writeUnsignedIntChecked(recipientChannel, out);
        UnsignedInt.writeUnsignedIntChecked(reasonCode, out);
        BytesIo.writeBytes(additionalInfo.getBytes(strings[4]), out);
        BytesIo.writeBytes(languageTag.getBytes(strings[4]), out);
    }

    public long getRecipientChannel()
    {
        return recipientChannel;
    }

    public long getReasonCode()
    {
        return reasonCode;
    }

    public String getAdditionalInfo()
    {
        return additionalInfo;
    }

    public String getLanguageTag()
    {
        return languageTag;
    }

    public void accept(MessageVisitor3 visitor)
    {
        Assert.notNull(visitor);
        visitor.visit(this);
    }

    @Override
    public String toString()
    {
        final boolean swapFlag = ChannelOpenRequest2.swapEnabled;
        StringBuffer sb = new StringBuffer();
        sb.append(strings[0]);
        sb.append(strings[2] + recipientChannel);
        sb.append(strings[1] + reasonCode);
        sb.append(strings[3] + additionalInfo);
        sb.append("" + languageTag + "");
        String s = super.toString();
        if (swapFlag)
        {
            AbstractEvent.swapFlag = !AbstractEvent.swapFlag;
        }
        return s;
    }

    private static final String[] strings = {
            xorDecode(toXorChars("")), 
            xorDecode(toXorChars("")), 
            xorDecode(toXorChars("")), 
            xorDecode(toXorChars("")), 
            xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String s)
    {
        char[] cs = s.toCharArray();
        if (cs.length < 2)
        {
            cs[0] ^= 0x67;
        }
        return cs;
    }

    private static String xorDecode(char[] cs)
    {
        for (int i = 0; i < cs.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 103;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
