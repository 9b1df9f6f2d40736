package com.elrorio.inet;

import com.elrorio.ByteArrayBuilder;
import com.elrorio.util.Preconditions;
import com.elrorio.util.TokenEnumeration;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class MimeHeader implements Serializable {

    protected String name;
    protected String value;

    private static final byte[] PARAMETER_DELIMITERS;
    private static final String[] STRINGS = decodeStrings("", "", new int[] {28, 50, 38, 7, 18, 59, 21});
    private Vector parameters = null;
    private boolean folding = true;
    private boolean folded = false;

    public MimeHeader() throws SessionException {
        this("", "", STRINGS[22]);
    }

    public MimeHeader(String header, String value) throws SessionException {
        this(header, value, STRINGS[20]);
    }

    public MimeHeader(String header, String value, String charset) throws SessionException {
        this.name = header;
        this.value = value;
        this.parameters = new Vector();
        try {
            this.value = encodeValue(header, value, charset);
        } catch(UnsupportedEncodingException usex) {
            throw new SessionException(STRINGS[4] + charset);
        }
    }

    public MimeHeader(byte[] header) throws SessionException {
        this();
        parse(header);
    }

    private String encodeValue(String header, String value, String charset) throws UnsupportedEncodingException {
        final int _flags[] = MimeEntity.getFlags();
        String encodedValue = value;
        // these headers keep their value as given
        if(header.equalsIgnoreCase(STRINGS[19]) || header.equalsIgnoreCase(STRINGS[2]) || header.equalsIgnoreCase(STRINGS[9])) {
            return value;
        }
        if(!(header.equalsIgnoreCase(STRINGS[24]) || header.equalsIgnoreCase(STRINGS[18]) || header.equalsIgnoreCase(STRINGS[15]) || header.equalsIgnoreCase(STRINGS[1]))) {
            encodedValue = encodeSegment(value, charset, header.length() + 2);
        } else {
            Enumeration tokens = new TokenParser(value).elements();
            StringBuffer encoded = new StringBuffer();
            int count = 0;
            while(tokens.hasMoreElements()) {
                count++;
                Token token = (Token)tokens.nextElement();
                String name = token.getName();
                encodedValue = token.getValue();
                if(_flags == null) {
                    return encodedValue;
                }
                if(count != 1) {
                    encoded.append(STRINGS[5]);
                }
                if(name == null || name.trim().length() == 0) {
                    encoded.append(encodedValue);
                } else {
                    StringBuffer buffer = new StringBuffer();
                    String qualifier = name.trim();
                    String tokenValue = encodedValue.trim();
                    if(qualifier.startsWith("") && qualifier.endsWith("")) {
                        buffer.append("");
                        buffer.append(encodeSegment(qualifier.substring(1, qualifier.length() - 1), charset, 0));
                        buffer.append("");
                    } else {
                        buffer.append(encodeSegment(qualifier, charset, 0));
                    }
                    buffer.append(STRINGS[13] + tokenValue + "");
                    encoded.append(buffer.toString());
                }
            }
            encodedValue = encoded.toString();
        }
        return encodedValue;
    }

    private String encodeSegment(String segment, String charset, int initialLength) throws UnsupportedEncodingException {
        if(segment == null) {
            segment = "";
        }
        return EncodedWords.encodeWords(segment, charset, initialLength);
    }

    protected void parse(byte[] bytes) throws SessionException {
        parse(new ByteArrayBuilder(bytes));
    }

    protected void parse(ByteArrayBuilder seq) throws SessionException {
        final int _flags[] = MimeEntity.getFlags();
        ByteArrayBuilder seq1 = new ByteArrayBuilder(unfold(seq.toString()).getBytes(StandardCharsets.US_ASCII));
        try {
            int colonIndex = seq1.indexOf((byte)':');
            ByteArrayBuilder nameField = seq1.slice(0, colonIndex);
            ByteArrayBuilder valueField = seq1.sliceFrom(colonIndex + 1);
            if (valueField.startsWith2(" ", StandardCharsets.US_ASCII)) {
                valueField = valueField.sliceFrom(1);
            }
            this.name = nameField.decode(StandardCharsets.US_ASCII);
            if (!(this.name.toLowerCase().startsWith(STRINGS[8]) || this.name.toLowerCase().startsWith(STRINGS[0]))) {
                this.value = valueField.decode(StandardCharsets.US_ASCII);
            } else {
                TokenEnumeration tokens = new TokenEnumeration(valueField, PARAMETER_DELIMITERS);
                this.value = tokens.nextSequence().decode(StandardCharsets.US_ASCII);
                while (tokens.hasMoreElements()) {
                    ByteArrayBuilder token = tokens.nextSequence();
                    if (_flags == null) {
                        break;
                    }
                    // a blank entry ends the parameter list
                    if (token.toString().trim().length() == 0) {
                        break;
                    }
                    MimeParameter parameter = new MimeParameter();
                    parameter.parse(token);
                    addParameter(parameter);
                }
            }
        } catch(UnsupportedEncodingException usex) 
                {
            throw new SessionException(STRINGS[3]);
        }
        catch(Exception e)
        {
            throw new SessionException(STRINGS[12] + e, e);
        }
        if(Preconditions.isDisabled()) {
            MimeEntity.setFlags(new int[4]);
        }
    }

    public String getName() {
        return this.name;
    }

    public String getQuotedValue() {
        return MimeEntity.removeChar(getValue(), '\"');
    }

    public String getValue() {
        if(name.toLowerCase().equals(STRINGS[7]) || name.toLowerCase().equals(STRINGS[14])) {
            return value;
        }
        if(value.contains(STRINGS[11])) {
            return EncodedWords.decodeWords(value);
        }
        return value;
    }

    public void setName(String _name) {
        this.name = _name;
    }

    public void setValue(String _value) {
        this.value = _value;
    }

    public void addParameter(MimeParameter parameter) {

        int which = -1;
        final int _flags[] = MimeEntity.getFlags();
        for(int i = 0; i < parameters.size(); i++) {
            MimeParameter current = (MimeParameter)parameters.elementAt(i);

            boolean match = current.name.toLowerCase().equals(parameter.name.toLowerCase());
            if(_flags == null) {
                break;
            }
            if(match) {
                which = i;
            }
            if(_flags == null) {
                break;
            }
        }
        if(which != -1) {
            parameters.set(which, parameter);
            if(_flags != null) {
                return;
            }
        }

        parameters.add(parameter);
    }

    public void addParameter(String name, String value) throws SessionException {
        MimeParameter parameter = new MimeParameter(name, value);
        addParameter(parameter);
    }

    public void removeParameter(int index) {
        parameters.removeElementAt(index);
    }

    public MimeParameter getParameter(String name) {
        final int _flags[] = MimeEntity.getFlags();
        for(int i = 0; i < parameters.size(); i++) {
            MimeParameter parameter = (MimeParameter)parameters.elementAt(i);

            boolean match = parameter.name.toLowerCase().equals(name.toLowerCase());
            if(match) {
                return parameter;
            }
            if(_flags == null) {
                break;
            }
        }
        return null;
    }

    public Enumeration getParameters() {
        return parameters.elements();
    }

    @Override
    public String toString() {
        StringBuffer value = new StringBuffer(name);
        final int _flags[] = MimeEntity.getFlags();
        value.append(STRINGS[17]);
        value.append(this.value);
        for(int i = 0; i < parameters.size(); i++) {
            value.append(STRINGS[21]);
            if(_flags == null) {
                break;
            }
            value.append(((MimeParameter)parameters.elementAt(i)).toString());
        }
        return fold(value.toString());
    }

    protected String fold(String header) {
        final int MAX = 75;
        final int _flags[] = MimeEntity.getFlags();
        if(!folding) {
            return header;
        }
        if(header.length() <= MAX || folded) {
            return header;
        }
        StringBuffer folded = new StringBuffer();
        String string = header;
        String line = null;
        int cur = 0;
        int point = 0;
        int sep = string.indexOf("");
        line = string.substring(0, sep + 1);
        string = string.substring(sep + 1);
        folded.append(line);
        do {
            point = string.lastIndexOf(" ", MAX);
            boolean continued = point > 0;
            if(continued) {
                line = string.substring(0, point);
                string = string.substring(point);
            } else if(_flags != null) {
                // no space to break at: the rest is cut into pieces of fixed length
                try {
                    while(true) {
                        int max = MAX;
                        if(cur == 0) {
                            max -= line.length();
                        }

                        line = string.substring(0, max);
                        string = string.substring(max);
                        if(cur == 0) {
                            cur++;
                            folded.append(line);
                        } else {
                            folded.append(" " + line);
                        }
                        if(string.length() <= MAX) {
                            break;
                        }
                        folded.append(STRINGS[23]);
                    }
                    folded.append(STRINGS[16] + string);
                } catch(IndexOutOfBoundsException e) {
                    folded.append(string + STRINGS[10]);
                }
                break;
            }

            if(cur == 0) {
                cur++;
                folded.append(line);
            } else {
                folded.append(" " + line);
            }
            continued = string.length() <= MAX;
            if(!continued) {
                folded.append(STRINGS[10]);
                if(_flags != null) {
                    continue;
                }
            }
            folded.append(STRINGS[6] + string);
            break;
        } while(true);
        this.folded = true;
        return folded.toString();
    }

    protected String unfold(String header) {
        StringBuffer unfolded = new StringBuffer();
        final int _flags[] = MimeEntity.getFlags();
        boolean flag = true;
        StringTokenizer tokens = new StringTokenizer(header, STRINGS[10]);
        do {
            if(!tokens.hasMoreElements()) {
                break;
            }
            String line = ((String)tokens.nextElement()).trim();
            if(_flags == null) {
                return line;
            }
            if(flag) {
                unfolded.append(line);
            } else {
                unfolded.append(" " + line);
            }
            flag = false;
            if(_flags == null) {
                break;
            }
        } while(true);
        return unfolded.toString();
    }

    public boolean isFolding() {
        return this.folding;
    }

    public void setFolding(boolean _folding) {
        this.folding = _folding;
    }

    public boolean hasName() {
        if(this.name == null) {
            return false;
        }
        if(this.name.trim().length() <= 0) {
            return false;
        }
        return true;
    }

    private static String[] decodeStrings(String first, String second, int[] offsets) {
        String[] table = new String[25];
        int index = 0;
        String encoded = first;
        int length = encoded.length();
        int key = 106;
        int split = 19;
        int offset = -1;
        boolean secondPart = false;
        while(true) {
            offset++;
            final String part = encoded.substring(offset, offset + split);
            final char[] chars = part.toCharArray();
            int charsIndex = 0;
            do {
                chars[charsIndex] = (char)( chars[charsIndex] ^ (key ^ offsets[charsIndex % offsets.length]) );
                charsIndex++;
            } while(charsIndex < chars.length);
            table[ index++ ] = new String(chars).intern();
            offset += split;
            if(offset < length) {
                // the character after each piece holds the length of the next piece
                split = encoded.charAt(offset);
            } else if(!secondPart) {
                secondPart = true;
                encoded = second;
                length = encoded.length();
                key = 65;
                split = 2;
                offset = -1;
            } else {
                break;
            }
        }
        return table;
    }

    static {
        PARAMETER_DELIMITERS = new byte[]{(byte)';'};
    }

}
