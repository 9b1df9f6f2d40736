package com.elrorio.ftcl.parse;

public interface ResponseHandler extends Listener {

	public void handle(Response2 response) throws Exception;
}
