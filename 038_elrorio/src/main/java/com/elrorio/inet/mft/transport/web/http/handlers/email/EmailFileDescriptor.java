package com.elrorio.inet.mft.transport.web.http.handlers.email;

import com.elrorio.util.Assert;
import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;

import java.util.Date;

public class EmailFileDescriptor {

	private String id;
	private String scheme;
	private String login;
	private String password;
	private String path;
	private String recipient;

	private Date expirationDate;
	private long size;

	static {
		if (isInitialized()) {
			setInitialized(true);
		}
	}

	public EmailFileDescriptor() {}

	public EmailFileDescriptor(final String id) {
		setId(id);
	}

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		Assert.isValidString(id);

		this.id = id;
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(final String scheme) {
		Assert.isValidString(scheme);

		this.scheme = scheme;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(final String login) {
		Assert.isValidString(login);

		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(final String password) {
		Assert.notNull(password);

		this.password = password;
	}

	public String getPath() {
		return path;
	}

	public void setPath(final String path) {
		Assert.isValidString(path);

		this.path = path;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(final String recipient) {
		Assert.isValidString(recipient);

		this.recipient = recipient;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(final Date expirationDate) {
		Assert.notNull(expirationDate);

		this.expirationDate = expirationDate;
	}

	public void setSize(final long size) {
		this.size = size;
	}

	public long getSize() {
		return size;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)	{ return true; }

		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		EmailFileDescriptor that = (EmailFileDescriptor) o;

		return id.equals(that.id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	public boolean isExpired() {
		boolean wasInitialized = isInitialized();

		boolean result = Clock.currentTimeMillis() > expirationDate.getTime();

		if (wasInitialized) {
			Parameters.setCounter(Parameters.getCounter() + 1);
		}

		return result;
	}

	public static void setInitialized(boolean initialized) {
		EmailFileDescriptor.initialized = initialized;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static boolean isUninitialized() {
		if (!isInitialized()) {
			return true;
		}
		return false;
	}

	private static boolean initialized;

}
