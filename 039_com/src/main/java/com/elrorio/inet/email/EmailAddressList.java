package com.elrorio.inet.email;

import java.util.Enumeration;
import java.util.Vector;

public class EmailAddressList {
    private static final char QUOTE_CHAR = '"';
    private static final char COMMA_CHAR = ',';
    private static final char SEMICOLON_CHAR = ';';
    private static final char AT_CHAR = '@';
    private static final char OPEN_PAREN_CHAR = '(';
    private static final char CLOSE_PAREN_CHAR = ')';
    private Vector addresses;

    public EmailAddressList(String addressList) {
        this.addresses = new Vector();
        if (addressList != null) {
            this.parseAddresses(addressList);
        }

    }

    public Enumeration getEmailAddresses() {
        return this.addresses.elements();
    }

    private void parseAddresses(String addressList) {
        char[] chars = addressList.toCharArray();
        boolean hasOpenComment = false;
        boolean hasCloseComment = false;
        boolean hasOpenQuote = false;
        boolean hasCloseQuote = false;
        boolean hasAtChar = false;
        StringBuffer bufferedAddress = new StringBuffer();

        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            switch (ch) {
                case QUOTE_CHAR:
                    // the first quote opens a quoted section, any later one closes it
                    if (!hasOpenQuote) {
                        hasOpenQuote = true;
                    } else {
                        hasCloseQuote = true;
                    }
                    bufferedAddress.append(ch);
                    break;
                case OPEN_PAREN_CHAR:
                    hasOpenComment = true;
                    bufferedAddress.append(ch);
                    break;
                case CLOSE_PAREN_CHAR:
                    hasCloseComment = true;
                    bufferedAddress.append(ch);
                    break;
                case AT_CHAR:
                    hasAtChar = true;
                    bufferedAddress.append(ch);
                    break;
                case COMMA_CHAR:
                case SEMICOLON_CHAR:
                    // a separator ends an address only after an '@' and outside an unclosed quote or comment
                    if (!hasAtChar) {
                        bufferedAddress.append(ch);
                    } else if (!hasOpenQuote && !hasOpenComment) {
                        this.addresses.addElement(new EmailAddress(bufferedAddress.toString().trim()));
                        hasOpenQuote = false;
                        hasCloseQuote = false;
                        hasOpenComment = false;
                        hasCloseComment = false;
                        hasAtChar = false;
                        bufferedAddress = new StringBuffer();
                    } else if (hasOpenQuote && !hasCloseQuote) {
                        bufferedAddress.append(ch);
                    } else if (hasOpenComment && !hasCloseComment) {
                        bufferedAddress.append(ch);
                    } else {
                        this.addresses.addElement(new EmailAddress(bufferedAddress.toString().trim()));
                        hasOpenQuote = false;
                        hasCloseQuote = false;
                        hasOpenComment = false;
                        hasCloseComment = false;
                        hasAtChar = false;
                        bufferedAddress = new StringBuffer();
                    }
                    break;
                default:
                    bufferedAddress.append(ch);
                    break;
            }
        }

        String address = bufferedAddress.toString().trim();
        if (address.length() > 0) {
            this.addresses.addElement(new EmailAddress(address));
        }
    }
}
