package com.elrorio.inet;

public interface UlHandler extends PacketVisitor2 
{
	
	void handle(ByteDataMessage message);

}
