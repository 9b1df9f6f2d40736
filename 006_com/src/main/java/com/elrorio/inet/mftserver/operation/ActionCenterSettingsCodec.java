package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Schedule;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Action Center service settings {@link DataCodec} implementation.
 *
 */
public class ActionCenterSettingsCodec implements DataCodec<ActionCenterSettings> {

    //<editor-fold desc="Overrides">
    @Override
    public ActionCenterSettings read(InputStream in) throws IOException {
        ConfigurationProperties properties = ConfigurationProperties.readValue(in);
        Schedule statisticsSchedule = ActionCenterSettingsProperty.STATISTICS_COLLECTION_SCHEDULE.of(properties);
        Schedule reportSchedule = ActionCenterSettingsProperty.REPORT_CHECK_SCHEDULE.of(properties);
        boolean enabled = ActionCenterSettingsProperty.ENABLED.of(properties);
        return new ActionCenterSettings(statisticsSchedule, reportSchedule, enabled);
    }

    @Override
    public void write(ActionCenterSettings data, OutputStream out) throws IOException {
        ConfigurationProperties properties = new ConfigurationProperties();
        ActionCenterSettingsProperty.STATISTICS_COLLECTION_SCHEDULE.set(data.statisticsCollectionSchedule, properties);
        ActionCenterSettingsProperty.REPORT_CHECK_SCHEDULE.set(data.reportCheckSchedule, properties);
        ActionCenterSettingsProperty.ENABLED.set(data.enabled, properties);
        ConfigurationProperties.writeValue(properties, out);
    }
    //</editor-fold>
}
