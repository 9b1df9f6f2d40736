package com.elrorio.inet;

public class SequenceTask2 extends TaskList {

    public SequenceTask2() {

        super();
    }

    public SequenceTask2(SequenceTask2 sequenceTask) {

        super(sequenceTask);
    }

    @Override
    public Object clone() {

        return new SequenceTask2(this);
    }

    @Override
    protected void execute() throws Exception {

        int count = items.size();

        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sleepForDelay();
            }
            runItem((TransferTask2) items.get(i));
        }
    }
}
