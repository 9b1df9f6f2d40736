package com.elrorio.inet.ssh.impl.v2.common;

import com.elrorio.inet.protocol.AbstractSessionEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.Hash;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * This event is fired after key exchange is successfully finished.
 */
public class KeyExchangeFinishedEvent extends AbstractSessionEvent {

	private final byte[] sharedSecret;
	private final byte[] exchangeHash;
	private final Hash hash;

	/**
	 * @param session session in which key exchange finish was detected
	 * @param sharedSecret
	 * @param exchangeHash
	 * @throws IllegalArgumentException if $sharedSecret$ is null;
	 * @throws IllegalArgumentException if $exchangeHash$ is null;
	 * @throws IllegalArgumentException if $hash$ is null;
	 */
	public KeyExchangeFinishedEvent(Session session, byte[] sharedSecret, byte[] exchangeHash, Hash hash) {
		super(session);
		Assert.notNull(sharedSecret);
		this.sharedSecret = sharedSecret;
		Assert.notNull(exchangeHash);
		this.exchangeHash = exchangeHash;
		Assert.notNull(hash);
		this.hash = hash;
	}

	public byte[] getSharedSecret() {
		return sharedSecret;
	}

	public byte[] getExchangeHash() {
		return exchangeHash;
	}

	public Hash getHash() {
		return hash;
	}

	/**
	 * @throws ClassCastException if <code>handler</code> is not assignable from {@link KeyExchangeFinishedEvent.Handler}
	 */
	protected void accept(EventHandler handler) {
		((Handler)handler).handle(this);
	}

	/**
	 * Interface which must be implemented by all handlers suitable for processing events of this type.
	 */
	public interface Handler extends EventHandler {

		/**
		 * Handles events of this type.
		 * @param event event to handle
		 */
		void handle(KeyExchangeFinishedEvent event);

	}

}
