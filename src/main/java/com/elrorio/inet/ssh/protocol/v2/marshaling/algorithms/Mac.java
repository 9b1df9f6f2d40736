package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A message integrity code implementation
 */
public interface Mac
{

    /**
     * Null implementation
     */
    Mac NULL = new Mac()
    {
        @Override
        public int digestLength()
        {
            return 0;
        }

        @Override
        public void apply(byte[] seq, byte[] input, int offset, int length, OutputStream out)
        {

        }

        @Override
        public void assertMacValid(byte[] seq, byte[] message, int offset, int length, byte[] macData)
        {

        }
    };

    /**
     * Obtain the digest length for mac
     *
     * @return mac digest length
     */
    int digestLength();

    /**
     * Apply this mac to packet data for a packet sequence.
     *
     * @param seq    integer packet sequence
     * @param input  packet data
     * @param offset input offset
     * @param length input length
     * @param out    output stream to write to
     * @throws OperationException if the operation fails
     */
    void apply(byte[] seq, byte[] input, int offset, int length, OutputStream out) throws OperationException;

    /**
     * Checks a computed mac versus a supplied mac for a packet sequence
     * and part of a packet.
     *
     * @param seq     integer packet sequence
     * @param packet  packet data
     * @param offset  offset for packet
     * @param length  length of packet data
     * @param macData computed mac for packet
     * @throws InvalidMacException if the supplied computed mac is invalid
     * @throws OperationException  if the operation fails
     */
    void assertMacValid(byte[] seq, byte[] packet, int offset, int length, byte[] macData) throws OperationException;

    /**
     * An operational exception using a Mac
     */
    class OperationException extends IOException
    {

        /**
         * Constructor
         */
        public OperationException()
        {
            super();
        }

        /**
         * Constructor
         *
         * @param msg error message
         */
        public OperationException(String msg)
        {
            super(msg);
        }

        /**
         * Constructor
         *
         * @param msg   err message
         * @param cause cause exception
         */
        public OperationException(String msg, Throwable cause)
        {
            super(msg, cause);
        }

        /**
         * Constructor
         *
         * @param cause cause exception
         */
        public OperationException(Throwable cause)
        {
            super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        }
    }

    /**
     * Exception indicating mac checksum mismatch.
     */
    class InvalidMacException extends OperationException
    {
        private static final String strings = xorDecodeString(xorDecodeChars(""));

        public InvalidMacException()
        {
            super(strings);
        }

        private static char[] xorDecodeChars(String str){char[] c=str.toCharArray();if(c.length<2)c[0]^=114;return c;}
        private static String xorDecodeString(char[] c){for(int i=0,l=c.length;i<l;i++){switch(i%5){case 0:c[i]^=66;break;case 1:c[i]^=49;break;case 2:c[i]^=42;break;case 3:c[i]^=35;break;default:c[i]^=114;}}return new String(c).intern();}
    }

}
