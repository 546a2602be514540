package lib.gui;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;

import lib.util.ImageLoader;

/**
* Panel with a bunch of buttons
*/
public class ButtonPanel extends Panel
{
  protected ButtonNotifier	btn_notifier;
  protected int			btnCount;
  protected GridBagLayout	gridbag;
  protected Constrain		constrain;
  protected Applet			mainApplet;
  protected Insets			insets;
  protected boolean         stand_alone;
  protected ImageLoader		img_loader;
/* -------------------------------------------------------------------
   Function Name: addButton()
   Parameters:    id (like the RES_IDs for VC++), image name
   Description:   add the button to the panel
   ------------------------------------------------------------------- */
  /**
  * add the button to the panel
  */
  public BmpButton addButton(int btn_id, String bmp_name)
  {
      // Each button goes into the next column of row 0. btnCount is both the column and the number
      // of components that getButton and FindContained search.
      BmpButton btn = new BmpButton(this, btn_id, img_loader.getImage(bmp_name));
	  btn.setButtonNotifier(btn_notifier);
      constrain.constrain(this, btn, btnCount, 0,
                  1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                  0.0, 0.0, 0, 1, 0, 0);
      btnCount++;
      // Returned so the caller can configure the button, such as making it a switch.
      return btn;
  }
/* -------------------------------------------------------------------
   Function Name: paint()
   Parameters:    graphics context
   Description:   paint the panel background and border
   ------------------------------------------------------------------- */
  public void paint(Graphics gc)
  {
	  Rectangle dim = bounds();
	  gc.setColor(Color.lightGray);
      // Draws a sunken 3D border, then fills inside it, leaving a 1-pixel edge. A 200x30 panel
      // gets a 198x28 fill at (1,1).
      gc.fill3DRect(0, 0, dim.width, dim.height, false);
      gc.fillRect(1, 1, dim.width-2, dim.height-2);
  }

/* -------------------------------------------------------------------
   Function Name: SetInsets()
   Parameters:    top, left, bottom, right insets
   Description:   set extra spacing
   ------------------------------------------------------------------- */
  public void SetInsets(int top, int left, int bottom, int right)
  {
    // Read through insets() when the layout is next computed.
    insets = new Insets(top, left, bottom, right);
  }
/* -------------------------------------------------------------------
   Function Name: FindContained()
   Parameters:    window
   Description:   return control index by window
   ------------------------------------------------------------------- */
  public int FindContained(Object obj)
  {
      int idx = -1;
      // Searches only the first btnCount components, so the buttons must be this panel's first
      // children. Returns -1 when obj is not found.
      for (int i=0; i<btnCount && idx==-1; i++)
      {
          if (getComponent(i) == obj)
              idx = i;
      }
      return idx;
  }
/* -------------------------------------------------------------------
   Function Name: getButton()
   Parameters:    button id
   Description:   return button object by its id
   ------------------------------------------------------------------- */
  public BmpButton getButton(int btn_id)
  {
	  BmpButton btn = null;
      // The first button with a matching id wins; null is returned for an unknown id.
      for (int i=0; i<btnCount && btn==null; i++)
      {
		  if(getComponent(i) instanceof BmpButton &&
			  ((BmpButton)getComponent(i)).Id() == btn_id)
			  btn = (BmpButton)getComponent(i);
	  }
      return btn;
  }
/* -------------------------------------------------------------------
   Function Name: insets()
   Parameters:    none.
   Description:   return insets
   ------------------------------------------------------------------- */
  public Insets insets()
  {
      // Overrides the container insets, so the layout uses this spacing: 2 pixels on each side
      // unless SetInsets changes it.
      return insets;
  }
/* -------------------------------------------------------------------
   Function Name: MainApplet()
   Parameters:    none.
   Description:   return main applet
   ------------------------------------------------------------------- */
  public Applet MainApplet()
  {
      return mainApplet;
  }
/* -------------------------------------------------------------------
   Function Name: ButtonPanel() constructor
   Parameters:    callback listener, owner, flag for stand-alone version
   Description:   .
   ------------------------------------------------------------------- */
  public ButtonPanel(ButtonNotifier cb, Applet owner_app,
                     boolean free_version, ImageLoader imgLoader)
  {
	  super();
      stand_alone = free_version;
      img_loader = imgLoader;
	  btn_notifier = cb;
      btnCount = 0;
      gridbag  = new GridBagLayout();
      setLayout(gridbag);
      constrain= new Constrain();
      mainApplet = owner_app;
      insets = new Insets(2, 2, 2, 2);
  }
}
