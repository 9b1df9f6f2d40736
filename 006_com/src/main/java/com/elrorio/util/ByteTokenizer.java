package com.elrorio.util;

import java.util.Enumeration;

/**
 * ByteTokenizer breaks a string of characters into tokens. It is
 * similar to the tokenizers provided by the Enumeration interface,
 * but it recognizes more than just single characters. It recognizes 
 * character sequences, or tokens. Tokens are separated by
 * delimiters. A delimiter can be a character or a character
 * sequence. When a string token is tokenized, parsing begins. The
 * parser recognizes whether the current token is delimited by the
 * current delimiter. When the delimiter is found, the current token
 * is returned.
 *
 * By default empty tokens are skipped. It assumes that the
 * character(s) are transient one at a time and can be contained in
 * another character stream.  This is the case for streams like
 * <code>ByteAccumulator</code>.
 * 
 * <code>hasMoreElements</code> compares the current read position
 * to the size of the data array. This enables it to stand alone
 * from a data store class like <code>ByteAccumulator</code>, which
 * must be intimately aware of the child, the tokenizer, and of the
 * transient nature of the data in its current state.
 *
 */
public class ByteTokenizer implements Enumeration {
    private ByteAccumulator source = null;
    private byte[]          data   = null;

    //  Whitespace byte values.
    private static final byte SPACE = 32;
    private static final byte VERTICAL_TAB = 11;
    private static final byte LINE_FEED = 10;
    private static final byte CARRIAGE_RETURN = 13;
    private static final byte FORM_FEED = 12;

    //  The position of the tokenizer while reading tokens.
    private int position = 0;

    //  The delimiters to search for, and to recognize when they are encountered.
    private byte[] delimiters        = {};
    private boolean stringDelimiter  = false;

    //  Whether empty tokens are skipped.
    private boolean skipEmptyTokens = true;


    /**
     * Constructs a new byte tokenizer over the contents of the store,
     * with no delimiters.
     * @param source data to be tokenized
     */
    public ByteTokenizer(ByteAccumulator source) {
        this.source = source;
        this.data = source.getData();
    }


    /**
     * Constructs a new byte tokenizer with byte array delimiters.
     *
     * @param source data to be tokenized
     * @param delimiters contains a list of bytes to consider as delimiters
     */
    public ByteTokenizer(ByteAccumulator source, byte[] delimiters) {
        this(source);
        this.delimiters = delimiters;
    }


    /**
     * Constructs a new byte tokenizer with byte array delimiters and
     * indication of the nature of the delimiters.
     *
     * @param source data to be tokenized
     * @param delimiters contains a list of bytes to consider as delimiters
     * @param stringDelim indicates if the delimiters are made of a collection of
     * single byte delimiters or a single delimiter comprising multiple bytes
     */
    public ByteTokenizer(ByteAccumulator source, byte[] delimiters, boolean stringDelim) {
        this(source, delimiters);
        this.stringDelimiter = stringDelim;
    }


    /**
     * Constructs a new byte tokenizer with byte array delimiters and
     * indication of the nature of the delimiters. The user can also instruct
     * the tokenizer how to handle empty positions between delimiters.
     *
     * @param source data to be tokenized
     * @param delimiters contains a list of bytes to consider as delimiters
     * @param stringDelim indicates if the delimiters are made of a collection of
     * single byte delimiters or a single delimiter comprising multiple bytes
     * @param skipEmpty indicates if the tokenizer should ignore empty token positions
     * or if it should prevent multiple delimiters to follow each other
     */
    public ByteTokenizer(ByteAccumulator source, byte[] delimiters, boolean stringDelim,
                         boolean skipEmpty) {
        this(source, delimiters, stringDelim);
        this.skipEmptyTokens = skipEmpty;
    }

    /**
     * Get the current position of the tokenizer.
     * @return actual read position
     */
    public int getPosition() {
        return this.position;
    }


    /**
     * Get the size of the data being tokenized.
     * @return size of data being tokenized
     */
    public int getLength() {
        return data.length;
    }


    /**
     * Tests if more data remains to be tokenized.
     */
    public boolean hasMoreElements() {
        return position < data.length;
    }


    /**
     * Returns the next token from the parsed characters.
     * @return next token in the parsed characters
     */
    public Object nextElement() {
        return readToken(true);
    }


    /**
     * Core method of the ByteTokenizer. Performs the actual parsing
     * operation.
     * @param readNext set to true if the read position is to be moved to the next token
     * @return next token in the parsed characters
     */
    private ByteAccumulator readToken(boolean readNext) {
        int end;
        ByteAccumulator token = new ByteAccumulator();
        /*
         * If the user desires to parse the contents using individual delimiters, read
         * the data and look for delimiters by comparing each data byte to each delimiter.
         * If the user is using a string of delimiters then no such iteration is necessary.
         */
        if (!stringDelimiter) {
            for (int index = this.position; index < this.data.length; ) {
                byte value = this.data[index];

                if (readNext) {
                    this.position++;
                }

                if (isDelimiter(value)) {
                    break;
                }

                token.append(value);
                index++;
            }
        }

        // If we're not using single byte delimiters, read until we find the whole string
        if (stringDelimiter) {
            end = this.source.indexOf(this.delimiters, this.position);
            if (end != -1) {
                token = this.source.subAccumulator(this.position, end);
                if (readNext) {
                    this.position = end + this.delimiters.length;
                }
            } else {
                token = this.source.tail(this.position);
                this.position = this.data.length;
            }
        }

        //  Do not return empty tokens if skip flag is on
        if (token.getLength() == 0 && skipEmptyTokens) {
            return position < data.length
                ? readToken(readNext)
                : token;
        }

        return token;
    }


    /**
     * @param value a byte potentially representing a delimiter
     * @return true if the byte passed is a delimiter, false otherwise
     */
    private boolean isDelimiter(byte value) {
        boolean result = false;
        for (int delimiter = 0; delimiter < this.delimiters.length; delimiter++) {
            if (this.delimiters[delimiter] == value) {
                result = true;
                break;
            }
        }

        return result;
    }


    /**
     * Returns the next token from the parsed characters.
     * Calls the private read method to do the work.
     * @return next token in the parsed characters
     */
    public ByteAccumulator nextToken() {
        return readToken(true);
    }


    /**
     * Calculates the number of times that this tokenizer's
     * <code>nextToken</code> method can be called before it
     * returns an empty token. The current read position is
     * unaffected.
     * @return the number of tokens remaining in the string using
     * the current delimiter set.
     */
    public int countTokens() {
        int count = 0;
        ByteAccumulator token = null;
        int lastPosition = this.position;

        do {
            token = readToken(true);
            if (token.getData().length != 0 || position < data.length) {
                count++;
            }
        } while (token.getData().length != 0 || position < data.length);

        this.position = lastPosition;
        return count;
    }
}
