package com.elrorio.inet;

public interface MessageListener
extends Tagged
{
	void            handle(
    		TimeoutEvent        msg);
}
