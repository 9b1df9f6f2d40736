package com.elrorio.inet.lb.subsystems.proxy;

import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;
import com.elrorio.inet.loadbalancer.ProxyServiceSettings;
import com.elrorio.inet.loadbalancer.StrategySettings;
import com.elrorio.util.CancellationException;
import com.elrorio.util.gui.tools.longtask.LongTaskView;

public interface ProxyServiceView {

	public ProxyServiceDescriptor[] getDescriptors();

	public void addService(ProxyServiceSettings serviceSettings,
			StrategySettings strategySettings);

	public void addServiceAt(ProxyServiceSettings serviceSettings,
			StrategySettings strategySettings, int index);

	public void markStarted(int index);

	public void markStopped();

	public ProxyServiceDescriptor getDescriptorAt(int index);

	public void setAddEnabled(boolean flag);

	public void setEditEnabled(boolean flag);

	public void setRemoveEnabled(boolean flag);

	public void setStartEnabled(boolean flag);

	public LongTaskView getTaskView();

	public LongTaskView getListView();

	public void reset();

	public void invokeLater(Runnable runnable);

	public void confirm(ProxyServiceDescriptor descriptor)
			throws CancellationException;

	public void showException(Exception e);

	public void showError(ProxyServiceDescriptor descriptor);

	public void reportException(Exception e);

	public void showRequestException(Exception e);
	
	public void showFailure(Exception e);
}
