package lib.util;

/**
 * Owner of a TimerThread, called each time its timer elapses.
 */
public interface TimerNotifier {
   public void TimerElapsed(TimerThread timer);
};
