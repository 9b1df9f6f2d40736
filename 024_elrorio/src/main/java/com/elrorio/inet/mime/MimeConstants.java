package com.elrorio.inet.mime;

public interface MimeConstants
{
    byte CR        = 13;
    byte LF        = 10;
    byte TAB       = 9;
    byte SPACE     = 32;
    byte COLON     = 58;
    byte SEMICOLON = 59;
    byte EQUALS    = 61;
    byte QUESTION  = 63;
    
    String CRLF = "\r\n";
}
