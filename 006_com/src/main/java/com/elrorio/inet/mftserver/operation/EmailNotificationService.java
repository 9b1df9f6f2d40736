package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.util.EventContext;
import com.elrorio.util.service.ContextService;

import java.net.URI;
import java.util.Date;
import java.util.List;

public interface EmailNotificationService extends ContextService<EventContext> {

    EmailServiceConfiguration getEmailServiceConfiguration();

    void setEmailServiceConfiguration(EmailServiceConfiguration emailServiceConfiguration);

    void sendTestEmail(EmailServiceConfiguration configuration, String emailAddress) throws ServiceException;

    void sendTransferNotice(String fromUserName, String toUserName, String fileName, Date transferTime) throws
            ServiceException;

    void sendDownloadLink(String emailAddress, String userName, URI url) throws ServiceException;

    void sendUploadLink(String emailAddress, String userName, URI url) throws ServiceException;

    EmailMessage createAdHocTransferEmail(String from, String[] to, String[] cc, AdHocTransferAdvice adHocTransferAdvice,
                                          AdHocTransferDetails transferDetails) throws ServiceException;

    void sendAdHocTransferEmail(String from, String[] to, String[] cc, AdHocTransferAdvice adHocTransferAdvice,
                                AdHocTransferDetails transferDetails) throws ServiceException;

    void sendEmail(List<String> to, String subject, String msg) throws ServiceException;

    EmailMessage createEmailMessage(String from, String to, String subject, String body, boolean isEncrypted,
                                    boolean isSigned, boolean isMime) throws ServiceException;

    void sendEncryptedEmail(String from, String to, String subject,
                            byte[] data, byte[] sessionKey, byte[] ivBytes, byte[] certBytes, byte[] sessionKeyEncrypted) throws ServiceException;

}
