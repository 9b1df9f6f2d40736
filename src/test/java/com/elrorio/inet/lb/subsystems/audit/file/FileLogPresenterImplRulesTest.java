package com.elrorio.inet.lb.subsystems.audit.file;

import static org.junit.Assert.assertEquals;

import com.elrorio.util.CancellationException;
import com.elrorio.util.event.CommonEventContext;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class FileLogPresenterImplRulesTest {

    private final List<String> calls = new ArrayList<String>();
    private boolean cancelBrowse;

    private FileLogView view() {
        return (FileLogView) Proxy.newProxyInstance(FileLogView.class.getClassLoader(),
            new Class<?>[] {FileLogView.class}, (proxy, method, args) -> {
                if (method.getName().equals("browseDirectory")) {
                    if (cancelBrowse) {
                        throw new CancellationException();
                    }
                    return "/var/log/lb";
                }
                calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                return null;
            });
    }

    @Test
    public void browsingSetsTheChosenDirectoryUnlessCancelled() {
        FileLogPresenterImpl presenter = new FileLogPresenterImpl(new CommonEventContext());
        presenter.browse(view());
        assertEquals(Arrays.asList("setPath[/var/log/lb]"), calls);
        calls.clear();
        cancelBrowse = true;
        presenter.browse(view());
        assertEquals(new ArrayList<String>(), calls);
    }
}
