package com.elrorio.inet.ssh;

import com.elrorio.util.Debug;

import java.util.EventObject;

/**
 * 所有 SshScript 事件的基本事件类
 * <p/>
 * 该事件包含一个引用（{@link SshTask}），它正在导致事件被触发
 */
public abstract class SshScriptEvent extends EventObject {
    /** SshTask */
    protected SshTask task;

    /**
     * @param script the SshScript wishing to emit the event
     * @param task the SshTask which caused this event
     */
    protected SshScriptEvent(SshScript script,
                             SshTask task)
    {
        super(script);
        Debug.checkNotNull(task);
        this.task = task;
    }

    /**
     * @return the active Ssh task.
     */
    public SshTask getTask() {
        return task;
    }

    public abstract void accept(SshScriptListener listener);

    /** 全局标志，由 {@link SshTask} 构造时切换，改变脚本、会话与任务中的控制流 */
    public static boolean enabled = false;
}
