package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.TaggedProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetWebConfigurationMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 12;
    }

    public Class getMessageClass() {
        return SetWebConfigurationMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream output) throws IOException {
        SetWebConfigurationMsg setWebConfigurationMsg = (SetWebConfigurationMsg)msg;
        XmlObjectAssembler.store(setWebConfigurationMsg.getConfiguration(), output);
        XmlObjectAssembler.store(setWebConfigurationMsg.getResources(), output);
        BytesIo.writeBytes(setWebConfigurationMsg.getLogoData(), output);
    }

    public ManagerMsg restore(Session session, long msgId, InputStream input) throws IOException {
        WebConfiguration configuration = (WebConfiguration) XmlObjectAssembler.restore(input);
        TaggedProperties[] resources = (TaggedProperties[]) XmlObjectAssembler.restore(input);
        byte[] logoData = BytesIo.readBytes(input);
        return new SetWebConfigurationMsg(session, msgId, configuration, resources, logoData);
    }
}
