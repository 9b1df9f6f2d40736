package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AccountTemplateListRequest;
import com.elrorio.inet.mft.AccountTemplateLookup;
import com.elrorio.inet.mft.AccountTemplateManager;
import com.elrorio.inet.mft.AccountTemplateRequestHandler;
import com.elrorio.inet.mft.events.AccountTemplateAddedEvent;
import com.elrorio.inet.mft.events.AccountTemplateDeletedEvent;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.AbstractService;
import com.elrorio.util.EventException;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.EventBus;
import com.elrorio.util.Maps;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountTemplateService2 extends AbstractService<EventBus> implements AccountTemplateRequestHandler, AccountTemplateManager {


    private final Map<String, AccountTemplate> accountTemplates;
    private final Logger logger;

    // Strings are kept XOR-encoded and decoded when the class loads.
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


    public AccountTemplateService2(AccountTemplate[] accountTemplates) {
        this.accountTemplates = indexTemplates(accountTemplates);
        logger = Logger.getLogger(strings[2]);
        logConfigured();
    }


    @Override
    public synchronized void handleTemplateLookup(AccountTemplateLookup request, EventBus eventBus) throws EventException {
        AccountTemplate accountTemplate = accountTemplates.get(request.getName());
        if (accountTemplate == null) {
            throw new EventException(request, String.format(strings[6], request.getName()));
        } else {
            request.setTemplate(accountTemplate);
        }
    }

    @Override
    public synchronized void handleTemplateList(AccountTemplateListRequest request, EventBus eventBus) throws EventException {
        Collection<AccountTemplate> templates = accountTemplates.values();
        request.setTemplates(templates.toArray(new AccountTemplate[templates.size()]));
    }

    public synchronized void addAccountTemplate(AccountTemplate accountTemplate) {
        String k = accountTemplate.getName();
        accountTemplates.put(k, accountTemplate);

        new AccountTemplateAddedEvent(config, accountTemplate).fire();
    }

    public synchronized void removeAccountTemplate(String name) {
        AccountTemplate accountTemplate = accountTemplates.remove(name);
        if (accountTemplate != null) {
            new AccountTemplateDeletedEvent(config, accountTemplate).fire();
        }
    }

    public synchronized AccountTemplate[] getAccountTemplates() {
        Collection<AccountTemplate> templates = accountTemplates.values();
        return CollectionUtils.toArray(templates, AccountTemplate.class);
    }

    @Override
    public String toString() {
        return strings[1] + accountTemplates + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logStarted();
        registerListeners();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    protected void registerListeners() {
        config.subscribe(this, AccountTemplateLookup.class);
        config.subscribe(this, AccountTemplateListRequest.class);
    }

    protected void unregisterListeners() {
        config.unsubscribe(this, AccountTemplateLookup.class);
        config.unsubscribe(this, AccountTemplateListRequest.class);
    }


    private Map<String, AccountTemplate> indexTemplates(AccountTemplate[] accountTemplates) {
        Map<String, AccountTemplate> result = Maps.newMap();
        for (AccountTemplate accountTemplate : accountTemplates) {
            result.put(accountTemplate.getName(), accountTemplate);
        }
        return result;
    }

    private void logConfigured() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[3]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[4], config.getDomain()));
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[0], config.getDomain()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[5]);
        }
    }

}
