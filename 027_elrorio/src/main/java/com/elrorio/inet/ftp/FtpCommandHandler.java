package com.elrorio.inet.ftp;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.EventBinder;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.Codec2;
import com.elrorio.util.event.EventContext;

import java.util.HashMap;
import java.util.Map;

public class FtpCommandHandler extends HandlerBase implements 
		     EventBinder, SessionCommandHandler, ParameterCommandHandler, UpperArgCommandHandler, 
		     CredentialEncoder, EventSource {

	protected static final String userKey;
	protected static final String hostKey;
	protected static final String portKey;
	protected static final Codec2[] codecs;
	protected final Map commands;
	private static final String[] strings;
	
	public FtpCommandHandler() {
		commands = new HashMap();
		registerCommands();
	}

	public void handle(ContextBinding contextBinding) {
		FtpSession bus = contextBinding.getSession();
		clearAttributes(bus);
		bindCodecs(bus);
		bindEvents(bus);
	}

	public void dispatchCommand(ConfigConstants dispatchEvent) {
		EventContext context = dispatchEvent.getContext();
		String user = (String) context.getAttribute(userKey);
		String host = (String) context.getAttribute(hostKey);
		String port = (String) context.getAttribute(portKey);
		String hash = user + host + port;
		TransferMode2 command = (TransferMode2) commands.get(hash);
		if (command != null)
			dispatchEvent.setTransfer(command);
	}

	public void handleUser(ArgumentCommand argCommand) {
		FtpSession bus = argCommand.getSession();
		try {
			requireContext(bus);
			runPostProcess(bus);
			String user = argCommand.getArgument();
			if (isRegistered(user, (String) bus.getAttribute(hostKey), (String) bus.getAttribute(portKey))) {
				bus.setAttribute(userKey, user);
				sendMessageById(bus, 200);
			} else
				sendMessageById(bus, 504);
		} catch (NotLoggedInException e) {
			sendMessageById(bus, 530);
			return;
		} finally {
			argCommand.setHandled();
		}
	}

	public void handleHost(UpperArgCommand2 msg) {
		FtpSession bus = msg.getSession();
		try {
			requireContext(bus);
			runPostProcess(bus);
			String user = (String) bus.getAttribute(userKey);
			String host = msg.getUpperCased();
			if (isRegistered(user, host, (String) bus.getAttribute(portKey))) {
				bus.setAttribute(hostKey, host);
				sendMessageById(bus, 200);
			} else
				sendMessageById(bus, 504);
		} catch (NotLoggedInException e) {
			sendMessageById(bus, 530);
			return;
		} finally {
			msg.setHandled();
		}
	}

	public void handlePort(CaseFoldedArgCommand msg) {
		FtpSession bus = msg.getSession();
		try {
			requireContext(bus);
			runPostProcess(bus);
			String user = (String) bus.getAttribute(userKey);
			String host = (String) bus.getAttribute(hostKey);
			String port = msg.getUpperCaseArgument();
			if (isRegistered(user, host, port)) {
				bus.setAttribute(portKey, port);
				sendMessageById(bus, 200);
			} else
				sendMessageById(bus, 504);
		} catch (NotLoggedInException e) {
			sendMessageById(bus, 530);
			return;
		} finally {
			msg.setHandled();
		}
	}

	public void handleQuit(NoArgumentMessage msg) {
		FtpSession bus = msg.getSession();
		clearAttributes(bus);
	}

	protected void registerCommands() {
		commands.put(strings[4], new AsciiTransferCodec());
		commands.put(strings[2], new AsciiTransferCodec(true));
		commands.put(strings[6], new BinaryTransfer());
		commands.put(strings[1], new BinaryTransfer(true));
		commands.put(strings[7], new ByteStuffingTransfer());
		commands.put(strings[5], new ByteStuffingTransfer(true));
		commands.put(strings[3], new TelnetStreamCodec());
		commands.put(strings[0], new TelnetStreamCodec(true));
	}

	protected void bindCodecs(FtpSession source) {
		addBatch(source, codecs);
	}

	protected void bindEvents(FtpSession source) {
		source.bind(ConfigConstants.class, this);
		source.bind(ArgumentCommand.class, this);
		source.bind(UpperArgCommand2.class, this);
		source.bind(CaseFoldedArgCommand.class, this);
		source.bind(NoArgumentMessage.class, this);
	}

	protected void clearAttributes(FtpSession source) {
		source.setAttribute(userKey, "");
		source.setAttribute(hostKey, "");
		source.setAttribute(portKey, "");
	}

	protected void requireContext(FtpSession source)
			throws NotLoggedInException {
		requireAccount((EventContext) source);
	}

	protected boolean isRegistered(String user, String host, String port) {
		String hash = user + host + port;
		Object obj = commands.get(hash);
		return obj != null;
	}

	private static char[] decodeChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x4F;
		return chars;
	}

	// XOR-decodes the characters with a repeating five-value key
	private static String decodeString(char[] chars) {
		int i = chars.length;
		for (int j = 0; i > j; j++) {
			int k = j;
			char c = chars[k];
			int maskKey;
			switch (j % 5) {
				case 0 :
				maskKey = 65; // 'A'
				break;

				case 1 :
				maskKey = 112; // 'p'
				break;

				case 2 :
				maskKey = 66; // 'B'
				break;

				case 3 :
				maskKey = 25; // '\031'
				break;

				default :
				maskKey = 79; // 'O'
				break;
			}
			chars[k] = (char) (c ^ maskKey);
		}

		return (new String(chars)).intern();
	}

	static {
		String astring[] = new String[8];
		astring[0] = decodeString(decodeChars(""));
		astring[1] = decodeString(decodeChars(""));
		astring[2] = decodeString(decodeChars(""));
		astring[3] = decodeString(decodeChars(""));
		astring[4] = decodeString(decodeChars(""));
		astring[5] = decodeString(decodeChars(""));
		astring[6] = decodeString(decodeChars(""));
		astring[7] = decodeString(decodeChars(""));
		strings = astring;
		codecs = (new Codec2[]{
		    new PathCodec(), new ArgumentCodec(), new TwoFieldCodec()
		});
		portKey = decodeString(decodeChars(""));
		userKey = decodeString(decodeChars(""));
		hostKey = decodeString(decodeChars(""));
	}
}
