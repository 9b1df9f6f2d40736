package com.elrorio.inet.gateway;

import com.elrorio.inet.gateway.operation.key.CertificateGenerationData;
import com.elrorio.inet.gateway.operation.key.ServerKeyGenerationData;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ConfigurationException;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Console;
import com.elrorio.util.LogHelper;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;
import com.elrorio.util.log.LogConfigurator;

/**
 * Command-line application that generates a server key together with a
 * certificate valid for 365 days.
 */
@ApplicationMarker
public class AddKeyApplication {
    
    // configuration!! =====================================================
    
    private final KeyArguments configuration;
    
    // application dependencies ============================================
    
    private final DatabaseOperationFactory applicationFactory;
    
    private final Console console;
    
    // public entry point ==================================================
    
    public static void main(String[] args) {
        LogConfigurator.removeHandlers();
        
        Console console = Console.create();
        int j = DatabaseOperations.secondaryFlag();
        console.printf(messages[13], new Object[] { messages[11],
        		messages[7] });
        
        try {
            if (KeyArguments.isHelpRequested(args)) {
                LogHelper.log(console, messages[3]);
                if (j != 0) {
                    return;
                }
            }
            
            KeyArguments configuration = KeyArguments.parse(args);
            
            new AddKeyApplication(configuration, DatabaseOperationFactory.create(), console).run();
        } catch (ConfigurationException e) {
            LogHelper.logException(console, e);
            LogHelper.log(console, messages[4]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            LogHelper.logException(console, e);
            System.exit(1);
        } catch (Throwable e) {
            LogHelper.logException(console, e);
            System.exit(1);
        }
    }
    
    // constructor =========================================================
    
    public AddKeyApplication(KeyArguments configuration,
    		DatabaseOperationFactory applicationFactory,
    		Console console) {
        Preconditions.checkNotNull(configuration);
        this.configuration = configuration;
        
        Preconditions.checkNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        
        Preconditions.checkNotNull(console);
        this.console = console;
    }
    
    // public methods ======================================================
    
    public void run() throws Exception {
        console.printf(messages[10], new Object[] { configuration.keyId });
        
        DatabaseOperations.secondaryFlag();
        
        try (DatabaseOperations operations = applicationFactory.createOperations()) {
            operations.keyStore().add(applicationFactory.keyGenerator().generate(serverKeyGenerationData()));
            
            console.println(messages[1]);
        }
    }
    
    // private methods =====================================================
    
    private ServerKeyGenerationData serverKeyGenerationData() {
        return new ServerKeyGenerationData(
        		configuration.keyId,
        		configuration.algorithm,
        		configuration.keyLength,
        		certificateGenerationData());
    }
    
    private CertificateGenerationData certificateGenerationData() {
        return new CertificateGenerationData(
        		Time.days(365L).toMillis(),
        		messages[5],
        		messages[12],
        		messages[6],
        		messages[2],
        		messages[8],
        		messages[0],
        		messages[9]);
    }
    
    // Decodes a length-prefixed, XOR-masked string table into target, returning the next free index.
    private static int decode(String[] target, int index, String source, char firstLength, int key) {
        int[] mask = { 51, 110, 78, 64, 34, 64, 66 };
        int length = firstLength;
        int start = 0;
        while (true) {
            char[] chars = source.substring(start, start + length).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                chars[n] = (char) (chars[n] ^ (key ^ mask[n % 7]));
            }
            target[index++] = new String(chars).intern();
            start += length;
            if (start >= source.length()) {
                return index;
            }
            length = source.charAt(start);
            start++;
        }
    }
    // Message definitions ============================================================
    private static final String[] messages;
    
    // Static initialiser =============================================================
    static {
        String[] m = new String[14];
        int i = decode(m, 0, "", '\u0003', 64);
        decode(m, i, "", '\u0003', 73);
        messages = m;
    }
}
