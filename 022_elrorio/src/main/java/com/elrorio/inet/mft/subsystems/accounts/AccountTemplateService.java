package com.elrorio.inet.mft.subsystems.accounts;

import com.elrorio.inet.filetransfer.AccountTemplateListHandler;
import com.elrorio.inet.filetransfer.AccountTemplateListRequest;
import com.elrorio.inet.filetransfer.AccountTemplateLookupHandler;
import com.elrorio.inet.filetransfer.AccountTemplateLookupRequest;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.EventBus;
import com.elrorio.util.service.AbstractService;

import java.util.Collection;

public class AccountTemplateService extends AbstractService<EventBus>
    implements AccountTemplateLookupHandler, AccountTemplateListHandler {

    private final AccountTemplateManager accountTemplateManager;

    public AccountTemplateService(AccountTemplateManager accountTemplateManager) {
        Parameters.assertNotNull(accountTemplateManager);
        this.accountTemplateManager = accountTemplateManager;
    }

    @Override
    public synchronized void findTemplate(AccountTemplateLookupRequest request, EventBus eventBus)
        throws EventException {

        try {
            request.template = accountTemplateManager.findTemplate(eventBus.getName(), request.name);
        } catch(Exception e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public synchronized void listTemplates(AccountTemplateListRequest request, EventBus eventBus)
        throws EventException {

        try {
            Collection<AccountTemplate> accountTemplates = accountTemplateManager.findTemplates(eventBus.getName(), PageRequest.allRecords(), request.filter).getRecords();
            request.templates = accountTemplates.toArray(new AccountTemplate[accountTemplates.size()]);
        } catch(Exception e) {
            throw new EventException(request, e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        registerHandlers();
    }

    @Override
    protected void actualStop() {
        unregisterHandlers();
    }

    protected void registerHandlers() {
        this.config.subscribe(this, AccountTemplateLookupRequest.class);
        this.config.subscribe(this, AccountTemplateListRequest.class);
    }

    protected void unregisterHandlers() {
        this.config.unsubscribe(this, AccountTemplateLookupRequest.class);
        this.config.unsubscribe(this, AccountTemplateListRequest.class);
    }

}
