package com.elrorio.inet.mft.subsystems.accounts;

import com.elrorio.inet.mft.AccountTemplateListListener;
import com.elrorio.inet.mft.AccountTemplateListRequest;
import com.elrorio.inet.mft.AccountTemplateLookupListener;
import com.elrorio.inet.mft.AccountTemplateLookupRequest;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.EventException;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

import java.util.Collection;

public class AccountTemplateEventHandler
        extends AbstractService<EventContext>
        implements AccountTemplateLookupListener,
        AccountTemplateListListener {
    private final AccountTemplateService templateService;

    public AccountTemplateEventHandler(AccountTemplateService templateService) {
        Parameters.assertNotNull(templateService);

        this.templateService = templateService;
    }

    @Override
    public synchronized void visit(AccountTemplateLookupRequest accountTemplateLookupRequest,
                                   EventContext context)
            throws EventException {
        try {
            AccountTemplate accountTemplate
                    = templateService.findTemplate(context.getName(), accountTemplateLookupRequest.templateName);

            accountTemplateLookupRequest.template = accountTemplate;
        } catch (Exception e) {
            throw new EventException(accountTemplateLookupRequest, e);
        }
    }

    @Override
    public synchronized void visit(AccountTemplateListRequest request, EventContext context)
            throws EventException {
        try {
            Collection<AccountTemplate> templates =
                    templateService
                            .findTemplates(context.getName(), PageRequest.allRecords(), request.filter)
                            .getRecords();

            AccountTemplate[] templateList = new AccountTemplate[templates.size()];
            request.templates = templates.toArray(templateList);
        } catch (Exception e) {
            throw new EventException(request, e);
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
        context.attach(this, AccountTemplateLookupRequest.class);
        context.attach(this, AccountTemplateListRequest.class);
    }

    protected void detachListeners() {
        context.detach(this, AccountTemplateLookupRequest.class);
        context.detach(this, AccountTemplateListRequest.class);
    }

}
