package com.elrorio.inet.mftserver;

import static org.junit.Assert.assertTrue;

import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.functions.AddFunction;
import com.elrorio.inet.mft.functions.GetGlobalVariableFunction;
import java.util.Arrays;
import org.junit.Test;

public class TriggerFunctionClassesTest {

    @Test
    public void everyTriggerFunctionIsOneTheTriggerServiceMakes() {
        Class<?>[] classes = ApplicationFactory.triggerFunctionClasses();
        for (Class<?> functionClass : classes) {
            assertTrue(functionClass.getName(), Function.class.isAssignableFrom(functionClass));
        }
        assertTrue(Arrays.asList(classes).containsAll(Arrays.asList(AddFunction.class, GetGlobalVariableFunction.class)));
    }
}
