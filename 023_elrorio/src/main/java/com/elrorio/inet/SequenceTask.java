package com.elrorio.inet;

public class SequenceTask extends TaskList {

    public SequenceTask() {}
    
    public SequenceTask(SequenceTask source) {
        super(source);
    }
    
    @Override
    public Object clone() {
        return new SequenceTask(this);
    }

    @Override
    protected void execute() throws Exception {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                error = null;
                sleepForDelay();
            }
            TransferTask2 item = (TransferTask2) items.get(i);
            runItem(item);
            if (error == null) {
                return;
            }
        }
    }
    
}
