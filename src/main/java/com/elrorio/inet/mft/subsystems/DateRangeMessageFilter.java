package com.elrorio.inet.mft.subsystems;

public class DateRangeMessageFilter implements OftpMessageFilter {

  private final Long startDate;
  private final Long endDate;

  public DateRangeMessageFilter(Long startDate, Long endDate) {
    this.startDate = startDate;
    this.endDate = endDate;
  }

  @Override
  public boolean accept(OftpMessageInfo requestRecord, String originator, boolean fileExists) {
    if (startDate != null && endDate != null) {
      return startDate <= requestRecord.getDate() && requestRecord.getDate() <= endDate;
    } else if (startDate != null) {
      return startDate <= requestRecord.getDate();
    } else if (endDate != null) {
      return requestRecord.getDate() <= endDate;
    }
    return true;
  }
}
