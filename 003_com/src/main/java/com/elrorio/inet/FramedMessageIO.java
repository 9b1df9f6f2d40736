package com.elrorio.inet;

import com.elrorio.util.Buffer;
import com.elrorio.util.BufferInputStream;
import com.elrorio.util.BufferOutputStream;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FramedMessageIO {
    private static final int HEADER_SIZE = 4;
    private static final int INITIAL_BUFFER_SIZE = 256;
    private static final int MAX_MESSAGE_SIZE = 65536;
    private final Buffer inBuffer = new Buffer(256);
    private final Buffer outBuffer = new Buffer(256);
    private final BufferInputStream inStream;
    private final BufferOutputStream outStream;
    private static final String[] strings;

    static {
        strings = new String[]{FramedMessageIO.decodeString(FramedMessageIO.decodeChars("")), FramedMessageIO.decodeString(FramedMessageIO.decodeChars(""))};
    }

    public FramedMessageIO() {
        this.inStream = new BufferInputStream(this.inBuffer);
        this.outStream = new BufferOutputStream(this.outBuffer);
    }

    public void write(BaseCommand command) throws IOException {
        synchronized (this.outBuffer) {
            final Handler3 handler = (Handler3) command.getConnection().getAttribute(command.getClass());
            if (handler == null) {
                throw new IOException(FramedMessageIO.strings[0]);
            }
            this.outBuffer.reset();
            this.outBuffer.setLength(4);
            this.outStream.setIndex(4);
            UnsignedByte.writeByte(handler.getTypeCode(), (OutputStream) this.outStream);
            handler.write(command, (OutputStream) this.outStream);
            // Go back to the start of the frame to fill in the length prefix.
            this.outStream.reset();
            UInt32.writeUInt32((long) (this.outBuffer.getLength() - 4), (OutputStream) this.outStream);

            final OutputStream outputStream = command.getConnection().getTransport().getOutputStream();
            outputStream.write(this.outBuffer.getBuffer(), 0, this.outBuffer.getLength());
            outputStream.flush();
        }
    }

    public BaseCommand read(final Connection2 connection) throws IOException {
        BaseCommand command;
        synchronized (this.inBuffer) {
            final InputStream inputStream = connection.getTransport().getInputStream();
            int i = (int)UInt32.readUInt32(inputStream);
            if (i < 0 || i > 65536) {
                throw new IOException(FramedMessageIO.strings[1] + i);
            }
            this.inBuffer.reset();
            IOTools.read(this.inBuffer, i, inputStream);
            this.inStream.reset();
            i = UnsignedByte.readByte((InputStream)this.inStream);
            final Handler3 handler = (Handler3)connection.getAttribute((Object)i);
            if (handler != null) {
                return handler.read(connection, (InputStream)this.inStream);
            }
            command = new UnknownPacket(connection, (int)UInt32.readUInt32((InputStream)this.inStream), i, this.inBuffer.getBuffer(), 5, this.inBuffer.getLength() - 5);
        }
        return command;
    }

    private static char[] decodeChars(final String value) {
        final char[] chars = value.toCharArray();
        if (chars.length < 2) {
            final char[] array = chars;
            final int index = 0;
            array[index] ^= 'm';
        }
        return chars;
    }

    private static String decodeString(final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            final int n;
            switch (i % 5) {
                case 0: {
                    n = 56;
                    break;
                }
                case 1: {
                    n = 106;
                    break;
                }
                case 2: {
                    n = 82;
                    break;
                }
                case 3: {
                    n = 40;
                    break;
                }
                default: {
                    n = 109;
                    break;
                }
            }
            final char[] array2 = array;
            final int n2 = i;
            array2[n2] ^= (char)n;
        }
        return new String(array).intern();
    }
}
