package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/** Event fired to retrieve an account template. */
public class AccountTemplateEvent extends AbstractEvent {

    private final String name;

    private AccountTemplate template;

    /** Creates a new instance of AccountTemplateEvent.
     *
     * @param context context of the event.
     * @param name account template name
     * @throws NullPointerException if the template name is <code>null</code>. */
    public AccountTemplateEvent(EventContext context, String name) {
        super(context);

        Assert.notNull(name);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public AccountTemplate getTemplate() {
        return template;
    }

    public void setTemplate(AccountTemplate template) {
        Assert.notNull(template);
        this.template = template;
        setHandled();
    }

    public Account createAccount(String login, String password, char[] fullName) {
        return template.createAccount(login, password, fullName);
    }

    public AccountTemplateEvent await() throws TemplateNotSetException {
        iterateHandlers();

        if (template == null) {
            throw new TemplateNotSetException();
        }

        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((TemplateLookupHandler) handler).handle(this);
    }

}
