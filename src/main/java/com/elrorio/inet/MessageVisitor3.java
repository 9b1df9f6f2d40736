package com.elrorio.inet;

import com.elrorio.MessageWriter;

public 			interface	MessageVisitor3

				extends		BaseVisitor
{
	  
					void	visit(NamedRequest request, MessageWriter<Message2> out);
}
