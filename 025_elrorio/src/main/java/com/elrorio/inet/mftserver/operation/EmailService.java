package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.util.EventContext;
import com.elrorio.util.service.ContextualService;

import java.net.URI;
import java.util.Date;
import java.util.List;

public interface EmailService extends ContextualService<EventContext> {

    EmailServiceConfiguration getConfiguration();
    void setConfiguration(EmailServiceConfiguration configuration);

    void sendTestEmail(EmailServiceConfiguration configuration, String to) throws TraceableException;

    void sendNotification(String to, String user, String uri, Date expiration)
      throws TraceableException;

    void sendDownloadLink(String to, String user, URI url) throws TraceableException;

    void sendUploadLink(String to, String user, URI url) throws TraceableException;

    EmailMessage createAdHocTransferMessage(
      AdHocTransferAdvice advice,
      AdHocTransferDetails details
    ) throws TraceableException;

    void sendAdHocTransfer(AdHocTransferAdvice advice, AdHocTransferDetails details)
      throws TraceableException;

    void sendToRecipients(List<String> recipients, String subject, String body)
      throws TraceableException;

    EmailMessage createMessage(
      String from,
      String to,
      String subject,
      String body,
      boolean fromResource,
      boolean html,
      boolean inline
    ) throws TraceableException;

    void sendWithAttachments(
      String from,
      String to,
      String subject,
      byte[] textBody,
      byte[] plainBody,
      byte[] bodyImages,
      byte[] inlineResources,
      byte[] attachments
    ) throws TraceableException;
}
