package com.elrorio.util.net.connection;

import java.io.IOException;

public interface Connector<C extends Connection> {

	C connect() throws OperationException;

	class OperationException extends IOException {

		public static OperationException wrap(Throwable e) {
			return e instanceof OperationException ? (OperationException) e : new OperationException(e);
		}

		public OperationException() {
			super();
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

	class OperationTimeoutException extends OperationException {

		private static final String message;

		static {
			// the message text is stored XOR-masked and unmasked here
			char[] chars = "".toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 7) {
					case 0:
						key = 124;
						break;
					case 1:
						key = 91;
						break;
					case 2:
						key = 43;
						break;
					case 3:
						key = 78;
						break;
					case 4:
						key = 73;
						break;
					case 5:
						key = 110;
						break;
					default:
						key = 108;
						break;
				}
				chars[i] = (char) (chars[i] ^ (63 ^ key));
				i++;
			} while (i < chars.length);
			message = new String(chars).intern();
		}

		public OperationTimeoutException() {
			super(message);
		}
	}
}
