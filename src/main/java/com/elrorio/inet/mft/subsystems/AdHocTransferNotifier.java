package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;

import java.net.URI;
import java.util.Date;
import java.util.Properties;

public interface AdHocTransferNotifier {

	EmailServiceConfiguration getEmailConfiguration();

	void configureEmail(EmailServiceConfiguration configuration, Properties mailProperties) throws Exception;

	Properties getEmailProperties();

	void notifyTransfer(String recipient, String subject, URI uri, String message) throws SubsystemException8;

	void notifyTransferFailed(String recipient, String subject, URI uri, String message) throws SubsystemException8;

	void notifyAt(String recipient, String subject, Date date) throws SubsystemException8;

	EmailMessage createEmailMessage(AdHocTransferAdvice advice, AdHocTransferDetails details) throws SubsystemException8;

	void sendEmail(AdHocTransferAdvice advice, AdHocTransferDetails details) throws SubsystemException8;
}
