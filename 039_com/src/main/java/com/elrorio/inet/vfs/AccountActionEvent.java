/*
 * Carries a non-null account and target file to a DomainManager, which receives the event through
 * accept; beside it sits a static integer state with static accessors.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.AuthenticationFailedException;
import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;
import com.elrorio.util.Request2;

public class AccountActionEvent implements Request2<DomainManager> {

    private final Account account;
    private final VirtualFile target;

    public AccountActionEvent(Account account, VirtualFile target) {
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(target);
        this.target = target;
    }

    /**
     * Hands this event and its context to the handler, then returns false whatever the handler
     * did.
     */
    @Override
    public boolean accept(DomainManager handler, EventContext ctx) throws AuthenticationFailedException {
        handler.handle(this, ctx);
        return false;
    }

    @Override
    public void onNotHandled() throws AuthenticationFailedException {    
        
    }
  
    public Account getAccount() {
        return account;
    }

    public VirtualFile getTarget() {
        return target;
    }

    public static void setState(int state) {
        AccountActionEvent.state = state;
    }

    public static int getState() {
        return state;
    }

    public static int probeState() {
        return ((getState() == 0) ? 71 : 0);
    }

    static {
        // At class load state still holds its default 0, so probeState yields 71 and setState(46)
        // is skipped.
        if (probeState() == 0)
            setState(46);
    }

    private static int state;
}
