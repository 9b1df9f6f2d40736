package com.elrorio.inet.email;

import java.util.Enumeration;
import java.util.Vector;

public class EmailAddressList
{
    private static final char QUOTE = '"';
    private static final char COMMA = ',';
    private static final char SEMICOLON = ';';
    private static final char AT = '@';
    private static final char OPEN_PAREN = '(';
    private static final char CLOSE_PAREN = ')';
    private Vector addresses;

    public EmailAddressList(String list)
    {
        addresses = new Vector();
        if(list != null)
            parseAddresses(list);
    }

    public Enumeration getEmailAddresses()
    {
        return addresses.elements();
    }

    private void parseAddresses(String list)
    {
        char chars[] = list.toCharArray();
        boolean parenOpened = false;
        boolean parenClosed = false;
        boolean quoteOpened = false;
        boolean quoteClosed = false;
        boolean hasAt = false;
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < chars.length; i++)
        {
            switch(chars[i])
            {
            case '"': 
                if(!quoteOpened)
                    quoteOpened = true;
                else
                    quoteClosed = true;
                buffer.append(chars[i]);
                break;

            case '(': 
                parenOpened = true;
                buffer.append(chars[i]);
                break;

            case ')': 
                parenClosed = true;
                buffer.append(chars[i]);
                break;

            case '@': 
                hasAt = true;
                buffer.append(chars[i]);
                break;

            case ',': 
            case ';': 
                if(hasAt)
                {
                    if(!quoteOpened && !parenOpened)
                    {
                        addresses.addElement(new EmailAddress(buffer.toString().trim()));
                        parenOpened = false;
                        parenClosed = false;
                        quoteOpened = false;
                        quoteClosed = false;
                        hasAt = false;
                        buffer = new StringBuffer();
                    }
                    else if(quoteOpened && !quoteClosed)
                        buffer.append(chars[i]);
                    else if(parenOpened && !parenClosed)
                        buffer.append(chars[i]);
                    else if(quoteOpened && quoteClosed)
                    {
                        addresses.addElement(new EmailAddress(buffer.toString().trim()));
                        parenOpened = false;
                        parenClosed = false;
                        quoteOpened = false;
                        quoteClosed = false;
                        hasAt = false;
                        buffer = new StringBuffer();
                    }
                    else if(parenOpened && parenClosed)
                    {
                        addresses.addElement(new EmailAddress(buffer.toString().trim()));
                        parenOpened = false;
                        parenClosed = false;
                        quoteOpened = false;
                        quoteClosed = false;
                        hasAt = false;
                        buffer = new StringBuffer();
                    }
                } else
                {
                    buffer.append(chars[i]);
                }
                break;

            default:
                buffer.append(chars[i]);
                break;
            }
        }

        String last = buffer.toString().trim();
        if(last.length() > 0)
            addresses.addElement(new EmailAddress(last));
    }
}
