package com.elrorio.ftcl.parse;

public interface RequestHandler extends Listener {

	public void handle(Request2 request) throws Exception;
}
