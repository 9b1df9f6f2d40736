package com.pelvonia.asteria.flowengine2.flow;

/**
 *
 *  하나의 플로우에 대한 상세 정보를 가지고 있는 객체
 *
 */
public class FlowInfoEx extends FlowInfo
{
    /**
     * Whether the flow is compiled is fixed at construction; there is no setter.
     */
    private boolean _bCompiled;
    static final long serialVersionUID = -2553369526140189622L;

    public FlowInfoEx(String name, String id, boolean bCompiled)
    {
        super(name, id);
        _bCompiled = bCompiled;
    }

    public boolean isCompiled()
    {
        return _bCompiled;
    }
}
