package com.fennero.taskkiller;

class AutoKillThread extends Thread {
  final TaskKillerService service;
  long startTime = 0;

  public AutoKillThread (TaskKillerService service, long startTime) {
    super ();
    this.service = service;
    this.startTime = startTime;
  }

  public void run () {
    while (true) {
      // Stops once the service is destroyed or restarted
      if (service.startTime != startTime)
        break;

      try {
        // Polls every half second.
        Thread.sleep (500);
      } catch (Exception e) {
      }

      synchronized (TaskKillerService.lock) {
        // The task list is refreshed if nothing touched it for 15 seconds.
        if (System.currentTimeMillis() - TaskKillerService.lastUpdateTime > 15000L)
          service.refreshTaskList ();

        if (service.autoKillInterval > 0) {
          int elapsed = (int)((System.currentTimeMillis() - TaskKillerService.lastAutoKillTime) / 1000);
          // The interval is in minutes. Fires when more seconds have passed than it holds, for
          // example 901 > 900 for 15, or when elapsed is negative because the clock moved back.
          // An interval of 0 turns auto kill off.
          if (elapsed > service.autoKillInterval * 60 || elapsed < 0)
            service.autoKill ();
        }
      }
    }
  }
}
