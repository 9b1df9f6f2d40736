package com.elrorio.inet.mftserver.operation.statistics;

import com.elrorio.util.Schedule;

public interface SystemStatisticsScheduler {
  void addSystemStatisticsUpdate(Schedule schedule, Runnable runnable);
  void removeSystemStatisticsUpdate();
}
