package com.elrorio.inet.sftp.protocol.messages;

import com.elrorio.util.Checks;
import com.elrorio.util.net.handler.HandlerContext;

import java.util.Arrays;

/**
 * The UnknownMessage class is a Message subclass representing an unknown message type.
 */
public class UnknownMessage
        extends Message<UnknownMessage.Handler>
{

    /**
     * The message type from the original message.
     */
    public final int messageType;

    /**
     * The message id from the original message.
     */
    public final int id;

    /**
     * The data of the original message.
     */
    public final byte[] data;

    private static /*final*/ boolean stateTracking ;
    private static final String[] fieldLabels;

    static
    {
        String[] fTemp = new String[3];
        int i = 0;

        String mungedLabels = "" ;
        int mungedLength = ""
                .length();
        char chunkLength = '\u001c';

        setStateTracking(true);

        // Labels are stored as chunks, each chunk preceded by its length
        int offset = -1;
        while (true)
        {
            offset++;
            char[] temp = mungedLabels.substring(offset, offset + chunkLength).toCharArray();

            for (int index = 0 ; index < temp.length ; index ++)
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 10;
                        break;
                }
                temp[index] = (char)(temp[index] ^ (57 ^ mask));
            }
            fTemp[i++] = (new String(temp)).intern();

            if ((offset += chunkLength) < mungedLength)
            {
                chunkLength = mungedLabels.charAt(offset);
                continue;
            }
            break;
        }
        fieldLabels = fTemp;
    }

    
    /**
     * Instantiates an UnknownMessage.
     * @param inMessageType the message type from the original message.
     * @param inId the message id from the original message.
     * @param inData the data of the original message.
     */
    public UnknownMessage(int inMessageType, int inId, byte[] inData)
    {
    	messageType = inMessageType;
        boolean stateTracking = UnknownMessage.getStateTracking();
    	id = inId;
        Checks.notNull(inData);
    	data = inData;

        if (Message.enabled)
        {
            UnknownMessage.setStateTracking(!stateTracking);
        }

    } // method UnknownMessage(int,int,byte[])

    public void accept(UnknownMessage.Handler inHandler, HandlerContext<Message> inContext)
    {
        inHandler.handle(this, inContext);
    }

    /**
     * The Handler interface is a sub-interface of {@link Message.HandlerBase}
     * used for dispatching Messages by type (static dispatch).
     *
     * @see Message.HandlerBase
     */
    public interface Handler
        extends Message.HandlerBase
    {
        
        /**
         * This method is called by a Message for static dispatch to a 
         * Message.HandlerBase adapter object.
         *
         * @see Message#accept
         */
        void handle(UnknownMessage inMessage, HandlerContext<Message> inContext);
       
        
    } // interface Handler

    public String toString()
    {
        boolean stateTracking = UnknownMessage.stateTrackingDisabled();

        String result =
    	    new StringBuilder()
        	    .append(fieldLabels[0]).append(messageType)
        	    .append(fieldLabels[1]).append(id)
        	    .append(fieldLabels[2]).append(Arrays.toString(data))
        	    .append('}').toString();

        if (stateTracking)
        {
            enabled = !enabled;
        }
        return result;
    }


    /**
     * Sets the state tracking flag of {@link UnknownMessage}.
     */
    public static void setStateTracking(boolean inStateTracking)
    {
        stateTracking = inStateTracking;
    }


    /**
     * @return the state tracking flag of {@link UnknownMessage}.
     */
    public static boolean getStateTracking()
    {
        return stateTracking;
    }

    public static boolean stateTrackingDisabled() {
        boolean myStateTracking;
        return (!(myStateTracking = getStateTracking()));
    }

}
