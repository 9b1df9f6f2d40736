package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mftserver.operation.AdHocTransferType;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;

/**
 * A class that provides a convenient way of storing data related to
 * ad-hoc transfers.
 */
@ComponentAnnotation
public class AdHocTransferAdvice implements Serializable {
    private String id;
    private AdHocTransferType type = AdHocTransferType.EMAIL;
    private Collection<AdHocTransferObject> payload = new HashSet<AdHocTransferObject>();
    private String domain;
    private String account;
    private String author;
    private String sender;
    private String replyTo;
    private String recipient;
    private String[] ccRecipients = new String[0];
    private String[] bccRecipients = new String[0];
    private long dispatchTime = -1;
    private String subject;
    private String message;
    private boolean sendPasswordSeparately;
    private boolean multipartEmail;
    private String textTemplate;
    private String htmlTemplate;

    /**
     * Creates an instance.
     */
    public AdHocTransferAdvice() {}

    public AdHocTransferAdvice(
            String id,
            AdHocTransferType type,
            String domain, String account,
            Collection<AdHocTransferObject> items) {
        this();
        setId(id);
        setType(type);
        setDomain(domain);
        setAccount(account);
        setItems(items);

    }

    /**
     * Returns an identifier for which such group of transfer objects will be
     * uniquely identified.
     * @return an identifier for which such group of transfer objects will be
     * uniquely identified.
     */
    public String getId() {
        return id;
    }

    /**
     * Sets an identifier for which such group of transfer objects will be
     * uniquely identified.
     * @param id an identifier for which such group of transfer objects will be
     * uniquely identified.
     */
    public void setId(String id) {
        Parameters.assertStringValid(id);
        this.id = id;
    }

    /**
     * Returns an ad-hoc transfer type.
     * @return an ad-hoc transfer type.
     * @see AdHocTransferType
     */
    public AdHocTransferType getType() {
        return type;
    }

    /**
     * Sets an ad-hoc transfer type.
     * @param type an ad-hoc transfer type.
     * @see AdHocTransferType
     */
    public void setType(AdHocTransferType type) {
        Parameters.assertNotNull(type);
        this.type = type;
    }

    /**
     * Returns domain under which ad-hoc transfer was initiated.
     * @return domain under which ad-hoc transfer was initiated.
     */
    public String getDomain() {
        return domain;
    }

    /**
     * Sets domain under which ad-hoc transfer was initiated.
     * @param domain domain under which ad-hoc transfer was initiated.
     */
    public void setDomain(String domain) {
        Parameters.assertStringValid(domain);
        this.domain = domain;
    }

    /**
     * Returns account name under which ad-hoc transfer was initiated.
     * @return account name under which ad-hoc transfer was initiated.
     */
    public String getAccount() {
        return account;
    }

    /**
     * Sets account name under which ad-hoc transfer was initiated.
     * @param account account name under which ad-hoc transfer was initiated.
     */
    public void setAccount(String account) {
        Parameters.assertStringValid(account);
        this.account = account;
    }

    /**
     * Returns account name which initiated ad-hoc transfer.
     * @return account name which initiated ad-hoc transfer.
     */
    public String getAuthor() {
        return author;
    }

    /**
     * Sets account name which initiated ad-hoc transfer.
     * @param author account name which initiated ad-hoc transfer.
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Sets sender's email, if used for user notification.
     * @param sender sender's email
     */
    public void setSender(String sender) {
        this.sender = sender;
    }

    /**
     * Returns sender's email, if used for user notification.
     * @return sender's email, if used for user notification.
     */
    public String getSender() {
        return sender;
    }

    /**
     * Sets reply-to email, if used for user notification.
     * @param replyTo sender's reply-to email.
     */
    public void setReplyTo(String replyTo) {this.replyTo = replyTo;}

    /**
     * Returns reply-to email, if used for user notification.
     * @return reply-to email, if used for user notification.
     */
    public String getReplyTo() {return replyTo;}

    /**
     * Returns recipient email, if email notifications should be sent out to
     * user.
     * @return recipient email, if email notifications should be sent out to
     * user.
     */
    public String getRecipient() {
        return recipient;
    }

    /**
     * Sets recipient email, if email notifications should be sent out to
     * user.
     * @param recipient recipient email, if email notifications should be sent
     * out to user.
     */
    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    /**
     * Returns recipients to be cc-ed in email notifications.
     * @return recipients to be cc-ed in email notifications.
     */
    public String[] getCcRecipients() {
        return ccRecipients;
    }

    /**
     * Sets recipients to be cc-ed in email notifications.
     * @param recipients recipients to be cc-ed in email notifications.
     */
    public void setCcRecipients(String... recipients) {
        ccRecipients = recipients;
    }

