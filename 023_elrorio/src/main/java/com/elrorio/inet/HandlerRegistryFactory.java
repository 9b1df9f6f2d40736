package com.elrorio.inet;

/**
 * Factory for event handler registries.
 *
 * @see AttributeSessionHandler
 */
public class HandlerRegistryFactory {

  /**
   * Creates instance of event registry.
   *
   * @return event registry
   */
  public synchronized static AttributeSessionHandler createHandlerRegistry() {
    AttributeSessionHandler registry = new AttributeSessionHandler(3);
    registry.bind(ItemEvent2.class, new HelloMessageHandler());
    registry.bind(ItemEvent2.class, new InitHandler());
    registry.bind(ItemEvent2.class, new ChannelEventHandler());
    registry.bind(ItemEvent2.class, new SessionOpenHandler());
    registry.bind(ItemEvent2.class, new SessionHandler2());
    registry.bind(ItemEvent2.class, new SessionEventHandler());
    registry.bind(ItemEvent2.class, new ConnectionEventHandler());
    registry.bind(ItemEvent2.class, new StatusReporter());
    registry.bind(ItemEvent2.class, new StartupRequestHandler());
    registry.bind(ItemEvent2.class, new DataEventHandler());
    registry.bind(ItemEvent2.class, new ChannelReplyHandler());
    registry.bind(ItemEvent2.class, new DefaultMessageHandler());
    registry.bind(ItemEvent2.class, new ControlEventHandler());
    registry.bind(ItemEvent2.class, new ResponseHandler6());
    registry.bind(ItemEvent2.class, new ServerInitHandler());
    registry.bind(ItemEvent2.class, new ErrorReplyHandler());
    registry.bind(ItemEvent2.class, new StatusReplyHandler());
    registry.bind(ItemEvent2.class, new ServiceEventHandler());
    registry.bind(ItemEvent2.class, new SessionCloseHandler());
    registry.bind(ItemEvent2.class, new TimeoutHandler());
    registry.bind(ItemEvent2.class, new StatusRequestHandler2());
    registry.bind(ItemEvent2.class, new ChannelRequestHandler());
    registry.bind(ItemEvent2.class, new NotifyHandler());
    registry.bind(ItemEvent2.class, new StatusRequestHandler());
    return registry;
  }
}
