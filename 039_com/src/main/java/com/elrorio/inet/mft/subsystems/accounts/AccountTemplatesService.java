package com.elrorio.inet.mft.subsystems.accounts;

import com.elrorio.inet.mft.AccountTemplateEvent;
import com.elrorio.inet.mft.AccountTemplateEventHandler;
import com.elrorio.inet.mft.AccountTemplateListEvent;
import com.elrorio.inet.mft.AccountTemplateListEventHandler;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

import java.util.Collection;

public class AccountTemplatesService extends AbstractService<EventContext>
    implements AccountTemplateEventHandler, AccountTemplateListEventHandler {

    private final AccountTemplateService templateManager;

    public AccountTemplatesService(AccountTemplateService templateManager) {
        Parameters.assertNotNull(templateManager);
        this.templateManager = templateManager;
    }

    @Override
    public synchronized void handleTemplate(AccountTemplateEvent event, EventContext context) throws EventException {
        try {
            event.template = templateManager.findTemplate(context.getName(), event.name);
        } catch (Exception ex) {
            throw new EventException(event, ex);
        }
    }

    @Override
    public synchronized void handleTemplateList(AccountTemplateListEvent event, EventContext context) throws EventException {
        try {
            Collection templates = templateManager.pageTemplates(context.getName(), PageRequest.allRecords(), event.names).getRecords();
            event.templates = (AccountTemplate[]) templates.toArray(new AccountTemplate[templates.size()]);
        } catch (Exception ex) {
            throw new EventException(event, ex);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
    }

    protected void attachListeners() {
        context.attach(this, AccountTemplateEvent.class);
        context.attach(this, AccountTemplateListEvent.class);
    }

    protected void detachListeners() {
        context.detach(this, AccountTemplateEvent.class);
        context.detach(this, AccountTemplateListEvent.class);
    }
}
