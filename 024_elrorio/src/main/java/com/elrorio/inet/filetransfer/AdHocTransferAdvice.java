package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Class for handle ad-hoc transfers.
 */
@SuppressObfuscation
public class AdHocTransferAdvice implements Iterable<AdHocTransferObject> {
    /**
     * Unique identifier used to distinguish between ad hoc transfer advices.
     */
    private String id;
    /**
     * Collection of ad hoc transfer objects.
     */
    private Collection<AdHocTransferObject> payload;
    /**
     * Account name.
     */
    private String account;

    private String author;
    private String sender;
    private String recipient;
    private long dispatchTime;
    private String subject;
    private String message;

    public AdHocTransferAdvice() {
        payload = new HashSet<AdHocTransferObject>();
        dispatchTime = -1;
    }

    /**
     * Creates a new ad hoc transfer advice.
     *
     * @param id      unique identifier
     * @param account account name
     * @param payload ad hoc transfer objects
     */
    public AdHocTransferAdvice(String id, String account, Collection<AdHocTransferObject> payload) {
        setId(id);
        setAccount(account);
        setItems(payload);
        dispatchTime = -1;
    }

    //  Public Methods

    /**
     * Returns ad hoc transfer id.
     */
    public String getId() {
        return id;
    }

    /**
     * Sets ad hoc transfer id.
     */
    public void setId(String id) {
        Assert.isValidString(id);
        this.id = id;
    }

    /**
     * Returns account.
     */
    public String getAccount() {
        return account;
    }

    /**
     * Sets account.
     */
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

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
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

    /**
     * Returns contained ad hoc transfer objects.
     *
     * @return payload items
     */
    public Collection<AdHocTransferObject> getItems() {
        return payload;
    }

    /**
     * Defines payload items.
     */
    public void setItems(Collection<AdHocTransferObject> items) {
        payload = new HashSet<AdHocTransferObject>(items);
    }

    /**
     * Iterates over the contained ad hoc transfer objects.
     */
    public Iterator<AdHocTransferObject> iterator() {
        return payload.iterator();
    }

    /**
     * Returns <code>true</code> when all ad hoc objects are expired, otherwise <code>false</code>.
     * @return <code>true</code> if ad hoc transfer advice expired
     */
    public boolean isExpired() {
        for (AdHocTransferObject transfer : this) {
            if (!transfer.isExpired()) return false;
        }
        return true;
    }

    /**
     * Returns <code>true</code> when all ad hoc objects are revoked, otherwise <code>false</code>.
     * @return <code>true</code> if ad hoc transfer advice revoked
     */
    public boolean isRevoked() {
        for (AdHocTransferObject transfer : this) {
            if (!transfer.isRevoked()) return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AdHocTransferAdvice)) return false;

        AdHocTransferAdvice that = (AdHocTransferAdvice) o;

        return id.equals(that.id);

    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
