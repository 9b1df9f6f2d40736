package com.elrorio.inet;

public class TokenEvent extends DispatchableEvent {
	private String token;
	
	public TokenEvent(Object source, String token) {
		super(source);
		this.token = token;
	}
	
	public String getToken() {
		return token;
	}

	@Override
	public void dispatchTo(ClientEventListener listener) {
		if (listener != null) {
			listener.onReply(this);
		}
	}
}
