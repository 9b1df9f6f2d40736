package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Schedule;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ActionCenterSettingsCodec implements DataCodec<ActionCenterSettings>
{
	@Override
	public ActionCenterSettings read(final InputStream stream) throws IOException {
		final ConfigurationProperties properties = ConfigurationProperties.readValue(stream);
		final Schedule statisticsSchedule = ActionCenterParameters.STATISTICS_COLLECTION_SCHEDULE.of(properties);
		final Schedule reportCheckSchedule = ActionCenterParameters.REPORT_CHECK_SCHEDULE.of(properties);
		final boolean enabled = ActionCenterParameters.ENABLED.of(properties);
		return new ActionCenterSettings(statisticsSchedule, reportCheckSchedule, enabled);
	}

	@Override
	public void write(final ActionCenterSettings value, final OutputStream stream) throws IOException {
		final ConfigurationProperties properties = new ConfigurationProperties();
		ActionCenterParameters.STATISTICS_COLLECTION_SCHEDULE.set(value.statisticsSchedule, properties);
		ActionCenterParameters.REPORT_CHECK_SCHEDULE.set(value.reportCheckSchedule, properties);
		ActionCenterParameters.ENABLED.set(value.enabled, properties);
		ConfigurationProperties.writeValue(properties, stream);
	}
}
