package com.elrorio.inet;

public interface WhHandler extends BaseListener 
{
	
	void handle(TimedMessage message);

}
