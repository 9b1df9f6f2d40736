package com.elrorio.inet.lb.subsystems.audit.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.util.event.CommonEventContext;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class FileLogPresenterImplTest {

    private final List<String> calls = new ArrayList<String>();
    private String path = "";

    private FileLogView view() {
        return (FileLogView) Proxy.newProxyInstance(FileLogView.class.getClassLoader(),
            new Class<?>[] {FileLogView.class}, (proxy, method, args) -> {
                if (method.getName().equals("getPath")) {
                    return path;
                }
                calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                return null;
            });
    }

    @Test
    public void aBlankPathIsReportedBeforeAnythingIsSent() throws Exception {
        FileLogPresenterImpl presenter = new FileLogPresenterImpl(new CommonEventContext());
        FileLogView view = view();
        presenter.attach(view);
        assertEquals(Arrays.asList("setPathEnabled[false]", "setDailyEnabled[false]", "setWeeklyEnabled[false]",
            "setMonthlyEnabled[false]", "setSizeEnabled[false]", "setMaxSizeEnabled[false]"), calls);
        calls.clear();
        path = "   ";
        try {
            presenter.createDescriptor(view);
            fail("a blank path must be refused");
        } catch (StrategyException expected) {
        }
        assertEquals(Arrays.asList("showPathError"), calls);
    }
}
