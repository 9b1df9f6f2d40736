package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.subsystems.gui.DomainState;
import com.elrorio.util.Preconditions;

import java.awt.Component;

public class StatisticsPresenter2  {

	private final StatisticsView view;

	public static StatisticsPresenter2 create(Component parent, StatisticsView view) {
		return new StatisticsPresenter2(view);
	}

	public StatisticsPresenter2(StatisticsView view) {
		Preconditions.checkNotNull(view);
		this.view = view;
	}

	public void refresh(DomainStatistics statistics) {
		render(statistics);
	}

	public void reset() {
	}

	public void updateFrom(DomainStatistics statistics) {
		render(statistics);
	}

	private void render(DomainStatistics statistics) {
		view.setState(DomainState.stateFor(statistics));
		view.setStartDate(statistics.getStartDate());
		view.setStopDate(statistics.getStopDate());
		view.setTotalSessions(statistics.getTotalSessions());
		view.setCurrentSessions(statistics.getCurrentSessions());
		view.setCurrentTransfers(statistics.getCurrentTransfers());
		view.setFilesUploaded(statistics.getFilesUploaded(), statistics.getBytesUploaded());
		view.setFilesDownloaded(statistics.getFilesDownloaded(), statistics.getBytesDownloaded());
		view.setUploadsQuota(statistics.getUploadsQuota(), statistics.getCurrentUploadedBytes());
		view.setDownloadsQuota(statistics.getDownloadsQuota(), statistics.getCurrentDownloadedBytes());
		view.setTransfersQuota(statistics.getTransfersQuota(), statistics.getCurrentTransferredBytes());
	}
}
