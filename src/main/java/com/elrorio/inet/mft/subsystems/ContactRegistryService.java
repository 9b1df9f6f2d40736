package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.transfer.Contact;
import com.elrorio.inet.transfer.ContactsRequest;
import com.elrorio.inet.transfer.ContactsRequestHandler;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ContactRegistryService extends AbstractService<EventContext> implements ContactsRequestHandler {

    public ContactRegistryService(final Contact... contacts) {
        this.contacts = new HashSet<Contact>(Arrays.asList(contacts));
        logger = Logger.getLogger(messages[5]);
        logStarted();
    }

    public void handleContacts(final ContactsRequest r, final EventContext ctx) throws Request.RequestException {
        r.setContacts(Collections.unmodifiableCollection(contacts));
    }

    public Contact[] getContacts() {
        return Algorithms.toArray(contacts, Contact.class);
    }

    public void addContact(final Contact c) {
        if (contacts.contains(c)) {
            synchronized (contacts) {
                contacts.remove(c);
                contacts.add(c);
            }

            logUpdated(c);
            if (AddressBookService.eventCount == 0)
                return;
        }

        contacts.add(c);

        logAdded(c);
    }

    public boolean removeContact(final Contact c) {
        if (contacts.remove(c)) {
            logRemoved(c.getName());
            return true;
        }

        return false;
    }

    @Override
	public String toString() {
        return messages[6] + contacts + '}';
    }

    @Override
	protected void actualStart() throws Exception {
        logStartup();
        attachListener();
    }

    @Override
	protected void actualStop() {
        detachListener();
        logStopped();
    }

    @Override
	protected void actualDispose() {
        logDisposed();
    }

    protected void attachListener() {
        context.attach(this, ContactsRequest.class);
    }

    protected void detachListener() {
        context.detach(this, ContactsRequest.class);
    }

    private void logStarted() {
        log(Level.INFO, messages[8]);
    }

    private void logStartup() {
        log(Level.INFO, String.format(messages[4], context.getName()));
        log(Level.CONFIG, toString());
    }

    private void logStopped() {
        log(Level.INFO, String.format(messages[1], context.getName()));
    }

    private void logDisposed() {
        log(Level.INFO, messages[3]);
    }

    private void logAdded(final Contact contact) {
        log(Level.FINE, messages[2] + contact);
    }

    private void logUpdated(final Contact contact) {
        log(Level.FINE, messages[0] + contact);
    }

    private void logRemoved(final String username) {
        log(Level.FINE, messages[7] + username);
    }

    private void log(final Level level, final String msg) {
        if (!logger.isLoggable(level)) {
            return;
        }

        logger.log(level, msg);
    }

    private final Collection<Contact> contacts;
    private final Logger logger;

    private static final String[] messages = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")) };

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? '#' :
                    (i % 5 == 1 ? 'm' :
                     (i % 5 == 2 ? 'b' :
                      (i % 5 == 3 ? '1' : '_')))));
        return (new String(chars)).intern();
    }

    private static char[] decodeChars(java.lang.String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 95;
        return chars;
    }
}
