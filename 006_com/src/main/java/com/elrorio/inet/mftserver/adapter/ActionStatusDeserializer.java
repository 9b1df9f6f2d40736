package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.elrorio.inet.mft.ActionState;

import java.io.IOException;

public class ActionStatusDeserializer extends JsonDeserializer<ActionState.Status> {

  @Override
  public ActionState.Status deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
    Object status = p.readValueAs(Object.class);

    if (status instanceof String) {
      return ActionState.Status.valueOf((String) status);
    } else if (status instanceof Integer) {
      return ActionState.Status.forCode((Integer) status);
    }

    return ActionState.Status.COMPLETED;
  }
}
