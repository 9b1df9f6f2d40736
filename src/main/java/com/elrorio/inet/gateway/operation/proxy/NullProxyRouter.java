package com.elrorio.inet.gateway.operation.proxy;

import com.elrorio.inet.HttpRequest;
import com.elrorio.inet.HttpResponse;
import com.elrorio.util.net.TransportAddress;

final class NullProxyRouter implements ProxyRouter {
   @Override
   public HttpResponse route(TransportAddress clientAddress, HttpRequest serverRequest) {
      return null;
   }

   @Override
   public HttpResponse routeOrFallback(TransportAddress clientAddress, HttpRequest serverRequest, HttpResponse serverResponse) {
      return serverResponse;
   }

   @Override
   public void reset() {
   }
}
