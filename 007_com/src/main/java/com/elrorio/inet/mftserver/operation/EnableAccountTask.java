package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.accounts.AccountService;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.util.Timer;
import java.util.TimerTask;

class EnableAccountTask
  extends TimerTask
{

  /*-----------------------------  Members  ---------------------------------*/

  private final AccountService accountService;
  private final String username;
  private final String domain;
  private Timer timer;
  private static final String timerName;

  /*-----------------------------  Constructors  ----------------------------*/

  private EnableAccountTask(AccountService accountService, String username, String domain) {
    Parameters.assertNotNull(accountService);
    this.accountService = accountService;
    Parameters.assertNotNull(username);
    this.username = username;
    Parameters.assertNotNull(domain);
    this.domain = domain;
  }

  /*-----------------------------  Implementation  -------------------------*/

  public void schedule(Time time) {
    timer = new Timer(timerName, true);
    timer.schedule(this, time.toMillis());
  }

  @Override
  public void run() {
    try {
      Account account = accountService.getAccount(domain, username);
      if (account.isEnabled()) {
        timer.cancel();
        return;
      }
      account.setEnabled(true);
      accountService.updateAccount(domain, account, new String[0]);
      timer.cancel();
    }
    catch (Throwable e) {
      timer.cancel();
    }
  }

  /*-----------------------------  Static Constructors  ---------------------*/

  static {
    char[] chars = "".toCharArray();
    int key = 8;
    int index = 0;
    do {
      int mask = 67;
      switch (index % 7) {
        case 0:
          break;
        case 1:
          mask = 74;
          break;
        case 2:
          mask = 108;
          break;
        case 3:
          mask = 90;
          break;
        case 4:
          mask = 42;
          break;
        case 5:
          mask = 35;
          break;
        default:
          mask = 80;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
      index++;
    } while (index < chars.length);
    timerName = new String(chars).intern();
  }

}
