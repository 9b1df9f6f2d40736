package com.elrorio.inet;

public interface JlListener 
{
	
	void onClose();
	
	void handle(Route route);

}
