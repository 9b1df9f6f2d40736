package com.elrorio.inet;

public class CommandSequence extends AbstractRequestSender {

    public CommandSequence() {
       super();
    }

    public CommandSequence(CommandSequence commandsequence) {
       super(commandsequence);
    }

    public Object clone() {
       return new CommandSequence(this);
    }

    protected void execute() throws Exception {

       int size = this.handlers.size();

       for(int i = 0; i < size; i++) {

          // pause between consecutive requests
          if (i > 0) {
             pause();
          }

          Request request = (Request)this.handlers.get(i);
          this.executeRequest(request);
       }
    }
}
