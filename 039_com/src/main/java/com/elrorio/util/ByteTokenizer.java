package com.elrorio.util;

import java.util.Enumeration;

/******************************************************************************
 *  class ByteTokenizer is used to break the content of a ByteString
 *  into sub-ByteStrings. The separators of these tokens can be passed
 *  into the constructor.
 ******************************************************************************/
public class ByteTokenizer implements Enumeration {
    
    /*-----------------------------------------------------------------------*\
                              private properties
    \*-----------------------------------------------------------------------*/
    private ByteString source = null;
    private byte[] data = null;
    
    // whitespace bytes
    private static final byte SPACE = (byte)' ';
    private static final byte VERTICAL_TAB = (byte)11;
    private static final byte LINE_FEED = (byte)10;
    private static final byte CARRIAGE_RETURN = (byte)13;
    private static final byte FORM_FEED = (byte)12;
    
    private int position = 0;
    private byte [] delimiters = {};
    private boolean delimiterIsSequence = false;
    private boolean skipEmpty = true;
    
    /*-----------------------------------------------------------------------*\
                           Constructor
    \*-----------------------------------------------------------------------*/
    /**
     * Creates a ByteTokenizer for the input source.
     * @param source a ByteString whose content is to be broken into tokens
     */
    public ByteTokenizer(ByteString source) {
        this.source = source;
        data = source.getBytes();
    }
    
    /**
     * Creates a ByteTokenizer from the src, using the delimiters as token
     * separators
     * @param source a ByteString whose content is to be broken into tokens
     * @param delimiters the array of bytes that are the separator of tokens
     */
    public ByteTokenizer(ByteString source, byte[] delimiters) {
        this(source);
        this.delimiters = delimiters;
    }
    
    public ByteTokenizer(ByteString source, byte[] delimiters, boolean delimiterIsSequence) {
        this(source, delimiters);
        this.delimiterIsSequence = delimiterIsSequence;
    }
    
    /**
     * Creates a ByteTokenizer from the src, using the delimiters as token
     * separators. The delimiters can be treated as a sequence of bytes as
     * opposed to an array of single delimiters.
     * @param source a ByteString whose content is to be broken into tokens
     * @param delimiters the array of bytes that are the separator of tokens
     * @param delimiterIsSequence the bytes in delimiters are to be treated as
     * a sequence signifying the token separator. Otherwise, separator is
     * a single byte found in the delimiters array
     * @param skipEmpty if set to true, an empty sub-ByteString is not treated as a
     * returned token. This is useful when there are more than one adjacent
     * separators, eg. ',' separated sequences (,,,,) could really mean
     * nothing in between the commas. The default value is true.
     */
    public ByteTokenizer(ByteString source, byte[] delimiters, boolean delimiterIsSequence,
        boolean skipEmpty) {
        this(source, delimiters, delimiterIsSequence);
        this.skipEmpty = skipEmpty;
    }
    //-----------------------------------------------------------------
    
    public int getPosition() {
        return position;
    }
    public int getSize() {
        return data.length;
    }//------------------------------------------------------------------
    
    /**
     * Check existence of an unreturned token.
     * @return <code>true</code> if there are unreturned tokens, 
     * <code>false</code> otherwise.
     */
    @Override
    public boolean hasMoreElements() {
        return position < data.length;
    }//--------------------------------------------------------------------
    
    /**
     * Returns the next token as an Object.
     */
    @Override
    public Object nextElement() {
        return readToken(true);
    }//---------------------------------------------------------------------
    
    /**
     * Reads the next token and advances the position if remove is set.
     */
    private ByteString readToken(boolean remove) {
        ByteString token = new ByteString();
        int index = 0;
        
        if (!delimiterIsSequence) {
            for (int i = position; i < data.length; i++){
                byte b = data[i];
                if (remove) {
                    position++;
                }
                if (!isDelimiter(b))
                    token.append(b);
                else {
                    break;
                }
            }
        }
        else {
            index = source.indexOf(delimiters, position);
            if (index != -1) {
                token = source.substring(position, index);
                if (remove) {
                    position = index + delimiters.length;
                }
            }
            else {
                token = source.substring(position);
                position = data.length;
            }
        }
        
        if (token.length() == 0) {
            if (skipEmpty && position < data.length)
                token = readToken(remove);
        }
        return token;
    }//--------------------------------------------------------------------
    
    private boolean isDelimiter(byte b) {
        boolean blank = false;
        for (int i = 0; i < delimiters.length; i++)
            if (delimiters[i] == b) {
                blank = true;
                break;
            }
        return blank;
    }//--------------------------------------------------------------------
    
    /**
     * Returns the next token as a ByteString.
     */
    public ByteString nextToken() {
        ByteString token = readToken(true);
        return token;
    }//---------------------------------------------------------------------
    
    /**
     * Counts the unreturned tokens.
     * @return The number of unreturned tokens.
     */
    public int countTokens() {
        int count = 0;
        int oldPosition = position;
        while (readToken(true).getBytes().length != 0 || position < data.length) {
            count++;
        }
        position = oldPosition;
        return count;
    }//---------------------------------------------------------------------
}//=========================================================================
