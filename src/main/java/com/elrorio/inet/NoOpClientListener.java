package com.elrorio.inet;

public class NoOpClientListener implements ClientListener {
   public NoOpClientListener() {
   }

   @Override
   public void onProgress(ProgressEvent e) {
   }

   @Override
   public void onComplete(CompletionEvent e) {
   }

   @Override
   public void onError(FailureEvent e) {
   }
}
