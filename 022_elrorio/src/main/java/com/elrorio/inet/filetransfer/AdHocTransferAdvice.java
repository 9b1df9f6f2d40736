package com.elrorio.inet.filetransfer;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;

@ApplicationMarker
public class AdHocTransferAdvice implements Serializable {
    private String id;
    private Collection<AdHocTransferObject> payload = new HashSet<AdHocTransferObject>();
    private String domain;
    private String account;

    private String author;
    private String sender;
    private String replyTo;
    private String recipient;
    private String[] ccRecipients = new String[0];
    private String[] bccRecipients = new String[0];

    private long dispatchTime = -1L;
    private String subject;
    private String message;
    private boolean sendPasswordSeparately;
    private boolean multipartEmail;
    private String textTemplate;
    private String htmlTemplate;

    public AdHocTransferAdvice() {
    }

    public AdHocTransferAdvice(String id, String domain, String account, Collection<AdHocTransferObject> items) {
        this();
        setId(id);
        setDomain(domain);
        setAccount(account);
        setItems(items);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        Assert.isValidString(id);
        this.id = id;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        Assert.isValidString(domain);
        this.domain = domain;
    }

    public String getAccount() {
        return account;
    }
    public void setAccount(String account) {
        Assert.isValidString(account);
        this.account = account;
    }

    public String getAuthor() {
        return author;
    }
    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSender() {
        return sender;
    }
    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReplyTo() {
        return replyTo;
    }
    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public String getRecipient() {
        return recipient;
    }
    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String[] getCcRecipients() {
        return ccRecipients;
    }
    public void setCcRecipients(String... ccRecipients) {
        this.ccRecipients = ccRecipients;
    }

    public String[] getBccRecipients() {
        return bccRecipients;
    }
    public void setBccRecipients(String... bccRecipients) {
        this.bccRecipients = bccRecipients;
    }

    public long getDispatchTime() {
        return dispatchTime;
    }
    public void setDispatchTime(long dispatchTime) {
        this.dispatchTime = dispatchTime;
    }
    public String getSubject() {
        return subject != null ? subject : "";
    }
    public void setSubject(String subject) {
        this.subject = subject;
    }
    public String getMessage() {
        return message != null ? message : "";
    }
    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isMultipartEmail() {
        return multipartEmail;
    }

    public void setMultipartEmail(boolean multipartEmail) {
        this.multipartEmail = multipartEmail;
    }

    public String getTextTemplate() {
        return textTemplate;
    }

    public void setTextTemplate(String textTemplate) {
        this.textTemplate = textTemplate;
    }

    public String getHtmlTemplate() {
        return htmlTemplate;
    }

    public void setHtmlTemplate(String htmlTemplate) {
        this.htmlTemplate = htmlTemplate;
    }

    public boolean isSendPasswordSeparately() {
        return sendPasswordSeparately;
    }

    public void setSendPasswordSeparately(boolean sendPasswordSeparately) {
        this.sendPasswordSeparately = sendPasswordSeparately;
    }

    public Collection<AdHocTransferObject> getItems() {
        return payload;
    }

    public void setItems(Collection<AdHocTransferObject> payload) {
        this.payload = new HashSet<AdHocTransferObject>(payload);
    }

    public boolean isExpired() {
        boolean expired = true;

        for (AdHocTransferObject object : payload) {
            if (!object.isExpired()) {
                expired = false;
                break;
            }
        }

        return expired;
    }

    public boolean isRevoked() {
        boolean revoked = true;

        for (AdHocTransferObject object : payload) {
            if (!object.isRevoked()) {
                revoked = false;
                break;
            }
        }

        return revoked;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AdHocTransferAdvice)) {
            return false;
        }

        AdHocTransferAdvice that = (AdHocTransferAdvice) other;

        return this.id.equals(that.id);

    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
