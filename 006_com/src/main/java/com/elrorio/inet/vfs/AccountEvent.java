/*
 * Carries an account together with the virtual file it concerns to an AccountEventHandler; accept
 * hands the event to the handler and then returns false whatever the handler did. Construction
 * rejects a null account or subject, and it reads the static parameter sets kept by
 * AccountTargetEvent. When those sets are null, it installs a new four-slot flag array on
 * Parameters.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;

public class AccountEvent implements ConsumableEvent<AccountEventHandler>
{
	// constructs an event that operates on the given account
	public AccountEvent(Account account, VirtualFile subject)
	{
		Parameters[] parameterSets = AccountTargetEvent.getParameterSets();
		
		Assert.notNull(account);
		Parameters[] parametersCopy = parameterSets;
		
		this.account = account;
		
		Assert.notNull(subject);
		this.subject = subject;
		
		if (parametersCopy == null)
		{
			Parameters.setFlags(new int[4]);
		}
	}

	@Override
	public boolean accept(AccountEventHandler handler, EventContext context) throws
			EventException
	{
		handler.handle(this, context);
		return false;
	}

	@Override
	public void onNotHandled() throws EventException {}

	public Account getAccount()
	{
		return account;
	}

	public VirtualFile getSubject()
	{
		return subject;
	}

	private final Account account;
	private final VirtualFile subject;
}
