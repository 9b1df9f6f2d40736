/*
 * Carries an account and the virtual file it targets to an AccountTargetEventHandler, and accept
 * returns false after the handler runs. The class also owns a static, publicly settable Parameters
 * array that AccountEvent reads during construction.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;

public class AccountTargetEvent implements ConsumableEvent<AccountTargetEventHandler>
{
	public AccountTargetEvent(Account account, VirtualFile subject)
	{
		Assert.notNull(account);
		
		Parameters[] parameterSets = getParameterSets();
		
		this.account = account;
		
		Parameters[] parameterSetsCopy = parameterSets;
		
		Assert.notNull(subject);
		this.subject = subject;
		
		// When Parameters has flags, the shared array is replaced by a new three-slot one.
		if (Parameters.getFlags() != null)
		{
			setParameterSets(new Parameters[3]);
		}
	}

	@Override
	public boolean accept(AccountTargetEventHandler handler, EventContext context) throws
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
	
	private static Parameters[] parameterSets;
	static
	{
		// Gives the shared array a one-slot value at class load, so it stays non-null until a
		// setter changes it.
		if (getParameterSets() == null)
		{
			setParameterSets(new Parameters[1]);
		}
	}
	public static void setParameterSets(Parameters[] parameterSets)
	{
		AccountTargetEvent.parameterSets = parameterSets;
	}

	public static Parameters[] getParameterSets()
	{
		return parameterSets;
	}
}
