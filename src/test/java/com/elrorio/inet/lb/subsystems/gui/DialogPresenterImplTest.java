package com.elrorio.inet.lb.subsystems.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.gui.containers.ComponentTree;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class DialogPresenterImplTest {

    private final List<String> calls = new ArrayList<>();

    private class Section implements TreeItemListener {
        final String name;
        final String failOn;
        Section(String name, String failOn) { this.name = name; this.failOn = failOn; }
        private void step(String step) throws DialogException {
            calls.add(name + "." + step);
            if (step.equals(failOn)) throw new DialogException(name, this);
        }
        public void load() throws DialogException { step("load"); }
        public void validate() throws DialogException { step("validate"); }
        public void save() throws DialogException { step("save"); }
        public void cancel() { calls.add(name + ".cancel"); }
        public void uiUpdated() { }
        public void localeUpdated(Locale locale) { }
        public ComponentTree.Item getTreeItem() { return null; }
    }

    private class View implements PresentableView {
        final ConnectionLifecycle[] items;
        Object error;
        View(ConnectionLifecycle... items) { this.items = items; }
        public void onFinish() { calls.add("finish"); }
        public void onException(Exception e) { error = e; }
        public void onMessage(String message) { calls.add("message " + message); }
        public void onThrowable(Throwable t) { error = t; }
        public void present(RewriteRuleListener3 listener) { calls.add("present"); }
        public ConnectionLifecycle[] getItems() { return items; }
        public void uiUpdated() { }
        public void localeUpdated(Locale locale) { }
    }

    /** Showing the view loads every section before presenting it; a section that fails to load keeps the view from being presented and reports the error. */
    @Test
    public void showViewLoadsAllSectionsBeforePresenting() {
        View ok = new View(new Section("a", null), new Section("b", null));
        new DialogPresenterImpl(new CommonEventContext(), ok).showView();
        assertEquals(List.of("a.load", "b.load", "present"), calls);

        calls.clear();
        Section failing = new Section("a", "load");
        View bad = new View(failing, new Section("b", null));
        new DialogPresenterImpl(new CommonEventContext(), bad).showView();
        assertEquals(List.of("a.load"), calls);
        assertSame(failing, ((DialogException) bad.error).getContext());
    }

    /** Accepting validates all sections before saving any and then finishes; one invalid section saves nothing, does not finish and reports the error. */
    @Test
    public void acceptValidatesAllBeforeSavingAny() {
        View ok = new View(new Section("a", null), new Section("b", null));
        new DialogPresenterImpl(new CommonEventContext(), ok).addRule(ok);
        assertEquals(List.of("a.validate", "b.validate", "a.save", "b.save", "finish"), calls);

        calls.clear();
        Section invalid = new Section("b", "validate");
        View bad = new View(new Section("a", null), invalid);
        new DialogPresenterImpl(new CommonEventContext(), bad).addRule(bad);
        assertEquals(List.of("a.validate", "b.validate"), calls);
        assertSame(invalid, ((DialogException) bad.error).getContext());
    }

    /** Cancelling cancels every section and then finishes the view. */
    @Test
    public void cancelCancelsAllSectionsThenFinishes() {
        View view = new View(new Section("a", null), new Section("b", null));
        new DialogPresenterImpl(new CommonEventContext(), view).removeRule(view);
        assertEquals(List.of("a.cancel", "b.cancel", "finish"), calls);
    }
}
