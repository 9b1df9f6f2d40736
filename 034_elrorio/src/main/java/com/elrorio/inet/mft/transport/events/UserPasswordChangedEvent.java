package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class UserPasswordChangedEvent extends AbstractDomainEvent {

	private final Account account;
	private final String password;

	public UserPasswordChangedEvent(Domain context, Account account, String password) {

		super (context);
		
		Assert.notNull(account);
		this.account = account;

		Assert.notNull(password);
		this.password = password;
	}
	
	public String getUsername() {
		return account != null ? account.getLogin() : "";
    }
    
    public String getUsernameEmail() {
    	return account != null ? account.getEmailAddress() : "";
    }
    
    public String getUsernameName() {
    	return account != null ? account.getUsername() : "";
    }

	public String getPassword() {
		return password;
	}

	@Override
	protected void accept(EventHandler handler) {
		((UserPasswordChangedEvent$Handler)handler).handle(this);
	}
	
}
