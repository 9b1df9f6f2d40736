package com.elrorio.inet;

public class ServerReplyException extends ServiceFailureException {
	private static final long serialVersionUID = -8934967387907710858L;
	public final int code;
	public final String description;

	public static ServerReplyException fromStatusReply(StatusReply reply) {
		return new ServerReplyException(reply.code, reply.description);
	}
	
	public static ServerReplyException fromVersionedReply(VersionedReply reply) {
		return new ServerReplyException(reply.code, reply.description);
	}
	
	public static ServerReplyException fromErrorReply(ErrorReply reply) {
		return new ServerReplyException(reply.code, reply.description);
	}
	
	public ServerReplyException(int code, String description) {
		super();
		this.code = code;
		this.description = description;
	}
}
