package com.elrorio.inet.lb.subsystems.gui;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.lb.events.LocaleChangedEvent;
import com.elrorio.inet.lb.events.ThemeChangedEvent;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.UINotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class UIEventNotifierTest {

    private final List<String> calls = new ArrayList<>();

    private UINotifier.Listener listener(String name) {
        return new UINotifier.Listener() {
            public void uiUpdated() { calls.add(name + " ui"); }
            public void localeUpdated(Locale locale) { calls.add(name + " " + locale); }
        };
    }

    /** A locale change reaches every added listener with the new locale and a theme change makes each update its UI; removed listeners and a disposed notifier get nothing. */
    @Test
    public void localeAndThemeEventsReachAddedListenersUntilDisposed() {
        EventContext context = new CommonEventContext();
        UIEventNotifier notifier = new UIEventNotifier(context);
        UINotifier.Listener removed = listener("x");
        notifier.add(listener("a"));
        notifier.add(removed);
        notifier.add(listener("b"));
        notifier.remove(removed);

        context.post(new LocaleChangedEvent(Locale.GERMAN));
        context.post(new ThemeChangedEvent());
        assertEquals(List.of("a de", "b de", "a ui", "b ui"), calls);

        notifier.dispose();
        context.post(new LocaleChangedEvent(Locale.FRENCH));
        context.post(new ThemeChangedEvent());
        assertEquals(4, calls.size());
    }
}
