package com.elrorio.inet.lb.subsystems.proxy;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;
import com.elrorio.inet.loadbalancer.ProxyServiceSettings;
import com.elrorio.inet.loadbalancer.StrategySettings;
import com.elrorio.util.CancellationException;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.gui.tools.longtask.LongTaskView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class ProxyServicePresenterTest {

    private final List<String> calls = new ArrayList<String>();
    private Exception failure;

    private final ProxyServiceView view = new ProxyServiceView() {
        public ProxyServiceDescriptor[] getDescriptors() {
            return null;
        }

        public void addService(ProxyServiceSettings serviceSettings, StrategySettings strategySettings) {
            calls.add("addService");
        }

        public void addServiceAt(ProxyServiceSettings serviceSettings, StrategySettings strategySettings, int index) {
            calls.add("addServiceAt");
        }

        public void markStarted(int index) {
            calls.add("markStarted[" + index + "]");
        }

        public void markStopped() {
            calls.add("markStopped");
        }

        public ProxyServiceDescriptor getDescriptorAt(int index) {
            calls.add("getDescriptorAt[" + index + "]");
            return null;
        }

        public void setAddEnabled(boolean flag) {
            calls.add("setAddEnabled[" + flag + "]");
        }

        public void setEditEnabled(boolean flag) {
            calls.add("setEditEnabled[" + flag + "]");
        }

        public void setRemoveEnabled(boolean flag) {
            calls.add("setRemoveEnabled[" + flag + "]");
        }

        public void setStartEnabled(boolean flag) {
            calls.add("setStartEnabled[" + flag + "]");
        }

        public LongTaskView getTaskView() {
            return null;
        }

        public LongTaskView getListView() {
            return null;
        }

        public void reset() {
            calls.add("reset");
        }

        public void invokeLater(Runnable runnable) {
            calls.add("invokeLater");
        }

        public void confirm(ProxyServiceDescriptor descriptor) throws CancellationException {
            calls.add("confirm");
            if (failure instanceof CancellationException) {
                throw (CancellationException) failure;
            }
            throw (RuntimeException) failure;
        }

        public void showException(Exception e) {
            calls.add("showException[" + e + "]");
        }

        public void showError(ProxyServiceDescriptor descriptor) {
            calls.add("showError[" + descriptor + "]");
        }

        public void reportException(Exception e) {
            calls.add("reportException[" + e + "]");
        }

        public void showRequestException(Exception e) {
            calls.add("showRequestException[" + e + "]");
        }

        public void showFailure(Exception e) {
            calls.add("showFailure[" + e + "]");
        }
    };

    private final ProxyServiceChooser chooser = existing -> {
        if (failure instanceof CancellationException) {
            throw (CancellationException) failure;
        }
        throw (ProxyLoadException) failure;
    };

    private final ProxyServiceExecutor executor = current -> {
        if (failure instanceof CancellationException) {
            throw (CancellationException) failure;
        }
        if (failure instanceof ProxyStateException) {
            throw (ProxyStateException) failure;
        }
        throw (ProxyStartException) failure;
    };

    private final ProxyServicePresenter presenter =
        new ProxyServicePresenter(new CommonEventContext(), chooser, executor);

    private List<String> run(Exception planned, Runnable action) {
        failure = planned;
        calls.clear();
        action.run();
        return new ArrayList<String>(calls);
    }

    @Test
    public void controlsStayOffUntilConnectedAndRemoveNeedsARow() {
        assertEquals(Arrays.asList("setAddEnabled[false]", "setEditEnabled[false]", "setRemoveEnabled[false]",
            "setStartEnabled[false]"), run(null, () -> presenter.start(view)));
        assertEquals(Arrays.asList("setRemoveEnabled[false]", "setStartEnabled[false]"),
            run(null, () -> presenter.checkIndexes(view, 3, -1)));
        assertEquals(Arrays.asList("setRemoveEnabled[true]", "setStartEnabled[true]"),
            run(null, () -> presenter.checkIndexes(view, 3, 0)));
    }

    @Test
    public void failuresWhileAddingOrStartingAreShownAndCancellationIsSilent() {
        ProxyLoadException load = new ProxyLoadException("unreadable");
        assertEquals(Arrays.asList("showFailure[" + load + "]"), run(load, () -> presenter.startService(view)));
        assertEquals(Arrays.asList(), run(new CancellationException(), () -> presenter.startService(view)));
        ProxyStartException start = new ProxyStartException("port in use");
        assertEquals(Arrays.asList("getDescriptorAt[2]", "showFailure[" + start + "]"),
            run(start, () -> presenter.startServiceAt(view, 2)));
        assertEquals(Arrays.asList("getDescriptorAt[2]", "showError[null]"),
            run(new ProxyStateException(), () -> presenter.startServiceAt(view, 2)));
        assertEquals(Arrays.asList("getDescriptorAt[2]"),
            run(new CancellationException(), () -> presenter.startServiceAt(view, 2)));
    }

    @Test
    public void stoppingAsksFirstAndReportsFailures() {
        assertEquals(Arrays.asList("getDescriptorAt[1]", "confirm"),
            run(new CancellationException(), () -> presenter.stopServiceAt(view, 1)));
        IllegalStateException broken = new IllegalStateException("gone");
        assertEquals(Arrays.asList("getDescriptorAt[1]", "confirm", "reportException[" + broken + "]"),
            run(broken, () -> presenter.stopServiceAt(view, 1)));
    }
}
