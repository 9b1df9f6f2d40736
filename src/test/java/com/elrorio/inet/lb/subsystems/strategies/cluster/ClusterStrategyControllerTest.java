package com.elrorio.inet.lb.subsystems.strategies.cluster;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.loadbalancer.ClusterDescriptor;
import com.elrorio.util.CancellationException;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.gui.tools.longtask.LongTaskView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class ClusterStrategyControllerTest {

    private final List<String> calls = new ArrayList<String>();
    private Exception failure;

    private final ClusterManagerView view = new ClusterManagerView() {
        public ClusterDescriptor[] getClusters() {
            return null;
        }

        public void addCluster(ClusterDescriptor descriptor) {
            calls.add("addCluster[" + descriptor + "]");
        }

        public void setCluster(ClusterDescriptor descriptor, int row) {
            calls.add("setCluster[" + descriptor + ", " + row + "]");
        }

        public void selectRow(int row) {
            calls.add("selectRow[" + row + "]");
        }

        public ClusterDescriptor removeClusterAt(int row) {
            calls.add("removeClusterAt[" + row + "]");
            return null;
        }

        public void setAddEnabled(boolean value) {
            calls.add("setAddEnabled[" + value + "]");
        }

        public void setEditEnabled(boolean value) {
            calls.add("setEditEnabled[" + value + "]");
        }

        public void setRemoveEnabled(boolean value) {
            calls.add("setRemoveEnabled[" + value + "]");
        }

        public void setTestEnabled(boolean value) {
            calls.add("setTestEnabled[" + value + "]");
        }

        public LongTaskView getConnectTask() {
            return null;
        }

        public LongTaskView getDisconnectTask() {
            return null;
        }

        public void refresh() {
            calls.add("refresh");
        }

        public void invokeLater(Runnable runnable) {
            calls.add("invokeLater");
        }

        public void validateCluster(ClusterDescriptor descriptor) {
            calls.add("validateCluster");
        }

        public void showError(Exception e) {
            calls.add("showError[" + e + "]");
        }

        public void showWarning(Exception ex) {
            calls.add("showWarning[" + ex + "]");
        }
    };

    private final ClusterSelector selector = clusters -> {
        if (failure instanceof ClusterException) {
            throw (ClusterException) failure;
        }
        if (failure instanceof CancellationException) {
            throw (CancellationException) failure;
        }
        return null;
    };

    private final ClusterDescriptorEditor editor = descriptor -> {
        if (failure instanceof ClusterStrategyException) {
            throw (ClusterStrategyException) failure;
        }
        if (failure instanceof CancellationException) {
            throw (CancellationException) failure;
        }
        return null;
    };

    private final ClusterStrategyController controller =
        new ClusterStrategyController(new CommonEventContext(), selector, editor);

    private List<String> run(Exception selectorOrEditorFailure, Runnable action) {
        failure = selectorOrEditorFailure;
        calls.clear();
        action.run();
        return new ArrayList<String>(calls);
    }

    @Test
    public void addingAClusterReportsSelectionFailuresAndIgnoresCancellation() {
        assertEquals(Arrays.asList("addCluster[null]"), run(null, () -> controller.onClusterRemoved(view)));
        ClusterException refused = new ClusterException("no cluster");
        assertEquals(Arrays.asList("showError[" + refused + "]"), run(refused, () -> controller.onClusterRemoved(view)));
        assertEquals(Arrays.asList(), run(new CancellationException(), () -> controller.onClusterRemoved(view)));
    }

    @Test
    public void editingPutsTheChangedClusterBackAtItsRow() {
        assertEquals(Arrays.asList("removeClusterAt[3]", "setCluster[null, 3]"),
            run(null, () -> controller.onClusterChanged(view, 3)));
        ClusterStrategyException refused = new ClusterStrategyException("bad");
        assertEquals(Arrays.asList("removeClusterAt[1]", "showError[" + refused + "]"),
            run(refused, () -> controller.onClusterChanged(view, 1)));
        assertEquals(Arrays.asList("removeClusterAt[1]"),
            run(new CancellationException(), () -> controller.onClusterChanged(view, 1)));
    }

    @Test
    public void removeAndTestNeedASelectedRow() {
        assertEquals(Arrays.asList("setRemoveEnabled[false]", "setTestEnabled[false]"),
            run(null, () -> controller.onClusterMoved(view, -1, 0)));
        assertEquals(Arrays.asList("setRemoveEnabled[true]", "setTestEnabled[true]"),
            run(null, () -> controller.onClusterMoved(view, 0, 2)));
        assertEquals(Arrays.asList("setAddEnabled[false]", "setEditEnabled[false]", "setRemoveEnabled[false]",
            "setTestEnabled[false]"), run(null, () -> controller.onClusterAdded(view)));
    }
}
