/*
 * Keeps per-session transport state in the session's option map under fixed string keys, through
 * static getters and setters: the local and remote KEXINIT message bytes, the session id, and
 * separate incoming and outgoing message-id counters. The getters return null until the matching
 * setter has run, except the two id getters, which create their counter on first use.
 */
package com.elrorio.inet.ssh.impl.v2.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SessionOptions;
import com.elrorio.util.Sequence;

/**
 * This class should be used for accessing session options defined in SSH transport layer protocol.
 */
public class TransportOptions extends SessionOptions {

	private static final String LOCAL_KEXINIT_MESSAGE = "kex.init.message.local.bytes";
	private static final String REMOTE_KEXINIT_MESSAGE = "kex.init.message.remote.bytes";
	private static final String SESSION_ID = "session.id";
	private static final String INCOMING_ID_SEQUENCE = "id.sequence.incoming";
	private static final String OUTGOING_ID_SEQUENCE = "id.sequence.outgoing";

	public static byte[] getLocalKexinitMessage(Session session) {
		return (byte[]) session.getOption(LOCAL_KEXINIT_MESSAGE);
	}

	public static void setLocalKexinitMessage(Session session, byte[] message) {
		session.setOption(LOCAL_KEXINIT_MESSAGE, message);
	}

	public static byte[] getRemoteKexinitMessage(Session session) {
		return (byte[]) session.getOption(REMOTE_KEXINIT_MESSAGE);
	}

	public static void setRemoteKexinitMessage(Session session, byte[] message) {
		session.setOption(REMOTE_KEXINIT_MESSAGE, message);
	}

	public static byte[] getSessionId(Session session) {
		return (byte[]) session.getOption(SESSION_ID);
	}

	public static void setSessionId(Session session, byte[] id) {
		session.setOption(SESSION_ID, id);
	}

	public static long getIncomingMessageId(Session session) {
		Sequence sequence = (Sequence) session.getOption(INCOMING_ID_SEQUENCE);
		if (sequence == null) {
			// The counter is created on first request and stored back in the session, so later
			// calls continue the same count. Its upper bound keeps each id within int range, which
			// callers rely on when they cast the id to int.
			sequence = new Sequence(0L, 0x7fffffffL);
			session.setOption(INCOMING_ID_SEQUENCE, sequence);
		}
		return sequence.nextValue();
	}

	public static long getOutgoingMessageId(Session session) {
		Sequence sequence = (Sequence) session.getOption(OUTGOING_ID_SEQUENCE);
		if (sequence == null) {
			// Outgoing ids use their own counter, independent of incoming ids.
			sequence = new Sequence(0L, 0x7fffffffL);
			session.setOption(OUTGOING_ID_SEQUENCE, sequence);
		}
		return sequence.nextValue();
	}

	protected TransportOptions() {
		
	}

}
