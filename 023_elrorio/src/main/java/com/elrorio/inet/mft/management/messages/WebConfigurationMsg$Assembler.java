package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.StreamIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.TaggedProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WebConfigurationMsg$Assembler implements ManagerMsgAssembler {
	public int getMessageType() {
		return 11;
	}

	public Class getMessageClass() {
		return WebConfigurationMsg.class;
	}

	public void store(ManagerMsg msg, OutputStream stream) throws IOException {
		WebConfigurationMsg message = (WebConfigurationMsg) msg;
		XmlObjectAssembler.store(message.getConfiguration(), stream);
		XmlObjectAssembler.store(message.getDefaultCiphers(), stream);
		XmlObjectAssembler.store(message.getLoginResources(), stream);
		StreamIo.writeBytes(message.getLogo(), stream);
	}

	public ManagerMsg restore(Session connection, long id, InputStream stream) throws IOException {
	  return new WebConfigurationMsg(
	      connection, 
	      id, 
	      (WebConfiguration) XmlObjectAssembler.restore(stream), 
	      (String[]) (String[]) XmlObjectAssembler.restore(stream), 
	      (TaggedProperties[]) (TaggedProperties[]) XmlObjectAssembler.restore(stream), 
	      StreamIo.readBytes(stream));
		
	}
}
