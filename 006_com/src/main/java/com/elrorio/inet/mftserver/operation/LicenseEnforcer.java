package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.ConnectionLimitException;
import com.elrorio.inet.ConnectionRequestEvent;
import com.elrorio.inet.ConnectionRequestListener;
import com.elrorio.inet.mft.AccountLimitException;
import com.elrorio.inet.mft.ApiAccessEvent;
import com.elrorio.inet.mft.ApiAccessEventListener;
import com.elrorio.inet.mft.EmptyEvent;
import com.elrorio.inet.mft.EmptyEventListener;
import com.elrorio.inet.mft.LicenseInfoQuery;
import com.elrorio.inet.mft.LicenseInfoQueryListener;
import com.elrorio.inet.mft.LicenseUserCountEvent;
import com.elrorio.inet.mft.LicenseUserCountEventListener;
import com.elrorio.inet.mft.NoOpEvent;
import com.elrorio.inet.mft.NoOpEventListener;
import com.elrorio.inet.mft.SearchEvent2;
import com.elrorio.inet.mft.SearchEvent2Listener;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.util.EventSubscriber;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.WrappedException;
import com.elrorio.util.service.AbstractService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class LicenseEnforcer extends AbstractService<EventContext>
		implements LicenseInfoQueryListener, SearchEvent2Listener, NoOpEventListener, EmptyEventListener,
		ApiAccessEventListener, LicenseUserCountEventListener, ConnectionRequestListener,
		DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler, UserConnectEvent.Handler, UserDisconnectEvent.Handler {

	private final LicenseStore provider;
	private final Map<String, AtomicInteger> connectionCounts;

	public LicenseEnforcer(LicenseStore provider) {
		Parameters.assertNotNull(provider);
		this.provider = provider;
		connectionCounts = new HashMap<String, AtomicInteger>();
	}

	@Override
	public void applySummary(LicenseInfoQuery query, EventContext context) {
		LicenseSummary summary = getSummary();
		query.setSummary(summary, summary.clientKeysAllowed, summary.accountQuotaAllowed);
	}

	@Override
	public void checkFeature(SearchEvent2 event, EventContext context) throws EventException {
		try {
			if (!getLicense().allowsClustering()) {
				throw new com.elrorio.util.EventException(event, messages[5]);
			}
		} catch (EventException e) {
			throw wrap(e);
		}
	}

	@Override
	public void visit(NoOpEvent event, EventContext context) throws EventException {
		try {
			if (!getLicense().allowsReporting()) {
				throw new EventException(event, messages[4]);
			}
		} catch (EventException e) {
			throw wrap(e);
		}
	}

	@Override
	public void visit(EmptyEvent event, EventContext context) throws EventException {
		try {
			if (!getLicense().allowsScripting()) {
				throw new EventException(event, messages[2]);
			}
		} catch (EventException e) {
			throw wrap(e);
		}
	}

	@Override
	public void checkAccess(ApiAccessEvent event, EventContext context) throws EventException {
		try {
			if (!getLicense().allowsApi()) {
				throw new EventException(event, messages[1]);
			}
		} catch (EventException e) {
			throw wrap(e);
		}
	}

	@Override
	public synchronized void checkAccountLimit(LicenseUserCountEvent event, EventContext context) throws EventException {
		if (!getLicense().allowsBandwidth(event.getUserCount())) {
			LicenseSummary summary = getSummary();
			throw new AccountLimitException(event, String.format(messages[0], summary.type, summary.maxAccounts));
		}
	}

	@Override
	public synchronized void handle(ConnectionRequestEvent event, EventContext context) throws EventException {
		// the unreachable throw keeps the catch clause legal
		try {
			if (false) {
				throw (EventException) null;
			}
			if (!event.limited)
				return;
		} catch (EventException e) {
			throw wrap(e);
		}
		String hostname = event.remoteAddress;

		// the unreachable throw keeps the catch clause legal
		try {
			if (false) {
				throw (EventException) null;
			}
			if (connectionCounts.containsKey(hostname)) {
				return;
			}
		} catch (EventException e) {
			throw wrap(e);
		}
		if (!getLicense().allowsTransferBytes(connectionCounts.size())) {
			LicenseSummary summary = getSummary();
			throw new ConnectionLimitException(event, String.format(messages[3], summary.type, summary.maxConnections));
		}
	}

	@Override
	public void handle(DomainAvailableEvent event, EventContext context) {
		EventContext domain = event.domain();
		domain.attach((EventSubscriber) this, ConnectionRequestEvent.class);
		domain.attach((EventHandler) this, UserConnectEvent.class);
		domain.attach((EventHandler) this, UserDisconnectEvent.class);
	}

	@Override
	public void handle(DomainNotAvailableEvent event, EventContext context) {
		EventContext domain = event.domain();
		domain.detach((EventSubscriber) this, ConnectionRequestEvent.class);
		domain.detach((EventHandler) this, UserConnectEvent.class);
		domain.detach((EventHandler) this, UserDisconnectEvent.class);
	}

	@Override
	public synchronized void handle(UserConnectEvent event, EventContext context) {
		String hostname = event.connection().getRemoteAddress();
		AtomicInteger r = connectionCounts.get(hostname);
		if (r == null) {
			r = new AtomicInteger(0);
			connectionCounts.put(hostname, r);
		}
		r.incrementAndGet();
	}

	@Override
	public synchronized void handle(UserDisconnectEvent event, EventContext context) {
		String hostname = event.connection().getRemoteAddress();
		AtomicInteger count = connectionCounts.get(hostname);
		if (count != null) {
			if (count.decrementAndGet() == 0) {
				connectionCounts.remove(hostname);
			}
		}
	}

	@Override
	protected void actualStart() throws Exception {
		connectionCounts.clear();
		attachListeners();
	}

	@Override
	protected void actualStop() {
		detachListeners();
		connectionCounts.clear();
	}

	private void attachListeners() {
		listener.attach((EventSubscriber) this, LicenseInfoQuery.class);
		listener.attach((EventSubscriber) this, SearchEvent2.class);
		listener.attach((EventSubscriber) this, NoOpEvent.class);
		listener.attach((EventSubscriber) this, EmptyEvent.class);
		listener.attach((EventSubscriber) this, ApiAccessEvent.class);
		listener.attach((EventSubscriber) this, LicenseUserCountEvent.class);
		listener.attach((EventHandler) this, DomainAvailableEvent.class);
		listener.attach((EventHandler) this, DomainNotAvailableEvent.class);
	}

	private void detachListeners() {
		listener.detach((EventSubscriber) this, LicenseInfoQuery.class);
		listener.detach((EventSubscriber) this, SearchEvent2.class);
		listener.detach((EventSubscriber) this, NoOpEvent.class);
		listener.detach((EventSubscriber) this, EmptyEvent.class);
		listener.detach((EventSubscriber) this, ApiAccessEvent.class);
		listener.detach((EventSubscriber) this, LicenseUserCountEvent.class);
		listener.detach((EventHandler) this, DomainAvailableEvent.class);
		listener.detach((EventHandler) this, DomainNotAvailableEvent.class);
	}

	private LicenseDetails getLicense() {
		try {
			return provider.getLicense();
		} catch (WrappedException e) {
			return null;
		}
	}

	private LicenseSummary getSummary() {
		try {
			return provider.getSummary();
		} catch (WrappedException e) {
			return null;
		}
	}

	private static EventException wrap(EventException s) {
		return s;
	}

	private static final String[] messages;

	// decodes the packed messages, stored in two parts with different keys
	static {
		int[] masks = {69, 73, 45, 21, 38, 16, 35};
		String[] decoded = new String[6];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = ')';
		int offset = -1;
		int key = 105;
		boolean secondPart = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				chars[pos] ^= key ^ masks[pos % 7];
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			packed = "";
			packedLength = ""
					.length();
			chunkLength = '\u001e';
			offset = -1;
			key = 43;
		}
		messages = decoded;
	}
}
