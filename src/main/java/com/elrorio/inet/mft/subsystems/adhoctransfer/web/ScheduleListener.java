package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public interface ScheduleListener extends AdHocEventHandler {
   void onSchedule(ArrayParameterRequest request);
}
