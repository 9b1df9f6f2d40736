package com.elrorio.inet;

public class DefaultHandlers {
    public static synchronized SessionHandler createRegistry() {
        SessionHandler registry = new SessionHandler(1);
        registry.bind(RequestEvent.class, new ServiceHandlerBase());
        registry.bind(RequestEvent.class, new SessionHandlerBase2());
        registry.bind(RequestEvent.class, new SessionHandler5());
        registry.bind(RequestEvent.class, new ChannelRequestHandler());
        registry.bind(RequestEvent.class, new DownloadHandler());
        registry.bind(RequestEvent.class, new DataMessageHandler());
        registry.bind(RequestEvent.class, new ServiceRequestHandler());
        registry.bind(RequestEvent.class, new FeatureRequestHandler());
        registry.bind(RequestEvent.class, new StartHandler());
        registry.bind(RequestEvent.class, new ExtensionRequestHandler());
        registry.bind(RequestEvent.class, new OptionRequestHandler());
        registry.bind(RequestEvent.class, new RequestHandler2());
        registry.bind(RequestEvent.class, new ProtocolRequestHandler());
        registry.bind(RequestEvent.class, new SessionHandlerBase());
        registry.bind(RequestEvent.class, new ErrorAwareSessionHandlerBase());
        registry.bind(RequestEvent.class, new SessionErrorHandler());
        registry.bind(RequestEvent.class, new AbstractSessionHandler());
        registry.bind(RequestEvent.class, new FileInfoHandler());
        registry.bind(RequestEvent.class, new StatusMessageHandler());
        registry.bind(RequestEvent.class, new SetupRequestHandler());
        registry.bind(RequestEvent.class, new EventDispatchHandler());
        return registry;
    }
}
