/*
 * Splits a raw email into its header block and its body at the first blank line, for PGP actions
 * that work on mail.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.util.StringTools;

public abstract class PGPEmailAction extends PGPAction {

    protected static final String BODY_SEPARATOR = "\r\n\r\n";
    protected static final String CHARSET = "US-ASCII";

    protected String[] splitMessageData(EmailMessage msg) throws Exception {
        return splitMessageData(StringTools.decode(msg.getMessage(), CHARSET));
    }

    protected String[] splitMessageData(String messageData) throws Exception {
        // Example: "A: b\r\n\r\nhi" gives {"A: b", "hi"}; with no blank line, or one at index 0,
        // headers is null and body is the whole text.
        int separatorIndex = messageData.indexOf(BODY_SEPARATOR);
        String headers = separatorIndex > 0 ? messageData.substring(0, separatorIndex) : null;
        String body = separatorIndex > 0 ? messageData.substring(separatorIndex + BODY_SEPARATOR.length()) : messageData;
        return new String[] {headers, body};
    }
}
