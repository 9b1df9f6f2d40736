package com.elrorio.inet.mime;

/**
 * Byte and string constants for MIME header syntax; implementing classes use them unqualified,
 * such as COLON when splitting a header line.
 */
public interface MimeConstants {
    
    /** Carriage Return Line Feed. */
    static final String CRLF         = "\r\n";
    
    /** Carriage Return. */
    static final byte CR             = 0x0D;
    
    /** Line Feed. */
    static final byte LF             = 0x0A;

    /** Horizontal tab. */
    static final byte TAB            = 0x09;
    
    /** Space character. */
    static final byte SPACE          = 0x20;
  
    /** Colon . */
    static final byte COLON          = ':';
    
    /** Semi colon . */
    static final byte SEMI_COLON     = ';';

    /** Equals . */
    static final byte EQUALS         = '=';

    /** Question mark. */
    static final byte QUESTION_MARK  = '?';
    
}
