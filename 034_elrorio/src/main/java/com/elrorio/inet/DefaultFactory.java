package com.elrorio.inet;

/**
 * Factory that returns a new {@link DefaultStreamMode} for both modes.
 */
public final class DefaultFactory implements StreamPair {

   public DefaultFactory() {
      super();
   }

   /**
    * @see StreamPair#createDefault()
    */
   public StreamMode createDefault() {
      return new DefaultStreamMode();
   }

   /**
    * @see StreamPair#createAlternate()
    */
   public StreamMode createAlternate() {
      return new DefaultStreamMode();
   }
}
