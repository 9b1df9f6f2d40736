package com.elrorio.inet.mft.subsystems.statistics;

import java.util.TimerTask;

class MeasureTask extends TimerTask {
 final StatisticsSubsystem subsystem;
 MeasureTask(StatisticsSubsystem subsystem) {
  this.subsystem = subsystem;
 }

 @Override
 public void run() {
  subsystem.recordMemory();
  subsystem.recordThreads();
 }
}
