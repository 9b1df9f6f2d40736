package com.elrorio.concurrent;

import com.elrorio.connection.ConnectionException;
import com.elrorio.event.ConnectionCheckedEvent;

/** Monitors the connection for dead connections and reconnects them. */
public class ConnectionMonitor extends CancellableThread {

	// Attributes
	  TransferThread client = null;
	  public static int timeout;
	  private int pollCount = ConnectionMonitor.timeout / ConnectionMonitor.pollInterval;
	  private static final String[] messages;

	// Construction
	  public ConnectionMonitor(TransferThread client) {
	    super(client.getThreadGroup(), messages[0] + client.index);
	    this.client = client;
	  }


	@Override
	public void run() {
		boolean flag = CancellableThread.isTraceEnabled();

		monitor:
		while (true) {
			if (this.client == null) {
				return;
			}
			boolean alive = this.client.isAlive();

			while (alive) {
				try {
					this.checkCancelled();
					int count = 0;

					// wait one timeout period, checking for cancellation after each poll
					while (true) {
						if (count < this.pollCount) {
							sleep(pollInterval);
							this.checkCancelled();
							count++;
							if (flag) {
								break;
							}
							continue;
						}
						// from here on the counter holds the reconnect attempt number
						count = 1;
						break;
					}

					boolean isConnected = false;

					while (true) {
						if (!isConnected) {
							try {
								isConnected = this.client.connection.isConnected();
								alive = isConnected;
								if (!flag) {
									if (!alive) {
										this.client.connection.connect();
									}
									continue;
								}
								break;
							} catch (Exception e) {
								retry: {
									if (count >= this.client.maxRetries) {
										ConnectionException failure = new ConnectionException(messages[1] + count);
										this.getThreadGroup().uncaughtException(this, failure);
										if (!flag) {
											break retry;
										}
									}
									count++;
								}

								if (!flag) {
									continue;
								}
							}
						}

						this.client.listener.fireEvent(new ConnectionCheckedEvent(this.client.index));
						continue monitor;
					}
				} catch (Throwable e) {
					if (flag) {
						break;
					}
					continue monitor;
				}
			}

			return;
		}
	}

  @Override
  public void interrupt() {
    super.interrupt();
  }


	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\f';
		int offset = -1;

		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 11;
						break;
					case 1:
						key = 122;
						break;
					case 2:
						key = 119;
						break;
					case 3:
						key = 39;
						break;
					case 4:
						key = 1;
						break;
					case 5:
						key = 56;
						break;
					default:
						key = 60;
						break;
				}
				chars[index] = (char) (chars[index] ^ (31 ^ key));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			break;
		}

		messages = decoded;
		timeout = 60000;
	}
}
