/*
 * Holds back thumb-drag scrolling: each SCROLL_ABSOLUTE event restarts a timer instead of passing
 * on, and when the timer fires, the current value goes to the owner component as one
 * SCROLL_ABSOLUTE event.
 */
package lib.gui;

import java.awt.Component;
import java.awt.Event;
import java.awt.Scrollbar;

import lib.util.TimerNotifier;
import lib.util.TimerThread;

public class StickyScrollbar extends Scrollbar implements TimerNotifier
{
 Component owner;
 boolean mouseDown;
 boolean isContinuous;
 TimerThread timerThread;

 public boolean isMouseDown() {return mouseDown;}

 public StickyScrollbar(Component eventOwner,int orientation)
  {
   super(orientation);
   owner=eventOwner;
  }
   
 public boolean handleEvent (Event evt)
  {
   if (evt.id==Event.SCROLL_ABSOLUTE)
    {
     if (timerThread!=null)
      timerThread.TurnOff();
     // The earlier timer is turned off first, so a rapid drag only reports once it pauses.
     timerThread= new TimerThread(this,250,1000);

     // Returning true marks the event handled, so the owner sees only the delayed event.
     return true;
    }
   else
    return super.handleEvent(evt);
  }
  
 public void TimerElapsed(TimerThread t)
  {
   mouseDown=false;

   // Post the delayed scroll event to the owner
   Event scrollEvt=new Event(
    this,Event.SCROLL_ABSOLUTE,new Integer(getValue()));
   // The event names this scrollbar as its target.
   owner.postEvent(scrollEvt);
  }
}
