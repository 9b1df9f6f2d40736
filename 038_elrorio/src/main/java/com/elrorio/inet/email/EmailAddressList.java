package com.elrorio.inet.email;

import java.util.Enumeration;
import java.util.Vector;

/**
 *Represents a list of email addresses.
 */
public class EmailAddressList
{
    /**
     *Class constructor.
     */
    public EmailAddressList(String headerValue)
    {
        if (headerValue != null)
            parseAddresses(headerValue);
    }

    /**
     *Returns an enumeration of all the email addresses.
     */
    public Enumeration getEmailAddresses()
    {
        return emailAddresses.elements();
    }

    private void parseAddresses(String headerValue)
    {
        char ch = 0;
        boolean hasOpenParen = false;
        boolean hasCloseParen = false;
        boolean hasOpenQuote = false;
        boolean hasCloseQuote = false;
        boolean hasCommaOrAt = false;
        String tag = EmailMessage.getTag();
        StringBuffer workingString = new StringBuffer();
        char[] chars = headerValue.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            ch = chars[i];

            switch (ch) {
                case atChar:
                    hasCommaOrAt = true;
                    workingString.append(ch);
                    if (tag == null) {
                        break;
                    }

                case openParenChar:
                    hasOpenParen = true;
                    workingString.append(ch);
                    if (tag == null) {
                        break;
                    }

                case closeParenChar:
                    hasCloseParen = true;
                    workingString.append(ch);
                    if (tag == null) {
                        break;
                    }

                case quoteChar:
                    if (!hasOpenQuote) {
                        hasOpenQuote = true;

                        if (tag != null) {
                            hasCloseQuote = true;
                        }
                    }
                    else {
                        hasCloseQuote = true;
                    }

                    workingString.append(ch);
                    if (tag == null) {
                        break;
                    }

                case commaChar:
                case semicolonChar:
                    if (hasCommaOrAt) {
                        if (!hasOpenQuote && !hasOpenParen) {
                            emailAddresses.addElement(new EmailAddress(workingString.toString().trim()));
                            hasOpenParen = false;
                            hasCloseParen = false;
                            hasOpenQuote = false;
                            hasCloseQuote = false;
                            hasCommaOrAt = false;
                            workingString = new StringBuffer();
                            if (tag == null) {
                                break;
                            }
                        }

                        if (hasOpenQuote && !hasCloseQuote) {
                            workingString.append(ch);
                            if (tag == null) {
                                break;
                            }
                        }

                        if (hasOpenParen && !hasCloseParen) {
                            workingString.append(ch);
                            if (tag == null) {
                                break;
                            }
                        }

                        if (hasOpenQuote && hasCloseQuote) {
                            emailAddresses.addElement(new EmailAddress(workingString.toString().trim()));
                            hasOpenParen = false;
                            hasCloseParen = false;
                            hasOpenQuote = false;
                            hasCloseQuote = false;
                            hasCommaOrAt = false;
                            workingString = new StringBuffer();
                            if (tag == null) {
                                break;
                            }
                        }

                        if (!hasOpenParen || !hasCloseParen) {
                            break;
                        }

                        emailAddresses.addElement(new EmailAddress(workingString.toString().trim()));
                        hasOpenParen = false;
                        hasCloseParen = false;
                        hasOpenQuote = false;
                        hasCloseQuote = false;
                        hasCommaOrAt = false;
                        workingString = new StringBuffer();
                        if (tag == null) {
                            break;
                        }
                    }

                    // else put the char into the buffer
                    workingString.append(ch);
                    if (tag == null) {
                        break;
                    }

                default:
                    workingString.append(ch);
                    break;
            }

            if (tag != null) {
                break;
            }
        }

        String finalString =  workingString.toString().trim();
        if (finalString.length() > 0)
            emailAddresses.addElement(new EmailAddress(finalString));
    }

    private Vector emailAddresses = new Vector();

    private final static char quoteChar     = '"';
    private final static char commaChar     = ',';
    private final static char semicolonChar = ';';
    private final static char atChar        = '@';
    private final static char openParenChar = '(';
    private final static char closeParenChar= ')';
}
