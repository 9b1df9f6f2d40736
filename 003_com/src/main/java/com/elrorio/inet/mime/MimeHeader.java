package com.elrorio.inet.mime;

import com.elrorio.inet.HeaderParameter;
import com.elrorio.inet.HeaderValueParser;
import com.elrorio.util.ByteBuffer;
import com.elrorio.util.ByteBufferTokenizer;
import com.elrorio.util.event.AbstractEvent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * MimeHeader encapsulates a MIME header.
 */

public class MimeHeader implements MimeEntity, Serializable {

    protected String name;
    protected String value;
    private Vector fields = null;
    private boolean folding = true;
    private boolean folded = false;
    private static final byte[] SEPARATOR;

    private static final String[] strings = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))
    };

    static {
        SEPARATOR = new byte[]{59};
    }

    /**
     * Instantiates a default MimeHeader instance with an empty name and
     * value.
     */
    public MimeHeader() throws MimeException {
        this("", "", strings[9]);
    }

    /**
     * Instantiates a default MimeHeader instance with the described
     * name and value.
     * @param name The name of the header.
     * @param value The value of the header.
     */
    public MimeHeader(String name, String value) throws MimeException {
        this(name, value, strings[9]);
    }

    /**
     * Instantiates a default MimeHeader instance with the described
     * name and value.
     * @param name The name of the header.
     * @param value The value of the header.
     * @param charset The character set to encode unicode text values
     */
    public MimeHeader(String name, String value, String charset) throws MimeException {
        this.name = name;
        this.value = value;
        this.fields = new Vector();
        try {
            this.value = encodeValue(name, value, charset);
        } catch(UnsupportedEncodingException e) {
            throw new MimeException(strings[18] + charset);
        }
    }

    /**
     * Instantiates a MimeHeader by parsing the passed in header bytes.
     * @param data The bytes that correspond to a MIME header.
     */
    public MimeHeader(byte[] data) throws MimeException {
        this();
        parseBytes(data);
    }

    private String encodeValue(String name, String value, String charset) throws UnsupportedEncodingException {
        int guardState = MimeMessage.guard;
        String encodedValue;

        // These header names keep their value unencoded
        if (name.equalsIgnoreCase(strings[2]) ||
            name.equalsIgnoreCase(strings[5]) ||
            name.equalsIgnoreCase(strings[0])) {
            encodedValue = value;
        }
        // These header names have their value encoded parameter by parameter
        else if (name.equalsIgnoreCase(strings[1]) ||
            name.equalsIgnoreCase(strings[3]) ||
            name.equalsIgnoreCase(strings[8]) ||
            name.equalsIgnoreCase(strings[7])) {
            HeaderValueParser valueParser = new HeaderValueParser(value);                                     
            Enumeration enumeration = valueParser.elements();

            StringBuffer sb = new StringBuffer();
            int count = 0;
            while (enumeration.hasMoreElements()) {
              count++;
              HeaderParameter headerParameter = (HeaderParameter)enumeration.nextElement();
              String tmpName = headerParameter.getName();
              String tmpValue = headerParameter.getValue();
              if (count != 1) {
                sb.append(strings[6]);
              }
              if (tmpName == null || tmpName.trim().length() == 0) {
                sb.append(tmpValue);
                if (guardState == 0) continue;
              }

              StringBuffer sb2 = new StringBuffer();                
              tmpName = tmpName.trim(); 
              tmpValue = tmpValue.trim();                                 
              
              if (tmpName.startsWith("") && tmpName.endsWith("")) {
                 sb2.append("");
                 sb2.append(encodeText(tmpName.substring(1, tmpName.length()-1), charset, 0));                                  
                 sb2.append("");
                 if (guardState != 0) sb2.append(encodeText(tmpName, charset, 0));
              } else {
                sb2.append(encodeText(tmpName, charset, 0));             
              }
              sb2.append(strings[4] + tmpValue + "");
              sb.append(sb2.toString());
              if (guardState != 0) break;
            }
            encodedValue = sb.toString();
        }
        // Otherwise, encode the whole value
        else {
            encodedValue = encodeText(value, charset, name.length() + 2);
        }        
        return encodedValue;
    }

    private String encodeText(String value, String charset, int extraLen) throws UnsupportedEncodingException {
        if (value == null) {
            value = "";
        }

        return EncodedWords.encodeWrapped(value, charset, extraLen);
    }


    protected void parseBytes(byte[] data) throws MimeException {
        parse(new ByteBuffer(data));
    }

    protected void parse(ByteBuffer buffer) throws MimeException {
        int guardState = MimeMessage.guard;
        String dataStr = unfoldLines(buffer.toString());
        ByteBufferTokenizer tok;

        buffer = new ByteBuffer(dataStr.getBytes());

        try {
            int colonIndex = buffer.indexOf((byte)58); //Split on ':'

            ByteBuffer nameBytes = buffer.getBuffer(0, colonIndex);
            ByteBuffer valBytes = buffer.getBuffer(colonIndex + 1);

            if (valBytes.startsWith(" ", strings[17])) {
                valBytes = valBytes.getBuffer(1);
            }

            this.name = nameBytes.toString(strings[17]);
            if (name.toLowerCase().startsWith(strings[13]) ||
                name.toLowerCase().startsWith(strings[14])) {
                tok = new ByteBufferTokenizer(valBytes, SEPARATOR); //Split on ';'
                this.value = tok.nextToken().toString(strings[17]);

                ByteBuffer token;

                while (tok.hasMoreElements()) {
                    token = tok.nextToken();
                    if (token.toString().trim().length() == 0) break;

                    MimeHeaderField f = new MimeHeaderField();
                    f.parse(token);
                    putField(f);
                    if (guardState != 0) {
                        AbstractEvent.flag = !AbstractEvent.flag;
                        break;
                    }
                }
                if (guardState == 0) return;
            }
            this.value = valBytes.toString(strings[17]);
        } catch (UnsupportedEncodingException ex) {
            throw new MimeException(strings[16]);
        } catch (Exception ex) {
            throw new MimeException(strings[15] + ex, ex);
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the value of the MIME header stripped of any surrounding
     * quutations;
     */
    public String getQuotedValue() {
        return MimeMessage.stripChar(getValue(), '"');
    }


    /**
     * Returns the value of the MIME header.
     * @return The value of the MIME header.
     */
    public String getValue() {
        if (name.toLowerCase().equals(strings[13]) ||
            name.toLowerCase().equals(strings[14])) {
            return value;
        } else {
            if (value.indexOf(strings[12]) == -1) {
                return value;
            } else {
                return EncodedWords.decodeHeader(value);
            }
        }
    }

    /**
     * Sets the name of the MIME header.
     * @param name The name of the MIME header.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the value of the MIME header.
     * @param value The value of the MIME header.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Adds a MimeHeaderField to the collection, or updates the collection
     * if a field with a matching name already exists within this header.
     * @param field The MimeHeaderField
     */
    public void putField(MimeHeaderField field) {
        int guardState = MimeMessage.guard;
        int loc = -1;
        for (int i = 0; i < fields.size(); i++) {
            if (((MimeHeaderField)fields.elementAt(i)).name.toLowerCase().
                    equals(field.name.toLowerCase())) {
                loc = i;
            }
            if (guardState != 0) break;
        }

        if (loc != -1) {
            fields.set(loc, field);
            if (guardState == 0) return;
        }
        fields.add(field);
    }

    /**
     * Adds a MimeHeaderField with the given name and value to the the collection.
     * If a header field with the given name alread exists, it is replaced.
     * @param name The name of the given MimeHeaderField
     * @param value The value of the given MimeHeaderField
     */
    public void setField(String name, String value) throws MimeException {
        putField(new MimeHeaderField(name, value));
    }

    /**
     * Removes a MimeHeaderField by index from the collection.
     * @param index The index of the MimeHeaderField
     */
    public void removeField(int index) {
        fields.removeElementAt(index);
    }

    public MimeHeaderField getField(String name) {
        int guardState = MimeMessage.guard;
        for (int i = 0; i < fields.size(); i++) {
            MimeHeaderField f = (MimeHeaderField)fields.elementAt(i);
            if (f.name.toLowerCase().equals(name.toLowerCase())) {
                return f;
            }
            if (guardState != 0) break;
        }
        return null;
    }

    /**
     * Returns an Enumeration of the header fields that this header
     * contains.
     * @return Enumeration of the MimeHeaderFields that this header
     * contains.
     */
    public Enumeration getFields() {
        return fields.elements();
    }

    /**
     * Returns this MimeEntity in its string representation.
     * @return This MimeEntity in its string representation.
     */
    @Override
    public String toString() {
        int guardState = MimeMessage.guard;
        StringBuffer output = new StringBuffer(name);
        output.append(strings[20]);
        output.append(value);

        for (int i = 0; i < fields.size(); i++) {
            output.append(strings[19]);
            output.append(((MimeHeaderField)fields.elementAt(i)).toString());
            if (guardState != 0) break;
        }

        return foldLines(output.toString());
    }

    protected String foldLines(String str) {
        int guardState = MimeMessage.guard;
        if (!folding) return str;

        int maxLineLen = 75;
        if (str.length() > maxLineLen && !folded) {
            StringBuffer sb = new StringBuffer();

            String token = null;
            String stub = str;

            int usableLineLen = maxLineLen;
            int firstLine = 0;
            int i = stub.indexOf("");
            String hdr = stub.substring(0, ++i);
            stub = stub.substring(i);

            sb.append(hdr);
            while (true) {
              i = stub.lastIndexOf(" ", usableLineLen);
               if (i <= 0) {
                try { // no space to wrap at: cut the text at the line length
                  do {                    
                    int lastIndex;
                    if (firstLine == 0)  {
                        lastIndex = usableLineLen - hdr.length();
                        if (guardState != 0) lastIndex = usableLineLen;
                    } else {
                        lastIndex = usableLineLen;                                         
                    }
                    token = stub.substring(0, lastIndex);
                    stub = stub.substring(lastIndex);

                    if (firstLine == 0) {                                                
                        firstLine++;
                        sb.append(token);
                        if (guardState != 0) sb.append(" " + token);
                    } else {
                        sb.append(" " + token);
                    }                    
                    if (stub.length() <= usableLineLen) break;
                    sb.append(strings[10]);
                 } while (guardState == 0);
                 sb.append(strings[11] + stub);
                 break;
              } catch (IndexOutOfBoundsException ex) {
                   sb.append( stub + strings[10]);
                   if (guardState == 0) break;
               }
            }
              token = stub.substring(0, i);
              stub = stub.substring(i);

              if (firstLine == 0) {
                  firstLine++;
                  sb.append(token);
                  if (guardState != 0) sb.append(" " + token);
              } else {
                  sb.append(" " + token);
              }

              if (stub.length() > usableLineLen) {
                sb.append(strings[10]);
                if (guardState == 0) continue;
              }
              sb.append(strings[11] + stub);
              break;
            }          
            folded = true;
            return sb.toString();
        }

        return str;
    }

    /**
     * Removes folded headers from string.
     */
    protected String unfoldLines(String str) {
        int guardState = MimeMessage.guard;

        StringBuffer sb = new StringBuffer();
        StringTokenizer tok = new StringTokenizer(str, strings[10]);
        boolean firstToken = true;
        while (tok.hasMoreElements()) {
            String part = (String)tok.nextElement();
            part = part.trim();

            if (firstToken) {
                firstToken = false;
                sb.append(part);
                if (guardState != 0) sb.append(" " + part);
            } else {
                sb.append(" " + part);
            }
            if (guardState != 0) break;
        }

        return sb.toString();
    }

    /**
     * Returns true if long lines in this header should be folded
     */
    public boolean isFolding() {
        return folding;
    }

    /**
     * Specifies if long lines in this header should be folded
     */
    public void setFolding(boolean folding) {
        this.folding = folding;
    }

    /**
     * Returns true if a name value is present
     */
    public boolean hasName() {
        return name != null && name.trim().length() > 0;
    }

    // Decoding of the class's string constants

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 31);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        int length = chars.length;
        while (i < length) {
            chars[i] = ((char) (((int) chars[i]) ^ ((i % 5) == 0 ? 116 :
                    (i % 5) == 1 ? 48 : (i % 5) == 2 ? 30 :
                            (i % 5) == 3 ? 87 : 31)));
            ++i;
        }
        return new String(chars).intern();
    }
}
