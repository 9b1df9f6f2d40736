package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.managedtransfer.Contact;
import com.elrorio.inet.managedtransfer.ContactsRequest;
import com.elrorio.inet.managedtransfer.ContactsRequestHandler;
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

public class ContactService extends AbstractService<EventContext> implements ContactsRequestHandler {

    private final Collection<Contact> contacts;
    private final Logger logger;

    public ContactService(Contact... contacts) {
        this.contacts = new HashSet<Contact>(Arrays.asList(contacts));
        logger = Logger.getLogger(messages[7]);
        logCreation();
    }

    public void handle(ContactsRequest contactsRequest, EventContext eventContext) throws Request.RequestException {
        contactsRequest.setContacts(Collections.unmodifiableCollection(contacts));
    }

    public Contact[] getContacts() {
        return Algorithms.toArray(contacts, Contact.class);
    }

    public void updateContact(Contact contact) {
        if (contacts.contains(contact)) {
            synchronized(contacts) {
                contacts.remove(contact);
                contacts.add(contact);
            }
            logContactUpdated(contact);
            if (ServiceFlags.mode == 0) {
                return;
            }
        }
        contacts.add(contact);
        logContactAdded(contact);
    }

    public boolean removeContact(Contact contact) {
        if (contacts.remove(contact)) {
            logContactRemoved(contact.getName());
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return messages[1] + contacts + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logStarting();
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposal();
    }

    protected void attachListeners() {
        context.attach(this, ContactsRequest.class);
    }

    protected void detachListeners() {
        context.detach(this, ContactsRequest.class);
    }

    private void logCreation() {
        log(Level.INFO, messages[3]);
    }

    private void logStarting() {
        log(Level.INFO, String.format(messages[5], context.getName()));
        log(Level.CONFIG, toString());
    }

    private void logStopped() {
        log(Level.INFO, String.format(messages[0], context.getName()));
    }

    private void logDisposal() {
        log(Level.INFO, messages[2]);
    }

    private void logContactAdded(Contact contact) {
        log(Level.FINE, messages[4] + contact);
    }

    private void logContactUpdated(Contact contact) {
        log(Level.FINE, messages[8] + contact);
    }

    private void logContactRemoved(String contact) {
        log(Level.FINE, messages[6] + contact);
    }

    private void log(Level level, String message) {
        if (logger.isLoggable(level)) {
            logger.log(level, message);
        }
    }

    // Decodes an obfuscated string by XOR-ing each char with a repeating five-value key.
    private static String unscramble(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 77 : i % 5 == 1 ? 68 : i % 5 == 2 ? 44 : i % 5 == 3 ? 2 : 61));
        }
        return new String(chars).intern();
    }

    // Single-char inputs get an extra XOR before decoding.
    private static char[] toScrambledChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 61);
        }
        return chars;
    }

    private static final String[] messages = new String[] {
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
    };
}
