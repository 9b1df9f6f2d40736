package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.util.EventContext;
import com.elrorio.util.service.ContextualService;

import java.net.URI;
import java.util.Date;

public interface EmailService extends ContextualService<EventContext> {

    EmailServiceConfiguration getConfiguration();
    void setConfiguration(EmailServiceConfiguration configuration);

    void sendTestEmail(EmailServiceConfiguration configuration, String recipientEmail) throws OperationException;
    void sendDownloadLink(String recipientEmail, String recipientName, URI downloadUrl) throws OperationException;
    void sendUploadLink(String recipientEmail, String recipientName, URI uploadUrl) throws OperationException;
    void sendExpirationNotice(String user, String filePath, String title, Date expiresAt) throws OperationException;

    EmailMessage createAdHocMessage(AdHocTransferAdvice advice, AdHocTransferDetails details) throws OperationException;
    void sendAdHocTransfer(AdHocTransferAdvice advice, AdHocTransferDetails details) throws OperationException;
}
