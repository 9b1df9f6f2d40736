package com.elrorio.inet;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.elrorio.inet.ssh.util.ReadUtil;

/**
 * Represents a channel-specific request.  Received on {@link ChannelVisitor2#visit(long,ChannelRequest)}.
 *
 */

public class ChannelRequest extends Message implements ChannelDataVisitable, Visitable2
{
    /**
     * The identifier
     */
    public final static int CHANNEL_REQUEST_ID = 98;

    private final long recipientChannel;
    private final String requestType;
    private final boolean replyWanted;
    private final byte[] data;

    private final static String[] STRINGS = {
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
    };

    public static ChannelRequest readFrom(InputStream in) throws IOException
    {
        Assert.notNull(in);

        long recipientChannel = UInt32.readUInt32(in);
        String requestType = new String(StreamIo.readBytes(in), STRINGS[0]);
        boolean replyWanted = BooleanFlag.readFlagChecked(in);
        byte[] data = new byte[in.available()];

        ReadUtil.read(data, in);

        return new ChannelRequest(recipientChannel, requestType, replyWanted, data);
    }

    /**
     * Constructor
     *
     * @param recipientChannel The channel
     * @param requestType The request type
     * @param replyWanted True if a reply is to be sent
     * @param data The associated data
     */
    public ChannelRequest(long recipientChannel, String requestType, boolean replyWanted, byte[] data)
    {
        super(CHANNEL_REQUEST_ID);
        this.recipientChannel = recipientChannel;
        this.requestType = requestType;
        this.replyWanted = replyWanted;
        this.data = data;
    }

    /**
     * Constructor, which uses an empty array for the data
     *
     * @param recipientChannel The channel
     * @param requestType The request type
     * @param replyWanted True if a reply is to be sent
     */
    public ChannelRequest(long recipientChannel, String requestType, boolean replyWanted)
    {
        this(recipientChannel, requestType, replyWanted, new byte[0]);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException
    {
        super.writeTo(out);

        UInt32.writeUInt32(recipientChannel, out);
        StreamIo.writeBytes(requestType.getBytes(STRINGS[0]), out);
        BooleanFlag.writeFlagChecked(replyWanted, out);
        out.write(data);
    }

    /**
     * Returns the channel.
     *
     * @return The channel
     */
    public long getRecipientChannel()
    {
        return recipientChannel;
    }


    /**
     * Returns the request type.
     *
     * @return The request type
     */
    public String getRequestType()
    {
        return requestType;
    }


    /**
     * Returns whether to reply.
     *
     * @return True if a reply is to be sent
     */
    public boolean wantReply()
    {
        return replyWanted;
    }


    /**
     * Returns the data.
     *
     * @return The data
     */
    public byte[] getData()
    {
        return data;
    }

    public void accept(ChannelVisitor2 v)
    {
        Assert.notNull(v);
        v.visit(this.recipientChannel, this);
    }

    public void accept(MessageVisitor v)
    {
        Assert.notNull(v);
        v.visit(this);
    }

    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append(STRINGS[3]);
        buf.append(STRINGS[2] + recipientChannel);
        buf.append(STRINGS[4] + requestType);
        buf.append(STRINGS[1] + replyWanted);
        return buf.toString();
    }


    private static char[] toXorChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x7A;
        return chars;
    }

    private static String xorDecode(char[] chars)
    {
        for (int i = 0, end = chars.length; i < end; i++)
        {
            chars[i] ^= (switch (i % 5) {
                case 0 -> 0x17;
                case 1 -> 0x1B;
                case 2 -> 0x5B;
                case 3 -> 0x66;
                default -> 0x7A;
            });
        }
        return new String(chars).intern();
    }

}
