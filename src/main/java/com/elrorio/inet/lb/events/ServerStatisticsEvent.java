package com.elrorio.inet.lb.events;

import com.elrorio.inet.loadbalancer.ServerStatistics;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class ServerStatisticsEvent implements Event<ServerStatisticsEvent$Handler> {

  private final ServerStatistics statistics;

  public ServerStatisticsEvent(ServerStatistics statistics) {
    Assert.notNull(statistics);

    this.statistics = statistics;
  }

  public ServerStatistics getStatistics() {
    return statistics;
  }

  public void accept(ServerStatisticsEvent$Handler handler, EventContext context) {
    handler.handle(this, context);
  }
}
