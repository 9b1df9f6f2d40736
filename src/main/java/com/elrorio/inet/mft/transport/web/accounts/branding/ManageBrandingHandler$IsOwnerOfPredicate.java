package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.UnaryPredicate;

class ManageBrandingHandler$IsOwnerOfPredicate extends UnaryPredicate<WebTheme>
{
    private final String owner;
    final ManageBrandingHandler this$0;
    
    public ManageBrandingHandler$IsOwnerOfPredicate(ManageBrandingHandler manageBrandingHandler, final Account account) {
        super();
        this.this$0 = manageBrandingHandler;
        this.owner = account.getLogin();
    }
    
    @Override
    public boolean evaluate(final WebTheme webTheme) {
        return this.owner.equals(webTheme.getOwner());
    }
}
