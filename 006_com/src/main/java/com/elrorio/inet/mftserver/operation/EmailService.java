package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.util.EventContext;
import com.elrorio.util.service.ManagedService;

import java.net.URI;
import java.util.Date;
import java.util.List;

public interface EmailService extends ManagedService<EventContext> {

    EmailServiceConfiguration getConfiguration();

    void setConfiguration(EmailServiceConfiguration configuration);

    void sendTestEmail(EmailServiceConfiguration configuration, String recipient)
        throws BaseOperationException;

    void sendScheduledNotice(String sender, String subject, String body, Date date)
        throws BaseOperationException;

    void sendDownloadNotice(String sender, String addresses, URI uri) throws BaseOperationException;

    void sendUploadNotice(String sender, String addresses, URI uri) throws BaseOperationException;

    EmailMessage composeAdHocMessage(String sender, String[] to, String[] cc, AdHocTransferAdvice advice,
        AdHocTransferDetails details) throws BaseOperationException;

    void sendAdHocMessage(String sender, String[] to, String[] cc, AdHocTransferAdvice advice,
        AdHocTransferDetails details) throws BaseOperationException;

    void sendBulkNotice(List<String> to, String subject, String message) throws BaseOperationException;

    EmailMessage composeMessage(String sender, String recipient, String subject, String body, boolean isImportant,
        boolean confirmDelivery, boolean isHtml) throws BaseOperationException;

    void sendAttachedMessage(String sender, String recipient, String subject, byte[] message, byte[] header,
        byte[] body, byte[] html, byte[] attachment) throws BaseOperationException;

}
