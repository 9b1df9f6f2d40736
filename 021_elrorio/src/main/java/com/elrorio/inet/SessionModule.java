package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;

public class SessionModule extends RequestHandler2 {
	private static final MessageCodec3[] serializers =
			new MessageCodec3[]{
					new SessionCodec(),
					new LongBytesCodec(),
					new KeepAliveCodec()
			};

	private static final String[] strings =
			new String[]{decodeXored(toXoredChars("")),

					decodeXored(toXoredChars(""))};

	@Override
	public void handle(RequestEvent requestEvent) {
		Session request = requestEvent.getRequest();

		request.bind(ByteRangeEvent2.class, this);

		registerAll(request, serializers);
	}

	@Override
	protected void sendAck(Session request, long streamId) {
		new ByteValueCommand
				(request, streamId, 1, "", "").send();
	}

	@Override
	protected void sendError(Session request, long streamId) {
		new ByteValueCommand
				(request, streamId, 4,
						strings[0], strings[1]).send();
	}

	private static char[] toXoredChars(String data) {
		char[] chars = data.toCharArray();

		if (chars.length < 2) {
			chars[0] ^= 97;
		}

		return chars;
	}

	private static String decodeXored(char[] arr) {
		int i = 0, len = arr.length, key;

		for (; i < len; i++) {
			switch (i % 5) {
				case 0:
					key = 124;
					break;
				case 1:
					key = 110;
					break;
				case 2:
					key = 119;
					break;
				case 3:
					key = 87;
					break;
				default:
					key = 97;
			}

			arr[i] ^= key;
		}

		return new String(arr).intern();
	}
}
