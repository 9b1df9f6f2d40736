/*
 * Base for builders that produce one property entry. dataStart opens a fresh Entry and empties the
 * text buffer, and subclasses then attach a codec. The element's text is gathered as the property
 * name, which dataEnd stores. getResult returns the Entry only once both codec and name are set.
 */
package com.elrorio.util.serialization.streamcodec.xml;

import com.elrorio.util.Assert;
import com.elrorio.util.serialization.streamcodec.Codec;
import com.elrorio.util.serialization.xml.sax.Builder;

import java.util.Map;

public abstract class DataCodecBuilder implements Builder
{

    protected final String converterAttribute;
    protected final StringBuilder propertyBuffer;

    protected Entry entry;


    protected DataCodecBuilder(String converterAttributeName)
    {
        Assert.isValidString(converterAttributeName);
        // Attribute names are kept upper-cased, the same form Attributes uses for its lookups.
        converterAttribute = converterAttributeName.toUpperCase();
        propertyBuffer = new StringBuilder();
    }

    public void dataStart(String elementName, Map attributes) throws Builder.InvalidDataException
    {
        entry = new Entry();
        // The buffer is shared across elements, so it must be emptied here or the text of an
        // earlier element would leak into this name.
        propertyBuffer.setLength(0);
    }

    /**
     * Each chunk is trimmed before it is appended, so the chunks "a " and "b" give "ab".
     */
    public void data(String text) throws Builder.InvalidDataException {propertyBuffer.append(text.trim());}

    public void dataEnd(String elementName) throws Builder.InvalidDataException
    {
        entry.setPropertyName(propertyBuffer.toString());
    }

    public boolean isCompleted() { return entry != null && entry.isValid(); }

    public Object getResult() throws IllegalStateException
    {
        Assert.isValidState(isCompleted(), "Object building is not completed.");
        return entry;
    }


    public static class Entry
    {
        private Codec codec;
        private String propertyName;

        public Codec getCodec() {return codec;}
        public void setCodec(Codec codec) {Assert.notNull(codec); this.codec = codec;}

        public String getPropertyName() {return propertyName;}
        public void setPropertyName(String propertyName)
        {
            Assert.isValidString(propertyName);
            this.propertyName = propertyName;
        }

        public boolean isValid() { return codec != null && propertyName != null; }
    }

}
