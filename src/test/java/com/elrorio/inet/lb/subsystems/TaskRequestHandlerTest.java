package com.elrorio.inet.lb.subsystems;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.gui.tools.longtask.LongTaskView;

public class TaskRequestHandlerTest {

    private static final class FakeRequest implements TaskRequest {
        final List<String> items = new ArrayList<String>();
        final Set<Integer> selected = new HashSet<Integer>();
        Boolean enabled;

        public String[] getItems() { return items.toArray(new String[0]); }
        public void setItems(String[] values) { items.clear(); for (String v : values) items.add(v); }
        public void addItem(String item) { items.add(item); }
        public void removeItem(int row) { items.remove(row); }
        public boolean isSelected(int row) { return selected.contains(row); }
        public void setEnabled(boolean value) { enabled = value; }
        public LongTaskView getFetchView() { return null; }
        public LongTaskView getRemoveView() { return null; }
    }

    @Test
    public void selectingRemovesTheSelectedRowAndDisablesWhenEmpty() {
        TaskRequestHandler handler = new TaskRequestHandler(new CommonEventContext(), () -> "x");
        FakeRequest request = new FakeRequest();
        request.setItems(new String[] {"a", "b"});

        handler.selectItem(request, 0);
        assertArrayEquals(new String[] {"a", "b"}, request.getItems());
        assertEquals(null, request.enabled);

        request.selected.add(1);
        handler.selectItem(request, 1);
        assertArrayEquals(new String[] {"a"}, request.getItems());
        assertEquals(null, request.enabled);

        request.selected.add(0);
        handler.selectItem(request, 0);
        assertEquals(0, request.getItems().length);
        assertFalse(request.enabled);

        handler.confirm(request);
        assertTrue(request.enabled);
    }

    @Test
    public void loadAddsTheProvidedValueAndIgnoresProviderFailures() {
        final String[] next = {"first"};
        TaskRequestHandler handler = new TaskRequestHandler(new CommonEventContext(), () -> {
            if (next[0] == null) {
                throw new SubsystemException();
            }
            return next[0];
        });
        FakeRequest request = new FakeRequest();

        handler.loadItems(request);
        next[0] = null;
        handler.loadItems(request);
        assertArrayEquals(new String[] {"first"}, request.getItems());

        // nothing fetched yet: provideItems hands out an empty list
        handler.provideItems(request);
        assertEquals(0, request.getItems().length);
    }
}
