package com.elrorio.inet;

public interface QlHandler extends PacketVisitor2 
{
	
	void handle(RangeMessage2 message);

}
