package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

@ApplicationMarker
public interface TriggerMixIn {

  @JsonIgnore
  void setExpression(UnaryFunction<ExpressionContext, Object> expression);

  @JsonSerialize(converter = EventClassAliases.EventClassAliasConverter.class)
  String getEventClass();

  @JsonAlias("expression")
  void setExpressionString(String script);

  @JsonAlias("eventType")
  @JsonDeserialize(converter = EventClassAliases.EventAliasClassConverter.class)
  void setEventClass(String eventClass);

}
