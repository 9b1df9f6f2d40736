package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.subsystems.management.ManagementService;

import javassist.util.proxy.ProxyFactory;
import javassist.util.proxy.ProxyObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Test double of the management service: answers set per method name, records every call. */
class FakeManagementService {
    final Map<String, Object> answers = new HashMap<>();
    final List<String> calls = new ArrayList<>();
    final List<Object[]> arguments = new ArrayList<>();

    final ManagementService service = create();

    // A javassist proxy: unlike java.lang.reflect.Proxy it does not initialize the types named in
    // the interface's signatures, some of which can't initialize here.
    private ManagementService create() {
        try {
            ProxyFactory factory = new ProxyFactory();
            factory.setInterfaces(new Class<?>[]{ManagementService.class});
            Object proxy = factory.createClass().getDeclaredConstructor().newInstance();
            ((ProxyObject) proxy).setHandler((self, method, proceed, args) -> {
                calls.add(method.getName());
                arguments.add(args);
                return answers.get(method.getName());
            });
            return (ManagementService) proxy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** @return the arguments of the only call to the named method. */
    Object[] argsOf(String method) {
        int index = calls.indexOf(method);
        if (index < 0 || calls.lastIndexOf(method) != index) {
            throw new AssertionError(method + " called " + calls);
        }
        return arguments.get(index);
    }
}
