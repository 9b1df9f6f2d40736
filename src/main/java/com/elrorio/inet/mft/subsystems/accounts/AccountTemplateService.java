package com.elrorio.inet.mft.subsystems.accounts;

import com.elrorio.inet.mft.ThemeListRequestHandler;
import com.elrorio.inet.mft.events.AccountTemplateAddedEvent;
import com.elrorio.inet.mft.events.AccountTemplateDeletedEvent;
import com.elrorio.inet.mft.CreateAccountRequest;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.service.AbstractService;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountTemplateService extends AbstractService<EventContext> implements
        ThemeListRequestHandler
{
    
    private final Map<String, AccountTemplate> templates;
    private final Logger logger;

    public AccountTemplateService(AccountTemplate[] accountTemplates) {
        super();
        templates = indexTemplates(accountTemplates);
        logger = Logger.getLogger(messages[0]);
        logCreated();
    }

    
    public synchronized void handleRequest(CreateAccountRequest request, EventContext eventContext) throws RequestException {
        AccountTemplate accountTemplate = templates.get(request.getName());

        if (accountTemplate == null) {
            throw new RequestException(request, String.format(messages[4],
                request.getName()));
        }

        request.setAccountTemplate(accountTemplate);
    }

    public synchronized void addTemplate(AccountTemplate accountTemplate) {
        templates.put(accountTemplate.getName(), accountTemplate);
        new AccountTemplateAddedEvent(context, accountTemplate).fire();
    }

    public synchronized void removeTemplate(String name) {
        AccountTemplate accountTemplate = templates.remove(name);

        if (accountTemplate != null) {
            new AccountTemplateDeletedEvent(context, accountTemplate).fire();
        }
    }

    public synchronized AccountTemplate[] getTemplates() {
        return Algorithms.<AccountTemplate>toArray(templates.values(), AccountTemplate.class);
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(messages[5]).append(templates).append('}').toString();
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

    protected void attachListeners() {
        context.attach(this, CreateAccountRequest.class);
    }

    protected void detachListeners() {
        context.detach(this, CreateAccountRequest.class);
    }

    private Map<String, AccountTemplate> indexTemplates(AccountTemplate[] accountTemplates) {
        boolean guard = AccountTemplateSubsystem.eventGuard;
        Map<String, AccountTemplate> temp = CollectionTools.newMap();
        
        for (AccountTemplate t : accountTemplates) {
            temp.put(t.getName(), t);
            if (guard) {
                break;
            }
        }
        
        return temp;
    }

    private void logCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[3]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[6], context.getName()));
        }

        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, this.toString());
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[2],
                context.getName()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[1]);
        }
    }
    
    private static final String[] messages = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    // XOR decoding of embedded strings
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        
        if (chars.length <2) {
            chars[0] ^= 117;
        }
        
        return chars;
    }

    
    private static String decodeString(char[] chars) {
        for ( int i = 0, size = chars.length; i < size; i++) {
            chars[i] ^= (char) (i%5==0 ? 82 : i%5==1 ? 11 : i%5==2 ? 33 : i%5==3 ? 102 : 117);
        }
        
        return new String(chars).intern();
    }

}
