package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.subsystems.gui.operation.LogMonitor;
import com.elrorio.inet.mft.subsystems.gui.operation.LogMonitorListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.gui.tools.DefaultPrinter;
import com.elrorio.util.gui.tools.Printer;
import com.elrorio.util.gui.tools.PrinterListener;

import java.awt.Component;
import java.awt.print.Printable;

public class LogController
	implements LogDetailDialogListener, PrinterListener, LogMonitorListener{
	
	private static final int MAX_LINES = 1000;

	private final LogDetailDialog logView;
	private final LogFileSaver logPanels;
	private final Printer printer;
	private final LogMonitor monitor;

	private ManagementService service;
	private String hostName;
	private String userName;

	public static LogController create(Component owner, ClipboardFieldSupport clipboardSupport) {
		LogDetailDialog dialog = new LogDetailDialog(owner, clipboardSupport);
		return new LogController(dialog, LogFileSaver.create(dialog.getDialog(), clipboardSupport), new DefaultPrinter(), LogMonitor.create(owner));
	}

	public LogController(LogDetailDialog dialog, LogFileSaver logPanels, Printer printer, LogMonitor monitor)
	{
		Preconditions.checkNotNull(dialog);
		logView = dialog;
		Preconditions.checkNotNull(logPanels);
		this.logPanels = logPanels;
		Preconditions.checkNotNull(printer);
		this.printer = printer;
		Preconditions.checkNotNull(monitor);
		this.monitor = monitor;
	}
	
	public void start(ManagementService service, String hostName, String userName) {
		Preconditions.checkNotNull(service);
		this.service = service;
		Preconditions.checkNotNull((Object) hostName);
		this.hostName = hostName;
		Preconditions.checkNotNull((Object) userName);
		this.userName = userName;
		monitor.start(this, this.service, this.hostName, this.userName, MAX_LINES);
	}

	@Override
	public void print(Printable printable) {
		printer.print(this, printable);
	}

	@Override
	public void reload(LogDetailDialog detailDialog)
	{
		logPanels.start(service, hostName, userName);
	}

	@Override
	public void reset(LogDetailDialog detailDialog) {
		logView.setText("");
		logView.close();
	}

	@Override
	public void onPrintStarted(Printer printer) {
		//do nothing 
	}

	@Override
	public void onPrintFailed(Printer printer, Exception exception) {
		//do nothing		
	}

	@Override
	public void onError(LogMonitor logWindowMonitor, String text) {
		logView.setText(text);
		logView.show(this);
	}

	@Override
	public void onMonitorReady(LogMonitor logWindowMonitor) {
		//do nothing		
	}
}
