/*
 * Base for components that sit in a flow without links. Entrance, exit and state array all return
 * null, and execute throws IllegalStateException, so subclasses do their work only in setup(Flow).
 */
package com.pelvonia.asteria.flowengine2.flow;

import com.pelvonia.asteria.flowengine2.compile.CompileHelperException;
import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowlibrary2.FlowException;

/**
 * 
 * 독립적으로 사용되는 컴퍼넌트.
 * 
 * 1. 플로우 내에서 다른 컴퍼넌트와 연결되지 않는다.
 * 
 * 2. setup 만 호출한다. (execute 함수를 호출할수 없다.)   
 *
 */
public abstract class IndependentComponent extends Component implements CompileHelperComponent {
    
    @Override
    public ComponentEntrance getComponentEntrance() {
        return null;
    }

    @Override
    public ComponentExit getComponentExit(String state) {
        return null;
    }

    @Override
    public String[] getStateArray() {
        return null;
    }

    @Override
    public boolean execute(ExecuteContext context) throws FlowException {
        // Throws rather than returning a result, because this component is only set up and never
        // run.
        throw new IllegalStateException();
    }
    
    @Override
    abstract public void setup(Flow flow) throws CompileHelperException;
}
