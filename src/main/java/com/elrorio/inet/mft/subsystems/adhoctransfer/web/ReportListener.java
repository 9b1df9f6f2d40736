package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public interface ReportListener extends AdHocEventHandler {
   void onReport(AdHocRequestHandler request);
}
