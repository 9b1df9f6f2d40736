package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.inet.mft.audit.reporting.Report;

import java.util.Comparator;

class ReportDateComparator implements Comparator<Report> {

	private ReportDateComparator() {
	}

	@Override
	public int compare(Report upload, Report upload1) {
		return upload.getDate().compareTo(upload1.getDate());
	}
}
