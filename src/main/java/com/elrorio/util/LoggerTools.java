package com.elrorio.util;

import java.io.InputStream;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;

public class LoggerTools
{

    public static void initLogManager(InputStream stream)
    {
        LogManager manager = LogManager.getLogManager();
        try
        {
            manager.readConfiguration(stream);
        }
        catch(Exception e)
        {
            java.util.logging.Logger.getLogger("").log(Level.WARNING, warningText, e);
        }
    }

    public static void setLevel(String name, Level level)
    {
        setLevel(java.util.logging.Logger.getLogger(name), level);
    }

    public static void setLevel(java.util.logging.Logger logger, Level level)
    {
        logger.setLevel(level);
        Handler handlers[] = logger.getHandlers();
        for(int i = 0; i < handlers.length; i++)
        {
            Handler handler = handlers[i];
            handler.setLevel(level);
        }

    }

      private LoggerTools()
      {
      }
      
    private static final String warningText;

    static 
    {
        warningText = decodeString(decodeChars(""));
    }

    // Prepares an encoded string constant for XOR decoding.
    private static char[] decodeChars(String text)
    {
        char chars[] = text.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x60;
        return chars;
    }

    // XOR-decodes an encoded string constant with a repeating five-value key.
    private static String decodeString(char chars[])
    {
        int length = chars.length;
        for(int i = 0; length > i; i++)
        {
            char c = chars[i];
            switch(i % 5)
            {
            default:
                c ^= 96;
                break;

            case 0:
                c ^= 45;
                break;

            case 1:
                c ^= 113;
                break;

            case 2:
                c ^= 106;
                break;

            case 3:
                c ^= 127;
                break;
            }
            chars[i] = c;
        }

        return (new String(chars)).intern();
    }

}
