package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

/**
 * Event which runs its handler chain on demand and requires
 * that one of the handlers marks it as handled.
 */
public class HandlerChain extends AbstractHandledEvent 
{
	/**
	 * Creates a new instance of the <code>HandlerChain</code> with the specified
	 * parent context.
	 * 
	 * @param owner The owning context.
	 */
	public HandlerChain(Session owner) 
	{
		super(owner);
	}

	/**
	 * Overrides <code>AbstractHandledEvent</code> setHandled() to make it
	 * visible to external classes.
	 */
	@Override
	public void setHandled() 
	{
		super.setHandled();
	}
	
	/**
	 * Runs the handlers of this event and asserts that it was handled.
	 * 
	 * @return A reference to "this."
	 */
	public HandlerChain process() throws HandleException
	{
		iterateHandlers();
		assertHandled();
		
		return this;
	}

	/**
	 * Accepts the specified <code>EventHandler</code> instance as
	 * a <code>CompletionEventHandler2</code>.
	 * 
	 * @param handler The handler to accept on.
	 */
	@Override
	protected void accept(EventHandler handler) 
	{
		((CompletionEventHandler2) handler).onCompletion(this);
	}
}
