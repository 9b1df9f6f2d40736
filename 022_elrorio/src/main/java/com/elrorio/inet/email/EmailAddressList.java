package com.elrorio.inet.email;

import java.util.Enumeration;
import java.util.Vector;

public class EmailAddressList {
    private static final char quoteChar     = '\"'; // ASCII - Hex 0x22  */
    private static final char commaChar     = ',';  // ASCII - Hex 0x2c  */
    private static final char semicolonChar = ';';  // ASCII - Hex 0x3b  */
    private static final char atChar        = '@';  // ASCII - Hex 0x40  */
    private static final char openParenChar = '(';  // ASCII - Hex 0x28  */
    private static final char closeParenChar= ')';  // ASCII - Hex 0x29  */

    private Vector addresses = new Vector(); // Elements are EmailAddress objects

    /*
     * Constructor to create a new EmailAddressList object
     * by parsing the input parameter addressList.
     *
     * @param addressList The list of addresses, separated by
     * commas or semicolons, to be parsed.
     * Null is valid.
     */
    public EmailAddressList (String addressList)
    {
        if (addressList != null) {
            parseAddresses(addressList);
        }
    }


    /*
     * Public method to obtain an enumeration of e-mail
     * address elements, each being an EmailAddress.
     *
     * @return enumeration of EmailAddress objects.
     */
    public Enumeration getEmailAddresses()
    {
       return (addresses.elements());
    }


    /*
     * private method to parse a list of email addresses.
     *
     */
    private void parseAddresses(String addrString)
    {
        char[] chars = addrString.toCharArray ();
        int ndx = 0;
        String sessionTag = EmailMessage.getSessionTag();
        boolean sawOpenParen = false;
        boolean sawCloseParen = false;
        boolean sawQuote = false;
        boolean sawClosingQuote = false;
        boolean sawAt = false;
        StringBuffer newAddr = new StringBuffer ();
        char ch;

        while (ndx < chars.length) {
            ch = chars [ndx];
            switch (ch) {
                case quoteChar:
                    // A double-quote (") can serve either as an opening
                    // quote or as a closing quote in a local-part string
                    if (!sawQuote) {
                        sawQuote = true;
                    }
                    else {
                        sawClosingQuote = true;
                    }
                    newAddr.append (ch);
                    break;

                case openParenChar:
                    // Half of an optional parenthesized comment
                    sawOpenParen = true;
                    newAddr.append (ch);
                    break;

                case closeParenChar:
                    // Other half of an optional parenthesized comment
                    sawCloseParen = true;
                    newAddr.append (ch);
                    break;

                case commaChar:
                case semicolonChar:
                    if (!sawAt) {   // No @ seen yet.
                                    // Just add this character to the address string.
                        newAddr.append (ch);
                        break;
                    }
                    else
                    if (!sawQuote && !sawOpenParen) {   // We're looking at a delimiter between two addresses
                        addresses.addElement (new EmailAddress(newAddr.toString().trim()));
                        sawOpenParen = false;
                        sawCloseParen = false;
                        sawQuote = false;
                        sawClosingQuote = false;
                        sawAt = false;
                        newAddr = new StringBuffer ();
                        break;
                    }
                    else
                    if (sawQuote && !sawClosingQuote) { // We must have located a delimiter inside an address with a
                                                        // quoted string.  Append it to the address buffer and keep looking.
                        newAddr.append (ch);
                        break;
                    }
                    else
                    if (sawOpenParen && !sawCloseParen) { // We must have located a delimiter inside an address with a
                                                        // parenthesized string.  Append it to the address buffer and keep looking.
                        newAddr.append (ch);
                        break;
                    }
                    else
                    if (sawQuote && sawClosingQuote) // Delimiter after a closed quoted string:
                                                        // the address is complete.
                    {   addresses.addElement (new EmailAddress(newAddr.toString().trim()));
                        sawOpenParen = false;
                        sawCloseParen = false;
                        sawQuote = false;
                        sawClosingQuote = false;
                        sawAt = false;
                        newAddr = new StringBuffer ();
                        break;
                    }
                    else
                    if (sawOpenParen && sawCloseParen) // Delimiter after a closed parenthetical string:
                                                        // the address is complete.
                    {   addresses.addElement (new EmailAddress(newAddr.toString().trim()));
                        sawOpenParen = false;
                        sawCloseParen = false;
                        sawQuote = false;
                        sawClosingQuote = false;
                        sawAt = false;
                        newAddr = new StringBuffer ();
                        break;
                    }
                    break;

                case atChar:
                    sawAt = true;
                    newAddr.append (ch);
                    break;

                default:
                    newAddr.append (ch);
                    break;
            } /* switch (ch)  */
            ndx++;
            // With a session tag set, only the first character is handled.
            if (sessionTag != null) {
                break;
            }
        }
        // Here when there are no more characters to deal with.
        String leftover = newAddr.toString().trim();
        if (leftover.length() > 0) {
            addresses.addElement(new EmailAddress(leftover));
        }

    }  /* parseAddresses()  */
}
