package com.elrorio.inet;



import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.io.BytesIo;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class KeyExchangeTask extends AbstractTask2
{
    public KeyExchangeTask()
    {
    }

    public KeyExchangeTask(final KeyExchangeTask original)
    {
        super(original);
    }

    public Object clone()
    {
        return new KeyExchangeTask(this);
    }

    protected void onStart()
    {
        super.onStart();
        transport.registerMessage(60, KeyAcceptedMessage.class);
    }

    protected void execute()
        throws Exception
    {
        final Message step1 = buildFirstMessage();
        transport.send(step1);
        verifyType(readMessage());
        final Message step2 = buildSecondMessage();
        transport.send(step2);
        processResult(readMessage());
    }

    private Message buildFirstMessage()
        throws IOException
    {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        SshBoolean.FALSE.write(buffer);
        final Algorithm cipher = createCipher();
        BytesIo.writeBytes(cipher.getName().getBytes(CHARSET), buffer);
        BytesIo.writeBytes(cipher.encodePublicKey(credentials.getKeyPair().getPublic()), buffer);
        return new SessionRequest(credentials.getUserName(), serviceName, ALGORITHM_NAME, buffer.toByteArray());
    }

    private Message buildSecondMessage()
        throws IOException
    {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        SshBoolean.TRUE.write(buffer);
        final Algorithm cipher = createCipher();
        BytesIo.writeBytes(cipher.getName().getBytes(CHARSET), buffer);
        BytesIo.writeBytes(cipher.encodePublicKey(credentials.getKeyPair().getPublic()), buffer);
        BytesIo.writeBytes(buildSignedPayload(), buffer);
        return new SessionRequest(credentials.getUserName(), serviceName, ALGORITHM_NAME, buffer.toByteArray());
    }

    private Algorithm createCipher()
        throws WrappedIOException
    {
        return (new AlgorithmRegistry()).createCompressionByAlias(credentials.getKeyPair().getPublic().getAlgorithm());
    }

    private byte[] buildSignedPayload()
        throws IOException
    {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        BytesIo.writeBytes(transport.getSessionId(), buffer);
        UnsignedByte.writeUnsignedByte(50, buffer);
        BytesIo.writeBytes(credentials.getUserName().getBytes(CHARSET), buffer);
        BytesIo.writeBytes(serviceName.getBytes(CHARSET), buffer);
        BytesIo.writeBytes(ALGORITHM_NAME.getBytes(CHARSET), buffer);
        SshBoolean.writeBoolean(true, buffer);
        final Algorithm cipher = createCipher();
        BytesIo.writeBytes(cipher.getName().getBytes(CHARSET), buffer);
        BytesIo.writeBytes(cipher.encodePublicKey(credentials.getKeyPair().getPublic()), buffer);
        return cipher.sign(buffer.toByteArray(), credentials.getKeyPair().getPrivate());
    }

    private void verifyType(final Message message)
        throws AuthException
    {
        if(message instanceof KeyAcceptedMessage)
        {
            return;
        }
        else
        {
            throw new AuthException(errorPrefix + message);
        }
    }

    public static final String ALGORITHM_NAME;
    private static final String CHARSET;
    private static final String errorPrefix = decode(prepare(""));
    private static char[] prepare(final String s)
    {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x73;
        return chars;
    }

    // Reverses the XOR obfuscation of string constants
    private static String decode(final char[] chars)
    {
        for(int j = 0, i = chars.length; i > j; j++)
        {
            final char[] c = chars;
            final int k = j;
            final char c1 = c[k];
            final int l;
            switch (j % 5)
            {
                case 0:
                    l = 62;
                    break;
                case 1:
                    l = 112;
                    break;
                case 2:
                    l = 120;
                    break;
                case 3:
                    l = 66;
                    break;
                default:
                    l = 115;
                    break;
            }
            c[k] = (char)(c1 ^ l);
        }
        return (new String(chars)).intern();
    }

    static 
    {
        ALGORITHM_NAME = decode(prepare(""));
        CHARSET = decode(prepare(""));
    }
}
