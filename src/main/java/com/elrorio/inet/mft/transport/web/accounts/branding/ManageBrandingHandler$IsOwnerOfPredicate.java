/*
 * Keeps only the web themes whose owner string equals the login of one account. The login is read
 * once at construction, and the branding handler passes this filter to its domain theme lookup.
 */
package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.UnaryPredicate;

class ManageBrandingHandler$IsOwnerOfPredicate extends UnaryPredicate<WebTheme>
{
    private final String owner;
    final ManageBrandingHandler handler;
    
    public ManageBrandingHandler$IsOwnerOfPredicate(ManageBrandingHandler manageBrandingHandler, final Account account) {
        super();
        this.handler = manageBrandingHandler;
        this.owner = account.getLogin();
    }
    
    @Override
    public boolean evaluate(final WebTheme webTheme) {
        // The comparison is case-sensitive. It is called on the captured login, so a theme with a
        // null owner yields false rather than throwing.
        return this.owner.equals(webTheme.getOwner());
    }
}
