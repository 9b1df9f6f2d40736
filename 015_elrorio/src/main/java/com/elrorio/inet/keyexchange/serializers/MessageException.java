package com.elrorio.inet.keyexchange.serializers;

import com.elrorio.inet.keyexchange.serializers.Session;

class MessageException extends Exception {

	private MessageException() {

	}

	MessageException(Session session) {
		this();
	}
}
