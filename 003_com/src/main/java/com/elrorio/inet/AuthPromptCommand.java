package com.elrorio.inet;

import com.elrorio.util.io.BytesIo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class AuthPromptCommand extends ResponseTask {
	public static final String COMMAND_NAME = decodeString(decodeChars(""));

	private static final String CHARSET = decodeString(decodeChars(""));

	public AuthPromptCommand() {
	}

	public AuthPromptCommand(AuthPromptCommand source) {
		super(source);
	}

	@Override
	public Object clone() {
		return new AuthPromptCommand(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		reader.register(60, LanguagePrompt.class);
	}

	@Override
	protected void execute() throws Exception {
		ProtocolMessage request = buildRequest();
		reader.send(request);
		ProtocolMessage response = readResponse();
		checkResponse(response);
	}

	@Override
	protected void checkResponse(ProtocolMessage response)
			throws ResponseException {
		if (response instanceof LanguagePrompt) {
			String promt = ((LanguagePrompt) response).getPromt();
			throw new ClientDefaults(promt);
		}
		super.checkResponse(response);
	}

	private ProtocolMessage buildRequest() throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		BooleanValue.FALSE.write(buffer);
		BytesIo.writeBytes(connection.getPassword().getBytes(CHARSET), buffer);
		return new AuthRequest(connection.getUsername(), host,
				COMMAND_NAME, buffer.toByteArray());
	}
	private static char[] decodeChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x3c;
		}
		return chars;
	}
	private static String decodeString(char chars[]) {
		for (int i = 0, n = chars.length; i < n; i++) {
			char c = chars[i];
			int b;
			switch (i % 5) {
			case 0:
				b = 52;
				break;
			case 1:
				b = 77;
				break;
			case 2:
				b = 96;
				break;
			case 3:
				b = 106;
				break;
			default:
				b = 60;
			}
			chars[i] = (char) (c ^ b);
		}
		return new String(chars).intern();
	}
}
