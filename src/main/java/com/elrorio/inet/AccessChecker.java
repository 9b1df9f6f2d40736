package com.elrorio.inet;

/**
 * Delegato per il controllo dell'accesso a delle risorse, da parte di utenti di un'applicazione. 
 */
public interface AccessChecker 
{
  /** default accessChecker                                    */
  public static final AccessChecker DEFAULT = new AllowAllChecker();
  
  /**
   * Controlla l'accesso di un utente a delle risorse 
   * @param remoteUser utente
   * @param url url della risorsa
   * @return true se l'accesso è autorizzato, false altrimenti
   * @throws AccessCheckException se si verifica un errore nell'effettuare il controllo di autorizzazione
   */
  boolean check(String remoteUser, String url) throws AccessCheckException;
}
