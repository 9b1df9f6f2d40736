package com.elrorio.inet.mftserver.operation.statistics;

import com.elrorio.inet.mftserver.operation.statistics.measurements.ConnectionsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.DownloadsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.ExternalDownloadsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.ExternalUploadsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.MemoryMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.ThreadsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.TriggerMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.UploadsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.UserLoginsMeasurement;
import com.elrorio.util.WrappedException;
import com.elrorio.util.Repository;

import java.util.List;

public interface MeasurementStore extends Repository {
  void flush() throws WrappedException;
  List<MemoryMeasurement> getMemoryMeasurements() throws WrappedException;
  void addMemoryMeasurement(MemoryMeasurement measurement) throws WrappedException;
  List<ThreadsMeasurement> getThreadsMeasurements() throws WrappedException;
  void addThreadsMeasurement(ThreadsMeasurement measurement) throws WrappedException;
  List<ConnectionsMeasurement> getConnectionsMeasurements() throws WrappedException;
  void addConnectionsMeasurement(ConnectionsMeasurement measurement) throws WrappedException;
  List<UploadsMeasurement> getUploadsMeasurements() throws WrappedException;
  void addUploadsMeasurement(UploadsMeasurement measurement) throws WrappedException;
  List<DownloadsMeasurement> getDownloadsMeasurements() throws WrappedException;
  void addDownloadsMeasurement(DownloadsMeasurement measurement) throws WrappedException;
  List<ExternalUploadsMeasurement> getExternalUploadsMeasurements() throws WrappedException;
  void addExternalUploadsMeasurement(ExternalUploadsMeasurement measurement) throws WrappedException;
  List<ExternalDownloadsMeasurement> getExternalDownloadsMeasurements() throws WrappedException;
  void addExternalDownloadsMeasurement(ExternalDownloadsMeasurement measurement) throws WrappedException;
  List<UserLoginsMeasurement> getUserLoginsMeasurements() throws WrappedException;
  void addUserLoginsMeasurement(UserLoginsMeasurement measurement) throws WrappedException;
  List<TriggerMeasurement> getTriggerMeasurements() throws WrappedException;
  void addTriggerMeasurement(TriggerMeasurement measurement) throws WrappedException;
}
