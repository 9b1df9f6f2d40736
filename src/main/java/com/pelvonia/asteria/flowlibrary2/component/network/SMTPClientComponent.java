/*
 * Supplies the MailerClientComponent base with a mail message built from the component's MIME
 * input, and reports its name as SMTP.
 */
package com.pelvonia.asteria.flowlibrary2.component.network;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.component.ComponentException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataMIME;
import com.pelvonia.asteria.util.inetfactory.EmailMessageEx;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mime.MimeException;

/**
 * Mail (SMTP) sending component class.
 */
public class SMTPClientComponent extends MailerClientComponent {

    private static final String COMPONENT_NAME = "SMTP";


    public SMTPClientComponent() {
        super(128, 1, 128, true);
    }

    protected EmailMessage getEmailMessage(ExecuteContext context) throws FlowException {
        // The input stream is cast to StreamDataMIME and its bytes are parsed into an
        // EmailMessageEx; a MimeException is rethrown as ComponentException.
        StreamDataMIME input = (StreamDataMIME) this.getInputConnector().getStream();
        try {
            return new EmailMessageEx(input.byteValue());
        } catch (MimeException e) {
            throw new ComponentException(e);
        }
    }

    public String getComponentName() {
        return COMPONENT_NAME;
    }
}
