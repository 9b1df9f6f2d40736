package com.elrorio.inet;

import com.elrorio.inet.file.FileType;
import com.elrorio.inet.packet.AbstractPacket;

import java.util.Date;

public class ResponseAttributesReader extends ResponseFactory {
  /**
  Creates the request packet, using the secure variant when enabled.
  @return
  Request packet
  */
  @Override
  protected AbstractPacket createTransport() {
    FlaggedEntry entry = new FlaggedEntry();
    entry.setFlagTwo();
    entry.setFlagFour();
    entry.setFlagThree();

    return secure ?
            (AbstractPacket)new SecureSession(connection, entry) :
            (AbstractPacket)new PlainSession(connection, entry);
  }


  /**
  Tests response type.
  @param transport
  Response message
  @return
  <b>true</b> if the message is of the expected type; <b>false</b> otherwise.
  */
  @Override
  protected boolean isAttributesMessage(AbstractPacket transport) {
    return transport.getClass().equals(AttributesMessage.class);
  }


  @Override
  protected void readAttributes(AbstractPacket packet) {
    MessageAttributes attrs = (MessageAttributes)((AttributesMessage)packet).getAttrs();

    enabled = new Boolean(attrs.getType() == FileType.DIRECTORY_LINK);

    if (attrs.getFlags().hasLifetime())
      lifetime = new Long(attrs.getLifetime());

    if (attrs.getFlags().hasCode()) {
      int hundreds = attrs.getCode().getHundreds().getValue() * 100;
      int tens = attrs.getCode().getTens().getValue() * 10;
      int units = attrs.getCode().getUnits().getValue();
      code = new Integer(hundreds + tens + units);
    }

    if (attrs.getFlags().hasTimestamp())
      timestamp = new Date(attrs.getTimestamp() * 1000L);
  }

}
