package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Parameters;

import java.util.HashMap;
import java.util.Map;

public class OperationRouter implements ConfigurationHandler {

    private final Map<Class, ConfigurationHandler> handlers = new HashMap();
    private static final String description;
    
    public OperationRouter(OperationBinding... bindings) {
        this.register(bindings);
    }

    @Override
    public <T> T resolve(Configuration configuration) throws OperationException
    {
        OperationException.getMarker();
        ConfigurationHandler handler = this.handlers.get(configuration.getClass());
       
        try
        {
            if (handler == null) {
                throw new UnknownConfigurationException(configuration);
            }
        }
          catch (OperationException exception)
          {
              throw passThrough(exception);
          }
        
        try
        {
            Object result = handler.resolve(configuration);
            if (Parameters.getMarker() == null) {
                OperationException.setMarker(new String[2]);
            }
            return (T) result;
        }
        catch (OperationException exception)
        {
            throw passThrough(exception);
        }
    }

    @Override
    public String toString() {
        return  description + this.handlers + '}';
    }

    private void register(OperationBinding[] bindings) {
        OperationBinding binding;
        int len = bindings.length;
        String[] marker = OperationException.getMarker();
        int index = 0;

        while (index < len) {
           binding = bindings[index];
           this.handlers.put(binding.type, binding.handler);
           ++index;

           if (marker == null) {
               break;
           }
        }

    }

    private static OperationException passThrough(OperationException operationException) {
        return operationException;
    }
    
     static {
        // decodes the string table
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int key = 4;
        boolean decode = length <= 1;
        while (true)
        {
            if (decode)
            {
                int mask;
                switch (index % 7) 
                {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 38;
                        break;
                    case 2:
                        mask = 63;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
                decode = false;
                continue;
            }
            if (length <= index) {
                description = new String(chars).intern();
                break;
            }
            decode = true;
        }
    }
}
