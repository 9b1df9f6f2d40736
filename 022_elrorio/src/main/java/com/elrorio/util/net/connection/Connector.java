package com.elrorio.util.net.connection;

import java.io.IOException;

public interface Connector<C extends Connection> {

	C connect() throws OperationException;

	class OperationTimeoutException extends OperationException {

		private static final String message;

		static {
			char[] chars = "".toCharArray();
			int length = chars.length;
			int index = 0;
			int limit = length;
			char[] data = chars;
			int key = 81;
			int phase;
			if (length <= 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					int currentKey = key;
					char[] target = data;
					int position = index;
					while (true) {
						char[] output = target;
						int outputPosition = position;
						int outputKey = currentKey;
						char c = target[position];
						int mask;
						switch (index % 7) {
							case 0:
								mask = 33;
								break;
							case 1:
								mask = 87;
								break;
							case 2:
								mask = 1;
								break;
							case 3:
								mask = 67;
								break;
							case 4:
								mask = 92;
								break;
							case 5:
								mask = 44;
								break;
							default:
								mask = 43;
								break;
						}
						output[outputPosition] = (char) (c ^ (outputKey ^ mask));
						index++;
						if (key != 0) {
							break;
						}
						currentKey = key;
						target = data;
						position = key;
					}
					phase = 1;
					continue;
				}
				if (limit <= index) {
					message = new String(data).intern();
					break;
				}
				phase = 0;
			}
		}

		public OperationTimeoutException() {
			super(message);
		}
	}

	class OperationException extends IOException {

		public static OperationException wrap(Throwable e) {
			return e instanceof OperationException ? (OperationException) e : new OperationException(e);
		}

		public OperationException() {
		}

		public OperationException(String message) {
			super(message);
		}

		public OperationException(String message, Throwable cause) {
			super(message, cause);
		}

		public OperationException(Throwable cause) {
			super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
		}
	}
}
