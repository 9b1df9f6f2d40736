package com.elrorio.filetransfer;

import java.util.HashMap;
import java.util.Map;

public class TransferDispatcher implements TransferFactory  {

	private static final ProtocolBinding[]       handlers;
	private final Map<TransferProtocol, ProtocolBinding> protocols = new HashMap<TransferProtocol, ProtocolBinding>();
	private static final String                  unknownProtocolMessage;

	public static TransferDispatcher createDefault() {
		return new TransferDispatcher(handlers);
	}

	public TransferDispatcher(ProtocolBinding... bindings) {
		registerHandlers(bindings);
	}

	public boolean hasProtocol(TransferProtocol protocol) {
		return protocols.containsKey(protocol);
	}

	@Override
	public RemoteSession createClient(TransferOptions transferOptions) throws TransferCreationException {
		return findHandler(transferOptions.getMode()).factory.createClient(transferOptions);
	}

	private void registerHandlers(ProtocolBinding[] bindings) {
		for (ProtocolBinding handler : bindings) {
			protocols.put(handler.protocol, handler);
		}
	}

	private ProtocolBinding findHandler(TransferProtocol protocol) {
		ProtocolBinding handler = protocols.get(protocol);
		if (handler == null) {
			throw new IllegalArgumentException(unknownProtocolMessage + protocol);
		}
		return handler;
	}

	private static char[] decodeChars(String s) {
		char[] charArray = s.toCharArray();
		if (charArray.length < 2) charArray[0] ^= 18;
		return charArray;
	}

	private static String decodeString(char[] cs) {
		for (int i = 0; i < cs.length; i++) cs[i] ^= switch (i % 5) {
			case 0 -> 86;
			case 1 -> 43;
			case 2 -> 107;
			case 3 -> 11;
			default -> 18;
		};
		return new String(cs).intern();
	}

	static {
		unknownProtocolMessage = decodeString(
                decodeChars("")
        );
		handlers = new ProtocolBinding[] {
				new ProtocolBinding(TransferProtocol.FTP, new FtpTransferFactory()),
				new ProtocolBinding(TransferProtocol.FTPS_EXPLICIT, new FtpsTransferFactory()),
				new ProtocolBinding(TransferProtocol.FTPS_IMPLICIT, new FtpsTransferFactory()),
				new ProtocolBinding(TransferProtocol.FTPS_AUTH_SSL, new FtpsTransferFactory()),
				new ProtocolBinding(TransferProtocol.SFTP, new SftpTransferFactory()),
				new ProtocolBinding(TransferProtocol.SCP, new ScpTransferFactory()),
				new ProtocolBinding(TransferProtocol.AFTP, new AftpTransferFactory())
		};
	}
}
