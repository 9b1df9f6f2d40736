package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;

import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DeliveryTask implements Callable<DeliveryTask> {
    private final MessageProcessor processor;
    private final MailItem item;
    private final Logger logger = Logger.getLogger(strings[3]);
    private static final String[] strings;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '!';
        int position = -1;
        int key = 80;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 79;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = ',';
            position = -1;
            key = 103;
            secondPart = true;
        }
        strings = decoded;
    }
    
    public DeliveryTask(MessageProcessor processor, MailItem item){
        super();
        
        Parameters.assertNotNull(processor);
        this.processor = processor;
        Parameters.assertNotNull(item);
        this.item = item;
    }
    
    @Override
    public com.elrorio.inet.mftserver.adapter.DeliveryTask call() throws Exception{
        logStarting();
        try{
            processor.process(item);
            logCompleted();
            
            return this;
        }catch(Exception e){
            logFailure(e);
            throw e;
        }
    }
    
    private void logStarting(){
        if (logger.isLoggable(Level.FINE)){
        	logger.log(Level.FINE, String.format(strings[2], item));
        }
    }
    
    private void logCompleted(){
        if (logger.isLoggable(Level.FINE)){
        	logger.log(Level.FINE, strings[0]);
        }
    }
    
    private void logFailure(Throwable e){
        if (logger.isLoggable(Level.WARNING)){
        	logger.log(Level.WARNING, strings[1], e);
        }
    }
}
