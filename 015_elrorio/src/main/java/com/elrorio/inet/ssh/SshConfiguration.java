package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.ComponentCompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.CompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Compressions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.EncryptionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceEncryptionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceEncryptions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceMacFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceMacs;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.MacFactory;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ClientKeyExchangeFactory;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ClientKeyExchanges;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ComponentClientKeyExchangeFactory;
import com.elrorio.util.Preconditions;

public class SshConfiguration
{
    public static final int DEFAULT_WINDOW_SIZE = 1024 * 1024;
    public static final int DEFAULT_PACKET_SIZE = 32768;

    public final IdentificationString identificationString;
    public final ClientKeyExchangeFactory keyExchangeFactory;
    public final EncryptionFactory encryptionFactory;
    public final MacFactory macFactory;
    public final CompressionFactory compressionFactory;
    public final int initialWindowSize;
    public final int maxPacketSize;

    // text decoded once when the class is loaded
    private static final String[] strings = {
        rd(""), rd(""), rd(""), rd(""), rd(""),
        rd(""), rd(""), rd(""), rd(""), rd("")
    };

    public SshConfiguration(String softwareVersion, String comments, ClientKeyExchangeFactory keyExchangeFactory, EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory, int initialWindowSize, int maxPacketSize)
    {
        this.identificationString = new IdentificationString(null, strings[2], softwareVersion, comments);
        Preconditions.checkNotNull(keyExchangeFactory);
        this.keyExchangeFactory = keyExchangeFactory;
        Preconditions.checkNotNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        Preconditions.checkNotNull(macFactory);
        this.macFactory = macFactory;
        Preconditions.checkNotNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        Preconditions.checkNotNull(Integer.valueOf(initialWindowSize));
        this.initialWindowSize = initialWindowSize;
        Preconditions.checkNotNull(Integer.valueOf(maxPacketSize));
        this.maxPacketSize = maxPacketSize;
    }

    public static SshConfiguration defaultServerConfiguration(String softwareVersion)
    {
        return new SshConfiguration(softwareVersion, null, ClientKeyExchanges.initAll(new ComponentClientKeyExchangeFactory()), JceEncryptions.initAll(new JceEncryptionFactory()), JceMacs.initAll(new JceMacFactory()), Compressions.initAll(new ComponentCompressionFactory()), DEFAULT_WINDOW_SIZE, DEFAULT_PACKET_SIZE);
    }

    public static SshConfiguration defaultServerConfiguration()
    {
        return defaultServerConfiguration(strings[1]);
    }

    public static SshConfiguration defaultClientConfiguration(String softwareVersion)
    {
        return new SshConfiguration(softwareVersion, null, ClientKeyExchanges.initAllClient(new ComponentClientKeyExchangeFactory()), JceEncryptions.initAllClient(new JceEncryptionFactory()), JceMacs.initAllClient(new JceMacFactory()), Compressions.initAllClient(new ComponentCompressionFactory()), DEFAULT_WINDOW_SIZE, DEFAULT_PACKET_SIZE);
    }

    public static SshConfiguration defaultClientConfiguration()
    {
        return defaultClientConfiguration(strings[1]);
    }

    public static SshConfiguration configurationFor(ClientKeyExchangeFactory keyExchangeFactory, EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory)
    {
        return new SshConfiguration(strings[0], null, keyExchangeFactory, encryptionFactory, macFactory, compressionFactory, DEFAULT_WINDOW_SIZE, DEFAULT_PACKET_SIZE);
    }

    @Override
    public String toString()
    {
        return strings[7] + identificationString + strings[9] + keyExchangeFactory + strings[3] + encryptionFactory + strings[5] + macFactory + strings[6] + compressionFactory + strings[8] + initialWindowSize + strings[4] + maxPacketSize + '}';
    }

    private static String rd(String source)
    {
        char[] value = source.toCharArray();
        
        int unicode = '\0';
        
        for (char character = 0; value.length > character; character++)
        {
            int key = 0;
            
            switch (character % 5)
            {
                case 0 :
                    key = 127;
                    
                    break;
                case 1 :
                    key = 64;
                    
                    break;
                case 2 :
                    key = 109;
                    
                    break;
                case 3 :
                    key = 91;
                    
                    break;
                default :
                    key = 99;
            }
            
            unicode = value[character];
            
            unicode ^= key;
            
            value[character] = (char) unicode;
        }
        
        return new String(value).intern();
    }
}
