package com.elrorio.inet.sftp.impl;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.BufferInputStream;
import com.elrorio.util.BufferOutputStream;
import com.elrorio.util.ByteArrayBuffer;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MessageChannel {

    private static final int headerLength = 4;
    private static final int initialBufferSize = 256;
    private static final int maxMessageSize = 10 * 1024 * 1024;

    private final ByteArrayBuffer inputBuffer = new ByteArrayBuffer(initialBufferSize);
    private final ByteArrayBuffer outputBuffer = new ByteArrayBuffer(initialBufferSize);
    private final BufferInputStream inputReader = new BufferInputStream(inputBuffer);
    private final BufferOutputStream outputWriter = new BufferOutputStream(outputBuffer);

    public void writeMessage(SshFxp message) throws IOException {
        synchronized (outputBuffer) {
            SshFxpAssembler assembler = (SshFxpAssembler) message.getSession().lookup((Object) message.getClass());
            if (assembler == null) {
                throw new IOException(messages[1]);
            }

            outputBuffer.clear();
            outputBuffer.setLength(headerLength);
            outputWriter.setPosition(headerLength);

            SshByte.writeValue(assembler.getMessageType(), outputWriter);
            assembler.store(message, outputWriter);
            outputWriter.resetPosition();

            SshUint32.writeValue(outputBuffer.length() - headerLength, outputWriter);
            OutputStream out = message.getSession().getConnection().getOutputStream();
            out.write(outputBuffer.array(), 0, outputBuffer.length());
            out.flush();
        }
    }

    public SshFxp readMessage(SessionContext context) throws IOException {
        synchronized (inputBuffer) {
            InputStream in = context.getConnection().getInputStream();

            int messageSize = (int) SshUint32.readValue(in);
            if (messageSize < 0 || messageSize > maxMessageSize) {
                throw new IOException(messages[0] + messageSize);
            }
            inputBuffer.clear();
            StreamUtils.readFully(inputBuffer, messageSize, in);

            inputReader.reset();

            int messageNumber = SshByte.readValue(inputReader);

            SshFxpAssembler assembler = (SshFxpAssembler) context.lookup(new Integer(messageNumber));
            // unknown message types keep their payload after the type byte and request id
            return (assembler != null)
                    ? assembler.restore(context, inputReader)
                    : new SshFxpUnknown(context, (int) SshUint32.readValue(inputReader), messageNumber, inputBuffer.array(), 5, inputBuffer.length() - 5);
        }
    }

    private static final String[] messages = new String[]{
            "".intern(),
            "".intern()
    };
}
