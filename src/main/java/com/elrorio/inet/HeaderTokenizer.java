package com.elrorio.inet;

import java.util.Enumeration;
import java.util.Vector;

public class HeaderTokenizer {
    private static final char QUOTE = '\"';
    private static final char COMMA = ',';
    private static final char SEMICOLON = ';';
    private static final char AT = '@';
    private static final char OPEN_PAREN = '(';
    private static final char CLOSE_PAREN = ')';
    private Vector tokens = new Vector();

    public HeaderTokenizer(String header) {
        if (header != null) {
            parse(header);
        }
    }

    public Enumeration getTokens() {
        return tokens.elements();
    }

    private void parse(String header) {
        boolean skipFlag = EmailMessage.skipFlag;
        char[] headerChars = header.toCharArray();
        boolean isAddress = false;
        boolean isGroup = false;
        boolean isQuoted = false;
        boolean quoteDone = false;
        boolean isMailBox = false;
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < headerChars.length; i++) {
            char c = headerChars[i];
            switch (c) {
                case AT:
                    isMailBox = true;
                    buffer.append(c);
                    if (!skipFlag) {
                        break;
                    }
                case OPEN_PAREN:
                    isAddress = true;
                    buffer.append(c);
                    if (!skipFlag) {
                        break;
                    }
                case CLOSE_PAREN:
                    isGroup = true;
                    buffer.append(c);
                    if (!skipFlag) {
                        break;
                    }
                case QUOTE:
                    if (!isQuoted) {
                        isQuoted = true;
                        if (skipFlag) {
                            quoteDone = true;
                        }
                    } else {
                        quoteDone = true;
                    }
                    buffer.append(c);
                    if (!skipFlag) {
                        break;
                    }
                case SEMICOLON:
                case COMMA:
                    if (isMailBox) {
                        if (!isQuoted && !isAddress) {
                            tokens.addElement(new HeaderAddress(buffer.toString()
                                    .trim()));
                            isQuoted = false;
                            quoteDone = false;
                            isAddress = false;
                            isGroup = false;
                            isMailBox = false;
                            buffer = new StringBuffer();
                            if (!skipFlag) {
                                break;
                            }
                        }

                        if (isQuoted && !quoteDone) {
                            buffer.append(c);
                            if (!skipFlag) {
                                break;
                            }
                        }

                        if (isAddress && !isGroup) {
                            buffer.append(c);
                            if (!skipFlag) {
                                break;
                            }
                        }

                        if (isQuoted && quoteDone) {
                            tokens.addElement(new HeaderAddress(buffer.toString()
                                    .trim()));
                            isQuoted = false;
                            quoteDone = false;
                            isAddress = false;
                            isGroup = false;
                            isMailBox = false;
                            buffer = new StringBuffer();
                            if (!skipFlag) {
                                break;
                            }
                        }

                        if (!isAddress || !isGroup) {
                            break;
                        }
                        tokens.addElement(new HeaderAddress(buffer.toString()
                                .trim()));
                        isQuoted = false;
                        quoteDone = false;
                        isAddress = false;
                        isGroup = false;
                        isMailBox = false;
                        buffer = new StringBuffer();
                        if (!skipFlag) {
                            break;
                        }
                    }

                    buffer.append(c);
                    if (!skipFlag) {
                        break;
                    }
                default:
                    buffer.append(c);
            }
            if (skipFlag) {
                break;
            }
        }

        String rest = buffer.toString().trim();
        if (rest.length() > 0) {
            tokens.addElement(new HeaderAddress(rest));
        }
    }
}
