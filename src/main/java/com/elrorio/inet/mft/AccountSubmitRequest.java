package com.elrorio.inet.mft;

import com.elrorio.inet.mft.transport.web.storage.http.handlers.email.EmailFileDescriptor;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

import java.util.Collections;
import java.util.List;

public class AccountSubmitRequest implements Request<AccountRequestHandler> {

	
	private final Account account;
	private final List<EmailFileDescriptor> files;
	private final String directory;
	private final String label;
	private final Integer limit;
	private final char[] password;
	private String subject;
	
	public AccountSubmitRequest(Account account, List<EmailFileDescriptor> files, String directory, char[] password) {
			this(account, files, directory, null, null, password);
	}
	
	public AccountSubmitRequest(Account account, List<EmailFileDescriptor> files, String directory, String label, Integer limit, char[] password) {
		Assert.notNull(account);
		this.account = account;
		this.files = Collections.unmodifiableList(files);
		this.directory = directory;
		this.label = label;
		this.limit = limit;
		this.password = password;
	}

	public boolean accept(AccountRequestHandler handler, EventContext context) throws RequestException {
		return handler.handleAccountRequest(this, context);
	}

	public void onNotHandled() throws RequestException {
		throw new Request.RequestNotHandledException(this);
	}

	public Account getAccount() {
		return account;
	}

	public List<EmailFileDescriptor> getFiles() {
		return files;
	}

	public String getDirectory() {
		return directory;
	}

	public String getLabel() {
		return label;
	}

	public Integer getLimit() {
		return limit;
	}
	
	public char[] getPassword() {
		return password;
	}
	
	public String getSubject() {
		return subject;
	}
	
	public void setSubject(String subject) {
		Assert.isValidString(subject);
		this.subject = subject;
	}

}
