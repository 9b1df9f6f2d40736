package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class TargetedCommand extends BaseCommand {

    private final FileAttributes target;

    private static final String[] strings = {"", "", ""};

    public TargetedCommand(Connection2 connection, long id, FileAttributes target) {
        super(connection, id);
        Assert.notNull(target);
        this.target = target;
    }

    public FileAttributes getTarget() {
        return target;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[2] + id + strings[1] + target + "";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((TargetVisitor) handler).visit(this);
    }
}
