package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.util.EventContext;
import com.elrorio.util.service.Service;

import java.net.URI;
import java.util.Date;
import java.util.List;

public interface EmailNotificationService extends Service<EventContext> {
    EmailServiceConfiguration getConfiguration();

    void setConfiguration(EmailServiceConfiguration config);

    void sendTestEmail(EmailServiceConfiguration config, String email) throws StatusException;

    void sendDeadlineNotice(String recipient, String filename, String remoteHost, Date deadline) throws StatusException;

    void sendDownloadNotice(String recipient, String filename, URI url) throws StatusException;

    void sendUploadNotice(String recipient, String filename, URI url) throws StatusException;

    EmailMessage buildAdHocMessage(String sender, AdHocTransferAdvice advice, AdHocTransferDetails details) throws StatusException;

    void sendAdHocTransfer(String sender, AdHocTransferAdvice advice, AdHocTransferDetails details) throws StatusException;

    void sendToRecipients(List<String> recipients, String subject, String body) throws StatusException;

    EmailMessage buildMessage(String recipient, String subject, String body, String attachmentKey, boolean isHtml,
                              boolean requestReceipt, boolean includeSenderInCc) throws StatusException;

    void sendWithAttachments(String recipient, String subject, String body, byte[] htmlTemplate, byte[] cssTemplate,
                             byte[] css4Template, byte[] pdfFile, byte[] recipients) throws StatusException;
}
