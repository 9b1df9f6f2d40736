/*
 * Holds account templates in memory keyed by name and serves get, set and delete requests for them
 * on a Domain. The constructor fills the map from an Importer and only then binds the handlers, so
 * the first request already sees the imported templates. Changes fire added or deleted events, and
 * export hands a snapshot array to an Exporter. Every method that touches the map is synchronized
 * on this service, so handlers and export do not interleave.
 */
package com.elrorio.inet.mft.misc;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.events.AccountTemplateAddedEvent;
import com.elrorio.inet.mft.events.AccountTemplateDeletedEvent;
import com.elrorio.inet.mft.requests.DeleteAccountTemplateRequest;
import com.elrorio.inet.mft.requests.GetAccountTemplateRequest;
import com.elrorio.inet.mft.requests.SetAccountTemplateRequest;
import com.elrorio.inet.vfs.AccountTemplate;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

public class AccountTemplateService extends DomainService implements GetAccountTemplateRequest.Handler,
        SetAccountTemplateRequest.Handler, DeleteAccountTemplateRequest.Handler {
    private final Map templates;
    static Class getAccountTemplateRequestClass;
    static Class setAccountTemplateRequestClass;
    static Class deleteAccountTemplateRequestClass;

    public AccountTemplateService(Domain domain, Importer importer) {
        super(domain);
        templates = new HashMap();
        // This local array shadows the field, so the map is reached through this.templates; if two
        // imported templates share a name, the later one replaces the earlier.
        AccountTemplate[] templates = importer.getTemplates();
        for (int i = 0; i < templates.length; i++) {
            this.templates.put(templates[i].getName(), templates[i]);
        }
        logger.log(Level.INFO, new StringBuffer()
                .append("Account Template Service started. Domain: ")
                .append(this.domain).toString());
        bindEvents();
    }

    public synchronized void export(Exporter exporter) {
        // Passes a new array of the current values in the HashMap's unspecified order; the map
        // itself is not exposed.
        exporter.setTemplates((AccountTemplate[]) templates.values()
                .toArray(new AccountTemplate[templates.size()]));
    }

    public synchronized void handle(GetAccountTemplateRequest request) {
        AccountTemplate template = (AccountTemplate) templates.get(request.getTemplateName());
        // If the name is missing, the request is left as it was, with no template set.
        if (template != null) {
            request.setTemplate(template);
        }
    }

    public synchronized void handle(SetAccountTemplateRequest request) {
        // A template with an existing name replaces the old one, and an added event is fired in
        // that case too.
        templates.put(request.getTemplate().getName(), request.getTemplate());
        new AccountTemplateAddedEvent(domain, request.getTemplate()).fire();
    }

    public synchronized void handle(DeleteAccountTemplateRequest request) {
        AccountTemplate template = (AccountTemplate) templates.remove(request.getTemplateName());
        // An added event is not mirrored for unknown names: a delete fires its event only when a
        // template was actually removed.
        if (template != null) {
            new AccountTemplateDeletedEvent(domain, template).fire();
        }
    }

    protected synchronized void bindEvents() {
        super.bindEvents();
        domain.bind(null == getAccountTemplateRequestClass ? getAccountTemplateRequestClass = loadClass("com.elrorio.inet.mft.requests.GetAccountTemplateRequest") : getAccountTemplateRequestClass,
                this);
        domain.bind(null == setAccountTemplateRequestClass ? setAccountTemplateRequestClass = loadClass("com.elrorio.inet.mft.requests.SetAccountTemplateRequest") : setAccountTemplateRequestClass,
                this);
        domain.bind(null == deleteAccountTemplateRequestClass ? deleteAccountTemplateRequestClass = loadClass("com.elrorio.inet.mft.requests.DeleteAccountTemplateRequest") : deleteAccountTemplateRequestClass,
                this);
    }

    protected synchronized void unbindEvents() {
        // This service's own bindings are removed before the superclass's, the reverse of the
        // order in bindEvents.
        domain.unbind(null == getAccountTemplateRequestClass ? getAccountTemplateRequestClass = loadClass("com.elrorio.inet.mft.requests.GetAccountTemplateRequest") : getAccountTemplateRequestClass,
                this);
        domain.unbind(null == setAccountTemplateRequestClass ? setAccountTemplateRequestClass = loadClass("com.elrorio.inet.mft.requests.SetAccountTemplateRequest") : setAccountTemplateRequestClass,
                this);
        domain.unbind(null == deleteAccountTemplateRequestClass ? deleteAccountTemplateRequestClass = loadClass("com.elrorio.inet.mft.requests.DeleteAccountTemplateRequest") : deleteAccountTemplateRequestClass,
                this);
        super.unbindEvents();
    }

    // Resolves a request class by name; a missing class is reported as NoClassDefFoundError.
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    public static interface Importer {
        public AccountTemplate[] getTemplates();

    }

    public static interface Exporter {
        public void setTemplates(AccountTemplate[] templates);

    }

}
