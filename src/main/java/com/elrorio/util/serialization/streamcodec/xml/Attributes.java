package com.elrorio.util.serialization.streamcodec.xml;

import com.elrorio.util.StringTools;
import com.elrorio.util.serialization.streamcodec.Converter;
import com.elrorio.util.serialization.streamcodec.NullConverter;
import com.elrorio.util.serialization.xml.sax.Builder;

import java.util.Map;

/**
 * Static helpers for reading builder element attributes. Names are upper-cased before lookup, so
 * the map must hold upper-case keys.
 */
public class Attributes
{


    /**
     * A single shared instance, returned whenever no converter class is named.
     */
    private static final NullConverter NULL_CONVERTER = new NullConverter();


    /**
     * Retrieves converter instance based on class loader.
     * @param attributeName name of the attribute that contains converter's class name
     * @param attributes element attributes
     * @return converter instance
     * @throws com.elrorio.util.serialization.xml.sax.Builder.InvalidDataException if converter creation failed
     * @throws NullPointerException if attributeName == null or attributes == null
     */
    public static Converter getConverter(String attributeName, Map attributes) throws Builder.InvalidDataException
    {
        String className = (String) attributes.get(attributeName.toUpperCase());
        // A missing attribute, or one rejected by isValidString, gives NULL_CONVERTER rather than
        // an error.
        if (!StringTools.isValidString(className)) { return NULL_CONVERTER; }
        else
        {
            // Creates a new instance on each call through the public no-arg constructor. A class
            // that does not implement Converter also ends in InvalidDataException.
            try { return (Converter) Class.forName(className).newInstance(); }
            catch (Exception e) { throw new Builder.InvalidDataException(e); }
        }
    }

    /**
     * Retrieves an integer value from element attributes.
     * @param attributeName name of the attribute that contains the integer value
     * @param attributes element attributes
     * @return integer value
     * @throws Builder.InvalidDataException if convertion failed or attributeName == null or attributes == null
     */
    public static int getInteger(String attributeName, Map attributes) throws Builder.InvalidDataException
    {
        // A missing attribute makes parseInt(null) throw, so it is reported as
        // InvalidDataException like any non-numeric value.
        try { return Integer.parseInt((String) attributes.get(attributeName.toUpperCase())); }
        catch (Exception e) { throw new Builder.InvalidDataException(e); }
    }


    private Attributes() {}

}
