package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.HandleException;

import java.io.ByteArrayOutputStream;
import java.security.PublicKey;

public class ServerAuthHandler extends AbstractVfsHandlerRegistry
{

    private static final String[] errorResponses;
    private static final String pendingPasswordOption;
    private static final String pendingKeyOption;
    private static final String[] stringTable;

    static
    {
        pendingKeyOption = xorDecodeToString(toXorChars(""));
        pendingPasswordOption = xorDecodeToString(toXorChars(""));
        final String[] serverAuthHandlerStringTable = new String[6];
        serverAuthHandlerStringTable[0] = xorDecodeToString(toXorChars(""));
        serverAuthHandlerStringTable[1] = xorDecodeToString(toXorChars(""));
        serverAuthHandlerStringTable[2] = xorDecodeToString(toXorChars(""));
        serverAuthHandlerStringTable[3] = xorDecodeToString(toXorChars(""));
        serverAuthHandlerStringTable[4] = xorDecodeToString(toXorChars(""));
        serverAuthHandlerStringTable[5] = xorDecodeToString(toXorChars(""));
        stringTable = serverAuthHandlerStringTable;
        errorResponses = new String[]{xorDecodeToString(toXorChars("")), stringTable[3]};
    }


    public ServerAuthHandler(String serverRoot)
    {
        super(serverRoot);
    }


    public void handleEvent(EncodedCommand command)
    {
        Session connection = command.getConnection();
        initHome(connection);

        if (command instanceof EncodedCredentials)
        {
            handlePasswordAuth((EncodedCredentials)command);
        }
        else if (command instanceof KeyExchangeEvent)
        {
            handleKeyAuth((KeyExchangeEvent)command);
        }
        else
        {
            runBatch(connection, errorResponses, false);
        }

        command.setHandled();
    }

    private void handlePasswordAuth(EncodedCredentials credentials)
    {
        Session connection = credentials.getConnection();
        connection.removeOption(pendingPasswordOption);
        
        String encoding = credentials.getUserName();
        String plaintextPassword = credentials.getPassword();
        
        try
        {
            if (credentials.getNewPassword() != null)
            {
                dispatchMulti(connection, encoding, errorResponses);
                return;
            }
            
            FileEvent fileEvent = new FileEvent(connection, encoding, plaintextPassword, connection.getConnection().getRemoteAddress()).complete();
            
            if (connection.getOption(pendingKeyOption) == null)
            {
                connection.setOption(pendingPasswordOption, plaintextPassword);
                runBatch(connection, errorResponses, true);
                return;
            }
            else
            {
                connection.removeOption(pendingKeyOption);
                connection.setOption(stringTable[1], fileEvent.getAccount());
                connection.setOption(stringTable[0], fileEvent.getGroup());
                connection.setOption(stringTable[2], fileEvent.getFile());
                
                dispatch(connection, encoding, credentials.getServiceName());
        	}
        } 
        catch (Exception e)
        {
            dispatchMulti(connection, encoding, errorResponses);
            return;
        }
        finally
        {
        	credentials.setHandled();
        }
    }

    private void handleKeyAuth(KeyExchangeEvent keyExchange)
    {
        Session connection = keyExchange.getConnection();
        connection.removeOption(pendingKeyOption);
        String encoding = keyExchange.getUserName();
        String plaintextPassword = keyExchange.getServiceName();
        
        try
        {
            PublicKey publicKey = new HostKeyEvent(connection, keyExchange.getKeyAlgorithm(), keyExchange.getHash()).fire().getPublicKey();
            AuthRequest request = new AuthRequest(connection, encoding, publicKey).complete();
                 
            if (keyExchange.getExtra() == null)
            {
                sendKeyAuthError(connection, keyExchange);
                return;
            }
            else
            {
                byte[] postedResponse = buildKeyAuthRequest(connection, encoding, plaintextPassword, keyExchange.getSalt(), keyExchange.getHash());
                SignedPayloadEvent signedPayload = new SignedPayloadEvent(connection, postedResponse, keyExchange.getExtra(), publicKey); 
                signedPayload.dispatch();

                if (connection.getOption(pendingPasswordOption) == null)
                {
                    connection.setOption(pendingKeyOption, publicKey);
                    runBatch(connection, errorResponses, true);                                
                    return;
                }
                else
                {
                    connection.removeOption(pendingPasswordOption);
                    connection.setOption(stringTable[1], request.getAccount());
                    connection.setOption(stringTable[0], request.getGroup());
                    connection.setOption(stringTable[2], request.getRoot());
                    
                    dispatch(connection, encoding, keyExchange.getServiceName());
                } 
            }
        }
        catch (HandleException e)
        {
            dispatchMulti(connection, encoding, errorResponses);
            return;
        }
        catch (Throwable e)
        {
            disconnect(connection, 11, stringTable[5]);
            return;
        }
        finally
        {
            keyExchange.setHandled();
        }       
    }

    // Builds the data that the client's signature has to cover.
    private byte[] buildKeyAuthRequest(Session connection, String encoding, String plaintextPassword, byte[] salt, byte[] hash) throws Exception
    {
        ByteArrayOutputStream postedResponse = new ByteArrayOutputStream();

        BytesIo.writeBytes(ConnectionOptions.getThirdBytes(connection), postedResponse);    
        IntIo.writeByte(50, postedResponse);
        BytesIo.writeString(encoding, stringTable[4], postedResponse);
        BytesIo.writeString(plaintextPassword, stringTable[4], postedResponse);
        BytesIo.writeString(stringTable[3], stringTable[4], postedResponse);
        BooleanValue.writeBoolean(true, postedResponse);
        BytesIo.writeBytes(salt, postedResponse);
        BytesIo.writeBytes(hash, postedResponse);

        return postedResponse.toByteArray();    
    }

    private void sendKeyAuthError(Session connection, KeyExchangeEvent keyExchange)
    {
        new RawMessage(connection, keyExchange.getKeyAlgorithm(), keyExchange.getHash()).toPacket().send();
    }

    private static char[] toXorChars(String value)
    {
        final char[] chars = value.toCharArray();
        if (chars.length < (2 + 0))
            chars[0] ^= (0 + 1);
        return chars;

    }


    // Decodes an obfuscated string constant.
    private static String xorDecodeToString(char[] data)
    {
        for (int i = 0, count = data.length; count > i; i++)
        {
            final char[] cryptedCharArray = data;
            final int cryptedCharIndex = i;
            final char cryptedChar = cryptedCharArray[cryptedCharIndex];
            final int crypt;
            switch (i % 5)
            {

                case 0:
                    crypt = 0x26;
                    break;

                case 1:
                    crypt = 34;
                    break;

                case 2:
                    crypt = 0x53;
                    break;

                case 3:
                    crypt = 0x6d;
                    break;

                default:
                    crypt = 1;
                    break;

            }
            cryptedCharArray[cryptedCharIndex] = (char)(cryptedChar ^ crypt);
        }

        return new String(data).intern();

    }

}
