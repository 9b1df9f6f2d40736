/*
 * Jackson mix-in for a trigger. The event class passes through alias converters on write and read,
 * and "eventType" is also accepted as its input name. The function-valued expression setter is
 * ignored, so an "expression" field binds to the string setter instead.
 */
package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

@ApiMarker
public interface TriggerMixIn {

    @JsonSerialize(converter = EventClassAliases.EventClassAliasConverter.class)
    String getEventClass();

    @JsonDeserialize(converter = EventClassAliases.EventAliasClassConverter.class)
    @JsonAlias("eventType")
    void setEventClass(String eventClass);

    @JsonIgnore
    void setExpression(UnaryFunction<ExpressionContext, Object> expression);

    @JsonAlias("expression")
    void setExpressionString(String expression);
}
