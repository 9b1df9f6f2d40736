package com.elrorio.transfer;

import com.elrorio.event.ConnectionEvent;

public class ConnectionMonitor extends InterruptibleThread {
		

	TransferWorker worker = null;

	public ConnectionMonitor(TransferWorker worker) {
		super(worker.getThreadGroup(), messages[0] + worker.index);
		this.worker = worker;
	}
	@Override
	public void run() {
		String tag = InterruptibleThread.getTag();

		outer:
		while (true) {
			if (worker == null) { return; }
			boolean alive = worker.isAlive();
			while (alive) {
				try {
					checkInterrupted();
// give it some separation between the connection status checks      
					// the same counter then counts the connection attempts, starting at 1
					int checks = 0;
					while (true) {
						if (checks >= checksPerInterval) { checks = 1; break; }
						sleep(limit);       
						checkInterrupted();
						checks++;
						if (tag == null) { break; }
					}
					boolean connected = false;
					while (true) {
						if (!connected) {
							try {
								connected = worker.transfer.isConnected();
								alive = connected;
								if (tag != null) {
									if (!connected) { worker.transfer.connect(); }
									continue;
								}
								break;
							}
							catch(Exception exc) {
								if (checks >= worker.retryLimit) {
									TransferException te = new TransferException(messages[1] + checks);
									getThreadGroup().uncaughtException(this, te);
									if (tag == null) { checks++; }
								} else { checks++; }
								if (tag != null) { continue; }
							}
						}
						worker.listener.handleEvent(new ConnectionEvent(worker.index));	
						continue outer;
					}
				}
				catch (Throwable exc) {
					if (tag == null) { break; }
					continue outer;
				}
			}
			return;
		}
	}
	@Override
	public void interrupt() {
		super.interrupt();
	}

	public static int intervalMillis = 60000;
private int checksPerInterval=intervalMillis/limit;
	
	private static final String[] messages;

	static {
		String[] values = new String[2];
		int count = 0;
		String data = "";
		int length = data.length();
		int chunk = 12;
		int pos = 0;
		while (true) {
			values[count++] = decode(data.substring(pos, pos + chunk).toCharArray());
			pos += chunk;
			if (pos >= length) { break; }
			chunk = data.charAt(pos);
			pos++;
		}
		messages = values;
	}

	private static String decode(char[] chars) {
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0: mask = 87; break;
				case 1: mask = 120; break;
				case 2: mask = 53; break;
				case 3: mask = 82; break;
				case 4: mask = 46; break;
				case 5: mask = 122; break;
				default: mask = 91; break;
			}
			chars[i] = (char) (chars[i] ^ (113 ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

}
