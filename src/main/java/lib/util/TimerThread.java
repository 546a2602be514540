/*
 * Runs a repeating timer on its own thread. After each delay in milliseconds it calls the owner's
 * TimerElapsed with itself, until the timer is turned off. The thread starts from the constructor
 * after every field is set, so run sees the final values. TimerId and getData return the id and
 * object given at construction.
 */
package lib.util;

public class TimerThread extends Thread {

   /**
    * Volatile, so that a TurnOff from another thread is seen by the running loop.
    */
   protected volatile boolean timer_on;
   protected int              delay = 1000;
   protected int              timer_id;
   protected TimerNotifier    owner;
   protected Object           data;

   public void TurnOff()
   {
      timer_on = false;
   }

   

   public TimerThread(TimerNotifier owner,int delay,int timer_id)
   {
      this(owner,delay,timer_id,null);
   }

   

   public TimerThread(TimerNotifier owner,int delay,int timer_id,
                      Object data)
   {
      super("TimerThread");

      timer_on = true;
      this.delay = delay;
      this.owner = owner;
      this.timer_id = timer_id;
      this.data = data;
      start();
   }

   

   public Object getData()
   {
      return data;
   }

   

   public int TimerId()
   {
      return timer_id;
   }

   

   public boolean TimerOn()
   {
      return timer_on;
   }

   

   public void run()
   {
      while (timer_on) {
         try {
            sleep(delay);
            // Checked again after sleeping, so a TurnOff during the sleep prevents one last
            // callback.
            if (timer_on) {
               owner.TimerElapsed(this);
            }
         }
         catch (Exception e) {
            // Any exception, including one from TimerElapsed or an interrupt, stops the timer for
            // good.
            timer_on = false;
         }
      }
   }

   

   public int getDelay()
   {
      return delay;
   }
};
