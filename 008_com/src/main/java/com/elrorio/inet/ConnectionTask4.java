package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.task.AbstractTask;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectionTask4 extends AbstractTask {

	private final ConnectionContext context;
	private final String name;
	private final Logger logger;

	public ConnectionTask4(ConnectionContext context, String name) {
		Assert.notNull(context);
		this.context = context;

		Assert.notNull(name);
		this.name = name;

		logger = Logger.getLogger(strings[0]);
	}

	public ConnectionContext getContext() {
		return context;
	}

	@Override
	public void cancel() {
		synchronized (canceled) {
			if (canceled.isTrue()) {
				return;
			}

			super.cancel();

			context.connect();
		}
	}

	@Override
	protected void onStart() {
		new NamedEvent2(context, name).fire();

		try {
			new HandledEvent(context).dispatch();
		} catch (HandleException e) {
			cancel();
		}
	}

	@Override
	protected void execute() throws Exception {
		while (isRunning()) {
			createOperation().process();
		}
	}

	@Override
	protected void onDone() {
		super.onDone();

		context.connect();
	}

	@Override
	protected void onError(Throwable be) {
		if (isRunning()) {
			logger.log(Level.SEVERE, strings[1], be);
		}
	}

	private boolean isRunning() {
		return canceled.isFalse() && !context.isConnected();
	}

	protected PacketResult createOperation() throws HandleException {
		return new ResultEvent(context).fire().getResult();
	}

	private static final String[] strings = new String[] {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};

	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 0b10) {
			chars[0] ^= 0b10110;
		}

		return chars;
	}

	private static String xorDecode(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			int key;

			switch (i % 5) {
			case 0:
				key = 0b01000100;
				break;
			case 1:
				key = 0b00110011;
				break;
			case 2:
				key = 0b01110000;
				break;
			case 3:
				key = 0b00100110;
				break;
			default:
				key = 0b00010110;
				break;
			}

			chars[i] ^= key;
		}

		return new String(chars).intern();
	}

}
