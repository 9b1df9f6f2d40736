/*
 * Holds one name=value attribute of a MIME header, built either by parsing raw bytes or from a
 * name and a value that is encoded for a character set and quoted when needed. Parsing splits the
 * trimmed ASCII text at the first '=', so a token without '=' yields a name and a null value.
 * Reading reverses the encoding: getValueString decodes encoded words, getValue also strips every
 * double quote, and toString emits the stored form.
 */
package com.elrorio.inet.mime;

import com.elrorio.util.ByteBuffer;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

// mime header attribute
//
// Header included attributes have the following structure:
//
//   <name>=<value>
//
public class MimeHeaderAttr implements MimeConstants, Serializable {
    
    /**
     * Characters that force quoting of a constructed value: any one of them in the encoded value
     * makes the constructor wrap it in double quotes.
     */
    private static final char[] TSPECIALS = {
        '(', ')', '<', '>', '@', ',', ';', 
        ':', '\\', '\"', '/', '[', ']', '?', '=',
        ' ','\t','\r', '\n', '\f'
    };
    
    // name
    protected String name;

    // value
    protected String value;


    //
    // Create a MimeHeaderAttr
    //
    public MimeHeaderAttr() { name = ""; value = ""; }
    
    
    //
    // Create a MimeHeaderAttr
    //
    public MimeHeaderAttr(String header) 
        throws MimeException { 
        this();
        parse(header.getBytes());
    }
    
    
    //
    // Create a MimeHeaderAttr
    //
    public MimeHeaderAttr(byte[] data) 
        throws MimeException { 
        this();
        parse(data); 
    }


    public MimeHeaderAttr(String name, String value) throws MimeException {
        this(name, value, "us-ascii");
    }

    //
    // Create a MimeHeaderAttr
    //
    public MimeHeaderAttr(String name, String value, String charEncoding) throws MimeException {
        this.name = name;
        this.value = value;

        try {
            // The value goes through RFC2047Encoder before the quoting check, so containsSpecials
            // inspects the encoded text.
            this.value = characterSetEncode(value, charEncoding);

            // The startsWith test looks at the caller's unencoded value, so a value already quoted
            // is left alone; otherwise a value containing, say, ';' or a space is stored with
            // quotes added around it.
            if(!value.startsWith("\"") && containsSpecials()) {
                this.value = '"' + this.value + '"';
            }
        } catch (UnsupportedEncodingException use) {
            throw new MimeException("Unable to encode value using " + charEncoding);
        }
    }

    private String characterSetEncode(String value, String charEncoding)
            throws UnsupportedEncodingException {
        return RFC2047Encoder.encode(value, charEncoding, 0);
    }

    //
    // parse binary data as a MIME header attribute
    //
    protected void parse(byte[] data) throws MimeException {
        parse(new ByteBuffer(data));
    }
    
    
    //
    // parse binary data as a MIME header attribute
    //
    protected void parse(ByteBuffer tokenBuffer) throws MimeException {
        try {
            // Bytes are read as US-ASCII and trimmed; for " charset = utf-8 " the split below
            // gives "charset " and " utf-8", which the later trims turn into name charset and
            // value utf-8.
            String token = tokenBuffer.toString("US-ASCII").trim();
            
            int equalsIndex = token.indexOf('=');

            String n = null;
            String v = null;
            // Only the first '=' splits, so a value such as "a=b" keeps its own '=' characters.
            if (equalsIndex == -1) {
                n = token;
            } else {
                n = token.substring(0, equalsIndex);
                v = token.substring(equalsIndex + 1);
            }

            this.name = n;
            this.value = v;

            if (this.name != null) {
                this.name = this.name.trim();
            } 
            if (this.value != null) {
                this.value = this.value.trim();
            }
        }
        catch (UnsupportedEncodingException error) {
            throw new MimeException("Unsupported encoding while attempting to parse MIME header attribute", 
                error);
        }
        catch (StringIndexOutOfBoundsException error) {
            throw new MimeException("Unable to parse MIME header attr: " + tokenBuffer.toString(), error);  
        }
    }

    
    //
    // get attribute name
    //
    public String getName() { return name; }
    
    
    //
    // set attribute name
    //
    public void setName(String name) { this.name = name; }

    
    //
    // get attribute value
    //
    public String getValue() throws MimeException { return value == null ? null : MimeMessage.removeChar(getValueString(), '"'); }

    /**
     * Returns the stored value, running it through RFC2047Encoder.decode only when it contains
     * "=?"; getValue builds on this and removes every double quote, so a stored "x" in quotes
     * reads back as x, and null stays null.
     */
    public String getValueString() throws MimeException {
        if(value != null && value.indexOf("=?") != -1) {
            try {
                return RFC2047Encoder.decode(value);
            } catch (UnsupportedEncodingException e) {
                throw new MimeException(e.getMessage(), e);                    
            } 
        }
        return value;
    }


    //
    // set attribute value
    //
    public void setValue(String value) { this.value = value; }


    //
    // get attribute as string
    //
    public String toString() {
        // A null value, as left by parsing a token without '=', prints the name alone.
        if(value != null)
            return name + "=" + value;
        else 
            return name;
    }

    /**
     * True when any character of the current value appears in TSPECIALS; the inner break only ends
     * the search for that one character.
     */
    private boolean containsSpecials() {
        boolean retVal = false;
        char[] valChars = value.toCharArray();
        for(int ix = 0; ix < valChars.length; ix++) {
            char valueChar = valChars[ix];
            for(int six = 0; six < TSPECIALS.length; six++) {
                if(valueChar == TSPECIALS[six]) {
                    retVal = true;
                    break;
                }
            }
        }
        return retVal;
    }
}
