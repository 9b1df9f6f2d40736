package com.elrorio.inet.mft.subsystems.accounts;

import com.elrorio.inet.filetransfer.AccountTemplateEventHandler;
import com.elrorio.inet.filetransfer.AccountTemplateRequest;
import com.elrorio.inet.filetransfer.AccountTemplateRequestHandler;
import com.elrorio.inet.filetransfer.ListAccountTemplatesRequest;
import com.elrorio.inet.mft.events.AccountTemplateAddedEvent;
import com.elrorio.inet.mft.events.AccountTemplateDeletedEvent;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * AccountTemplateService keeps {@link AccountTemplate} objects by name.
 *
 * <p>
 * It answers template requests while started and fires events
 * about a couple of changes:
 * <ul>
 * <li>Template has been added</li>
 * <li>Template has been removed</li>
 * </ul>
 * </p>
 */
public class AccountTemplateService extends AbstractService<EventContext>
        implements AccountTemplateRequestHandler, AccountTemplateEventHandler {

    private final Map<String, AccountTemplate> templatesByName;
    private final Logger logger;

    private static final String[] strings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };

/**
 * Constructs the service and
 * places passed account templates
 * into the internal container.<br><br>
 *
 * Accepts an <tt>AccountTemplate</tt> array.
 *
 * @param accountTemplates a collection of templates
 */
public AccountTemplateService(AccountTemplate[] accountTemplates) {
        this.templatesByName = indexTemplates(accountTemplates);
        this.logger = Logger.getLogger(strings[2]);

        logCreated();
}

/**
 * Removes object from the internal container by <tt>name</tt> parameter.
 * Fires
 * {@link com.elrorio.inet.mft.events.AccountTemplateDeletedEvent AccountTemplateDeletedEvent}
 * if the object was found and removed.<br><br>
 *
 * Accepts the name of the object to be removed.
 *
 * @param name the name of the object
 */
public synchronized void removeTemplate(String name) {
        AccountTemplate accountTemplate = this.templatesByName.remove(name);

        if (accountTemplate != null) {
        AccountTemplateDeletedEvent accountTemplateDeletedEvent = new AccountTemplateDeletedEvent(
        this.context, accountTemplate);

               accountTemplateDeletedEvent.fire();
        }
}

/**
 * Adds object to the internal container by <tt>accountTemplate</tt> parameter.
 * Fires
 * {@link com.elrorio.inet.mft.events.AccountTemplateAddedEvent AccountTemplateAddedEvent}
 * after the object was added.<br><br>
 *
 * Accepts the object to be added.
 *
 * @param accountTemplate the object to be added
 */
public synchronized void addTemplate(AccountTemplate accountTemplate) {
        this.templatesByName.put(accountTemplate.getName(), accountTemplate);

        AccountTemplateAddedEvent accountTemplateAddedEvent = new AccountTemplateAddedEvent(
        this.context, accountTemplate);

        accountTemplateAddedEvent.fire();
}

/**
 * Puts into the request the {@link AccountTemplate} object
 * found in the collection by name. If
 * template not found throws
 * {@link com.elrorio.util.event.Request.RequestException RequestException}.
 *
 * @param request the request to get the template
 * @param context the event context
 *
 * @throws Request.RequestException if object was not found
 */
public synchronized void getTemplate(AccountTemplateRequest request, EventContext context) throws Request.RequestException {
        AccountTemplate accountTemplate = this.templatesByName.get(request.getName());

        if (accountTemplate == null) {
            throw new Request.RequestException(request, String.format(strings[0], request.getName()));
        }

         request.setTemplate(accountTemplate);
}

/**
 * Writes into the passed request all {@link AccountTemplate}
 * objects found in the internal collection.<br><br>
 *
 * Accepts the request object and the event context.
 *
 * @param request the request to get all templates
 * @param context the event context
 */
public synchronized void listTemplates(ListAccountTemplatesRequest request, EventContext context)
        throws Request.RequestException {
        Collection<AccountTemplate> accountTemplates = this.templatesByName.values();
        request.setTemplates(accountTemplates.toArray(new AccountTemplate[accountTemplates.size()]));
}

/**
 * Returns all {@link AccountTemplate} objects
 * found in the internal collection. At the end,
 * an object is returned as an array.
 *
 * @return result of the search
 */
public synchronized AccountTemplate[] getTemplates() {
        Collection<AccountTemplate> accountTemplates = this.templatesByName.values();

        return Algorithms.toArray(accountTemplates, AccountTemplate.class);
}

@Override
public String toString() {
        return strings[6]
        + this.templatesByName
        + '}';
}

@Override
protected void actualStart() throws Exception {
        logStarted();

        attachListeners();
}

@Override
protected void actualStop() {
        detachListeners();

        logStopped();
}

@Override
protected void actualDispose() {
        logDisposed();
}

/**
 * Attaches listener to all actual context requests.
 */
protected void attachListeners() {
        this.context.attach(this, AccountTemplateRequest.class);
        this.context.attach(this, ListAccountTemplatesRequest.class);
}

/**
 * Detaches listener from all actual context requests.
 */
protected void detachListeners() {
        this.context.detach(this, AccountTemplateRequest.class);
        this.context.detach(this, ListAccountTemplatesRequest.class);
}

/**
 * Saves templates into the {@link Map}
 * based on names.<br><br>
 *
 * Accepts a collection of {@link AccountTemplate}.
 *
 * @param accountTemplates templates to be saved
 *
 * @return <tt>Map</tt> of <tt>accountTemplates</tt> based on names
 */
private Map<String, AccountTemplate> indexTemplates(AccountTemplate[] accountTemplates) {
        boolean stop = AccountTemplateServiceFactory.flag;
        Map<String, AccountTemplate> data = CollectionTools.newMap();

        for (AccountTemplate accountTemplate : accountTemplates) {
            data.put(accountTemplate.getName(), accountTemplate);
            if (stop) {
                break;
            }
        }

        return data;
}

private void logCreated() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, strings[5]);
        }
}

private void logStarted() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, String.format(strings[1], this.context.getName()));
        }

        if (this.logger.isLoggable(Level.CONFIG)) {
            this.logger.log(Level.CONFIG, this.toString());
        }
}

private void logStopped() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, String.format(strings[3], this.context.getName()));
        }
}

private void logDisposed() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, strings[4]);
        }
}

private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 3);

        return chars;
    }

    private static String xorDecode(char[] chars) {
        int m = 5;
        int mask[] = {83, 25, 71, 123, 3};
        int length = chars.length;
        for (int i = 0; i < length; i++)
            chars[i] = (char) (chars[i] ^ mask[i % m]);

        return new String(chars).intern();
    }
}
