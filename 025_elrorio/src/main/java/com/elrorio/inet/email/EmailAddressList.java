package com.elrorio.inet.email;

import java.util.Enumeration;
import java.util.Vector;

public class EmailAddressList {

    private static final char QUOTE = '\"';
    private static final char COMMA = ',';
    private static final char SEMICOLON = ';';
    private static final char AT_SIGN = '@';
    private static final char OPEN_PAREN = '(';
    private static final char CLOSE_PAREN = ')';

    private Vector addresses = new Vector();


    /**
     * Creates an instance of <CODE>EmailAddressList</CODE> by parsing the
     * given list of addresses, separated by semi-colons or commas.
     */
    public EmailAddressList(String addressList) {
        if (addressList != null) {
            parseAddresses(addressList);
        }
    }

    public Enumeration getEmailAddresses() {
        return addresses.elements();
    }

    private void parseAddresses(String addressList) {
        char[] list = addressList.toCharArray();
        String[] s = EmailMessage.getStringTable();
        boolean open_paren = false;
        boolean close_paren = false;
        boolean quotes = false;
        boolean close_quote = false;
        boolean at_sign = false;
        StringBuffer temp = new StringBuffer();
        int x = 0;
        while (x < list.length) {

            switch (list[x]) {
                case AT_SIGN:
                    at_sign = true;
                    temp.append(list[x]);
                    if (s == null) break;
                case OPEN_PAREN:
                    open_paren = true;
                    temp.append(list[x]);
                    if (s == null) break;
                case CLOSE_PAREN:
                    close_paren = true;
                    temp.append(list[x]);
                    if (s == null) break;
                case QUOTE:
                    if (!quotes) {
                        quotes = true;
                        if (s != null) {
                            close_quote = true;
                        }
                    } else {
                        close_quote = true;
                    }
                    temp.append(list[x]);
                    if (s == null) break;
                case COMMA:
                case SEMICOLON:
                    if (at_sign) {
                        if (!quotes && !open_paren) {
                            addresses.addElement(new EmailAddress(temp.toString().trim()));
                            open_paren = false;
                            close_paren = false;
                            quotes = false;
                            close_quote = false;
                            at_sign = false;
                            temp = new StringBuffer();
                            if (s == null) break;
                        }

                        // separator inside an open quote or comment belongs to the address
                        if (quotes && !close_quote) {
                            temp.append(list[x]);
                            if (s == null) break;
                        }

                        if (open_paren && !close_paren) {
                            temp.append(list[x]);
                            if (s == null) break;
                        }

                        if (quotes && close_quote) {
                            addresses.addElement(new EmailAddress(temp.toString().trim()));
                            open_paren = false;
                            close_paren = false;
                            quotes = false;
                            close_quote = false;
                            at_sign = false;
                            temp = new StringBuffer();
                            if (s == null) break;
                        }

                        if (!open_paren || !close_paren) {
                            break;
                        }

                        addresses.addElement(new EmailAddress(temp.toString().trim()));
                        open_paren = false;
                        close_paren = false;
                        quotes = false;
                        close_quote = false;
                        at_sign = false;
                        temp = new StringBuffer();
                        if (s == null) break;
                    }
                    temp.append(list[x]);
                    if (s == null) break;
                default:
                    temp.append(list[x]);
            }
            x++;
            if (s != null) break;
        }

        String rest = temp.toString().trim();
        if (rest.length() > 0) {
            addresses.addElement(new EmailAddress(rest));
        }

    }
}
