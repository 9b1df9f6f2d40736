package com.elrorio.util.serialization.streamcodec.converters;

import com.elrorio.util.serialization.streamcodec.Converter;

/**
 * Converts between String and UTF-8 bytes. Any failure, including an argument of the wrong type,
 * is rethrown as ConvertionException.
 */
public class UTF8StringConverter implements Converter
{


    private static final String CHARSET = "UTF-8"; //$NON-NLS-1$


    /**
     * Converts input String into byte array using UTF-8 character set.
     * @param value String to convert into byte array
     * @return byte array
     * @throws com.elrorio.util.serialization.streamcodec.Converter.ConvertionException if convertion error occured
     */
    public Object encode(Object value) throws ConvertionException
    {
        try
        {
            // A null or non-String value throws inside the try, so it also surfaces as
            // ConvertionException.
            return ((String) value).getBytes(CHARSET);
        }
        catch (Exception e) { throw new ConvertionException(e); }
    }

    /**
     * Converts input byte array into a String using UTF-8 character set.
     * @param data byte array to convert into String
     * @return String
     * @throws com.elrorio.util.serialization.streamcodec.Converter.ConvertionException if convertion error occured
     */
    public Object decode(Object data) throws ConvertionException
    {
        try
        {
            // A null or non-byte[] argument is wrapped the same way.
            return new String((byte[]) data, CHARSET);
        }
        catch (Exception e) { throw new ConvertionException(e); }
    }

}