    /**
     * Returns recipients to be bcc-ed in email notifications.
     * @return recipients to be bcc-ed in email notifications.
     */
    public String[] getBccRecipients() {
        return bccRecipients;
    }

    /**
     * Sets recipients to be bcc-ed in email notifications.
     * @param recipients recipients to be bcc-ed in email notifications.
     */
    public void setBccRecipients(String... recipients) {
        bccRecipients = recipients;
    }

    /**
     * Returns a time of dispatch, if applicable.
     * @return a time of dispatch, if applicable.
     */
    public long getDispatchTime() {
        return dispatchTime;
    }

    /**
     * Sets a time of dispatch, if applicable.
     * @param dispatchTime a time of dispatch, if applicable.
     */
    public void setDispatchTime(long dispatchTime) {
        this.dispatchTime = dispatchTime;
    }

    /**
     * Returns subject to be used with email notifications.
     * @return subject to be used with email notifications.
     */
    public String getSubject() {
        return subject != null ? subject : "";
    }

    /**
     * Sets subject to be used with email notifications.
     * @param subject subject to be used with email notifications.
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Returns message to be used with email notifications.
     * @return message to be used with email notifications.
     */
    public String getMessage() {
        return message != null ? message : "";
    }

    /**
     * Sets message to be used with email notifications.
     * @param message message to be used with email notifications.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns multipart email flag.
     * @return multipart email flag.
     */
    public boolean isMultipartEmail() {
        return multipartEmail;
    }

    /**
     * Sets multipart email flag.
     * @param multipartEmail multipart email flag.
     */
    public void setMultipartEmail(boolean multipartEmail) {
        this.multipartEmail = multipartEmail;
    }

    /**
     * Returns plain text email template.
     * @return plain text email template.
     */
    public String getTextTemplate() {
        return textTemplate;
    }

    /**
     * Sets plain text email template.
     * @param textTemplate plain text email template.
     */
    public void setTextTemplate(String textTemplate) {
        this.textTemplate = textTemplate;
    }

    /**
     * Returns HTML email template.
     * @return HTML email template.
     */
    public String getHtmlTemplate() {
        return htmlTemplate;
    }

    /**
     * Sets HTML email template.
     * @param htmlTemplate HTML email template.
     */
    public void setHtmlTemplate(String htmlTemplate) {
        this.htmlTemplate = htmlTemplate;
    }

    /**
     * Returns send password separately indicator.
     * @return {@code true} if password should be sent in a separate email
     * notification, {@code false} if it should be included in the same email
     * notification with download URLs.
     */
    public boolean isSendPasswordSeparately() {
        return sendPasswordSeparately;
    }

    /**
     * Sets send password in separate email notification flag.
     * @param sendPasswordSeparately {@code true} if password should be sent in
     * a separate email notification, {@code false} if it should be included in
     * the same email notification with download URLs.
     */
    public void setSendPasswordSeparately(boolean sendPasswordSeparately) {
        this.sendPasswordSeparately = sendPasswordSeparately;
    }

    /**
     * Returns a collection of {@link com.elrorio.inet.filetransfer.AdHocTransferObject}
     * instances associated with this ad-hoc transfer.
     * @return a collection of {@link com.elrorio.inet.filetransfer.AdHocTransferObject}
     * instances associated with this ad-hoc transfer.
     * @see AdHocTransferObject
     */
    public Collection<AdHocTransferObject> getItems() {
        return payload;
    }

    /**
     * Sets a collection of {@link com.elrorio.inet.filetransfer.AdHocTransferObject}
     * instances associated with this ad-hoc transfer.
     * @param items a collection of {@link com.elrorio.inet.filetransfer.AdHocTransferObject}
     * instances associated with this ad-hoc transfer.
     * @see AdHocTransferObject
     */
    public void setItems(Collection<AdHocTransferObject> items) {
        this.payload = new HashSet<AdHocTransferObject>(items);
    }

    /**
     * Returns <tt>true</tt> if all associated items are expired.
     * @return <tt>true</tt> if all associated items are expired.
     */
    public boolean isExpired() {
        for (AdHocTransferObject payloadItem : payload)
            if (!payloadItem.isExpired()) return false;
        return true;
    }

    /**
     * Returns <tt>true</tt> if all associated items are revoked.
     * @return <tt>true</tt> if all associated items are revoked.
     */
    public boolean isRevoked() {
        for (AdHocTransferObject payloadItem : payload)
            if (!payloadItem.isRevoked()) return false;
        return true;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that)
            return true;
        if (!(that instanceof AdHocTransferAdvice))
            return false;
        AdHocTransferAdvice thatAdvice = (AdHocTransferAdvice) that;
        return id.equals(thatAdvice.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

}
