package com.elrorio.inet;

import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.Clock;
import com.elrorio.util.Duration;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.ArrayList;
import java.util.List;

public class TransferListener2
    implements TransferTask, AsyncMessageConnection.Listener<MessageHandler3>, ResponseMessageHandler
{
    
    private final DataReader2 session;
    private final AsyncMessageConnection<MessageHandler3> connection;
    private final VfsFile fileSystem;
    private boolean lastPacket;
    private boolean started;
    private Duration timer;
    private List<Extension2> handlers;
    private int blockSize;
    private DataPacket packet;
    private int idleCount;
    private byte[] buffer;
    private long bytesTransferred;
    private long deadline;
    private int sequence;
    private boolean finished;
    private static final String text;

    static
    {
        text = decode("");
    }

    // Decodes an obfuscated string constant.
    private static String decode(String value)
    {
        char[] chars = value.toCharArray();
        int position = 0;
        do
        {
            int key;
            switch (position % 5)
            {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[position] = (char)(chars[position] ^ key);
            position++;
        }
        while (position < chars.length);
        return new String(chars).intern();
    }

    final FtpServerProtocol protocol;
    
    public TransferListener2(FtpServerProtocol protocol, AsyncMessageConnection connection, VfsFile vfsFile, DataReader2 session, ExtensionList extensions)
    {
        this.protocol = protocol;
        this.connection = connection;
        this.fileSystem = vfsFile;
        this.session = session;
        blockSize = extensions.resolveInt(512);
        timer = extensions.resolveAddress(protocol.passiveAddress);
        handlers = new ArrayList<Extension2>(3);
        initHandlers(extensions);
    }
    
    public void start()
    {
        try
        {
            if (handlers.isEmpty())
            {
                started = true;
                buffer = new byte[blockSize];
                readNextPacket();
                if (InetIoException.errorCount != 0)
                {
                    sendQueue();
                }
            }
            else
            {
                sendQueue();
            }
            connection.start(this);
        }
        catch (Exception e)
        {
            protocol.handleException(e);
            close();
        }
    }
    
    @Override
    public void close()
    {
        protocol.close(connection);
    }
    
    @Override
    public void onMessage(AsyncMessageConnection<MessageHandler3> connection, MessageHandler3 messageHandler3)
    {
        protocol.logReceived(connection, messageHandler3);
        FileSystemSession file = protocol.fileSystemSession(connection);
        protocol.fileSystem.messageReceived(file, messageHandler3);
        try
        {
            messageHandler3.handle(this, connection);
        }
        catch (Throwable e)
        {
            protocol.logFailure(connection, messageHandler3, e);
            close();
        }
    }
    
    @Override
    public void onEof(AsyncMessageConnection<MessageHandler3> connection)
    {
    }
    
    @Override
    public void onError(AsyncMessageConnection<MessageHandler3> connection, Throwable throwable)
    {
        protocol.handleException(throwable);
        close();
    }
    
    @Override
    public void onClosed(AsyncMessageConnection<MessageHandler3> connection)
    {
        session.close();
        FileSystemSession file = protocol.fileSystemSession(connection);
        if (finished)
        {
            protocol.fileSystem.transferCompleted(file, fileSystem, bytesTransferred);
            if (InetIoException.errorCount != 0)
            {
                protocol.fileSystem.transferFailed(file, fileSystem, bytesTransferred);
            }
        }
        else
        {
            protocol.fileSystem.transferFailed(file, fileSystem, bytesTransferred);
        }
        protocol.afterTransfer(connection);
        protocol.sendTask(this);
    }
    
    @Override
    public void onIdle(AsyncMessageConnection<MessageHandler3> connection)
    {
        if (Clock.notExpired(deadline))
        {
            return;
        }
        idleCount += 1;
        if (idleCount < protocol.maxSessions)
        {
            resend();
            if (InetIoException.errorCount == 0)
            {
                return;
            }
        }
        protocol.handleException(new Connection.ReadTimeoutException());
        close();
    }
    
    @Override
    public void handle(AckPacket ackPacket, MessageConnection<MessageHandler3> messageConnection)
    {
        int count = InetIoException.errorCount;
        try
        {
            sequenceCheck:
            {
                if (!started && ackPacket.block == 0)
                {
                    started = true;
                    buffer = new byte[blockSize];
                    if (count == 0)
                    {
                        break sequenceCheck;
                    }
                }
                if (started && ackPacket.block == sequence)
                {
                    bytesTransferred += (long)packet.length;
                }
            }
            if (!lastPacket)
            {
                readNextPacket();
                if (count == 0)
                {
                    return;
                }
            }
            finished = true;
            close();
        }
        catch (Exception e)
        {
            protocol.handleException(e);
            close();
        }
    }
    
    private void initHandlers(ExtensionList extensions)
    {
        if (extensions.findExtension(IntExtension.class) != null)
        {
            handlers.add(new IntExtension(blockSize));
        }
        if (extensions.findExtension(AddressExtension.class) != null)
        {
            handlers.add(new AddressExtension((int)timer.toSeconds()));
        }
        if (extensions.findExtension(LongExtension.class) != null)
        {
            try
            {
                handlers.add(new LongExtension(fileSystem.size()));
            }
            catch (Exception e)
            {
                protocol.handleException(e);
            }
        }
    }
    
    private void sendQueue()
    {
        protocol.sendMessage(new ExtensionSourceC(handlers), connection);
        deadline = Clock.deadline(timer.toMillis());
    }
    
    private void sendPacket()
    {
        protocol.sendMessage(packet, connection);
        deadline = Clock.deadline(timer.toMillis());
    }
    
    private void readNextPacket()
        throws Exception
    {
        try
        {
            checkTransfer();
            int i = session.read(buffer);
            packet = new DataPacket(++sequence, buffer, 0, i);
            idleCount = 0;
            sendPacket();
            if (i < buffer.length)
            {
                lastPacket = true;
            }
        }
        catch (InetIoException e)
        {
            protocol.sendMessage(new StatusReply(FtpReplyCode.UNKNOWN, text), connection);
            throw e;
        }
    }
    
    private void resend()
    {
        if (!started)
        {
            if (!handlers.isEmpty())
            {
                sendQueue();
                return;
            }
        }
        sendPacket();
        if (InetIoException.errorCount == 0)
        {
            return;
        }
        sendQueue();
    }
    
    private void checkTransfer()
        throws Exception
    {
        FileSystemSession file = protocol.fileSystemSession(connection);
        protocol.fileSystem.transferProgress(file, bytesTransferred);
    }
    
}
