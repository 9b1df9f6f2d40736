package com.elrorio.inet.gateway.operation;

import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Schedule;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ActionCenterScheduleSettingsCodec implements DataCodec<ActionCenterScheduleSettings> {
    @Override
    public ActionCenterScheduleSettings read(InputStream is) throws IOException {
        ConfigurationProperties properties = ConfigurationProperties.readValue(is);
        Schedule statisticsCollectionSchedule = (Schedule) ActionCenterScheduleProperty.STATISTICS_COLLECTION_SCHEDULE.of(properties);
        Schedule reportCheckSchedule = (Schedule) ActionCenterScheduleProperty.REPORT_CHECK_SCHEDULE.of(properties);
        boolean isEnabled = (Boolean) ActionCenterScheduleProperty.ENABLED.of(properties);
        return new ActionCenterScheduleSettings(statisticsCollectionSchedule, reportCheckSchedule, isEnabled);
    }

    @Override
    public void write(ActionCenterScheduleSettings settings, OutputStream os) throws IOException {
        ConfigurationProperties properties = new ConfigurationProperties();
        ActionCenterScheduleProperty.STATISTICS_COLLECTION_SCHEDULE.set(settings.statisticsCollectionSchedule, properties);
        ActionCenterScheduleProperty.REPORT_CHECK_SCHEDULE.set(settings.reportCheckSchedule, properties);
        ActionCenterScheduleProperty.ENABLED.set(settings.enabled, properties);
        ConfigurationProperties.writeValue(properties, os);
    }
}
