/*
 * A window for editing a FilterData. Each filter has a check box and a text field, and at start a
 * filter is ticked and filled when its value in the FilterData is non-empty. Execute copies each
 * ticked field's text into the FilterData, empties each unticked one, calls executeFilter and
 * closes the window. Close and the window's close box only dispose of it and leave the data
 * unchanged. The variation field has no check box and is saved and cleared together with the
 * opening filter.
 */
package lib.gui;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public class FilterFrame extends Frame
{
    protected FilterNotifier filter_notifier;
    /**
     * The FilterData is written in place by setFilter, so whoever holds it sees the new values
     * when executeFilter runs.
     */
    protected FilterData filter_data;

    TextField moves, eco, player, opening, variation;
    Checkbox by_moves,by_eco,by_player,by_opening;
    Button execute, close;

    void initFrame ()
    {
        Container filter;
        Container btns;
        Container var;
        // One GridBagLayout serves the frame and all three inner panels.
        GridBagLayout lm = new GridBagLayout();

        setLayout (lm);

        setBackground(Color.lightGray);

        Font f=new Font("Helvetica", Font.BOLD, 12);
        this.setFont(f);

        filter = new Panel ();
        var = new Panel ();
        filter.setLayout (lm);
        var.setLayout(lm);

        // In the filter panel each check box sits above its field, and the variation row comes at
        // row 6 between the opening and player filters.
        Constrain.constrain(filter, by_moves=new Checkbox("Filter by moves"),    0,0, 1,1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0,0.0, 2,2,2,2);
        Constrain.constrain(filter, moves=new TextField(64),    0,1, 1,1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0,0.0, 2,2,2,2);
        Constrain.constrain(filter, by_eco=new Checkbox("Filter by ECO"),    0,2, 1,1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0,0.0, 2,2,2,2);
        Constrain.constrain(filter, eco=new TextField(64),    0,3, 1,1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0,0.0, 2,2,2,2);
        Constrain.constrain(filter, by_opening=new Checkbox("Filter by Opening"),   0,4, 1,1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0,0.0, 2,2,2,2);
        Constrain.constrain(filter, opening=new TextField(64),   0,5, 1,1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0,0.0, 2,2,2,2);

        Constrain.constrain(var, new Label("   Variation:"),0,0,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER,1.0,0.0, 2,2,2,2);
        Constrain.constrain(var, variation=new TextField(64),1,0,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER,1.0,0.0, 2,2,2,2);
        // The variation label and field sit in a nested panel so they share one row.
        Constrain.constrain(filter, var,0,6,1,1);

        Constrain.constrain(filter, by_player=new Checkbox("Filter by Player"),0, 7, 1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER,1.0,0.0,2,2,2,2);
        Constrain.constrain(filter, player=new TextField(64),0, 8, 1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER,1.0,0.0,2,2,2,2);

        btns=new Panel();
        btns.setLayout(lm);
        Constrain.constrain (btns, execute=new Button("Execute >"),0,0,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER,0.0,0.0,2,2,2,2);
        Constrain.constrain (btns, close=new Button("Close"),1,0,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER,0.0,0.0,2,2,2,2);
        Constrain.constrain (this, filter,0,0,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER,1.0,0.0, 2,2,2,2);
        Constrain.constrain (this, btns,0,1,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER,1.0,0.0, 2,2,2,2);

        // A check box starts ticked only when its value is non-empty; the variation text is shown
        // only with a non-empty opening.
        if (filter_data.moves.length()>0)
        {
            by_moves.setState(true);
            moves.setText(filter_data.moves);
        }
        if (filter_data.eco.length()>0)
        {
            by_eco.setState(true);
            eco.setText(filter_data.eco);
        }
        if (filter_data.player.length()>0)
        {
            by_player.setState(true);
            player.setText(filter_data.player);
        }
        if (filter_data.opening.length()>0)
        {
            by_opening.setState(true);
            opening.setText(filter_data.opening);
            variation.setText(filter_data.variation);
        }

        // With input methods on, a focused text field has the input method framework listen to
        // this window, and its close box no longer reaches handleEvent.
        moves.enableInputMethods(false);
        eco.enableInputMethods(false);
        player.enableInputMethods(false);
        opening.enableInputMethods(false);
        variation.enableInputMethods(false);

        // pack sizes the frame to the preferred sizes of its laid-out components.
        pack();
    }

    void setFilter()
    {
        // Unticked filters are stored as empty strings, the same value initFrame reads as off.
        if (by_moves.getState())
            filter_data.moves=moves.getText();
        else
            filter_data.moves="";

        if (by_eco.getState())
            filter_data.eco=eco.getText();
        else
            filter_data.eco="";

        // The variation is kept or cleared according to the opening check box.
        if (by_opening.getState())
        {
            filter_data.opening=opening.getText();
            filter_data.variation=variation.getText();
        }
        else
        {
            filter_data.opening="";
            filter_data.variation="";
        }

        if (by_player.getState())
            filter_data.player = player.getText();
        else
            filter_data.player="";

        // The notifier is called only after every field has been written, so it sees the complete
        // filter.
        filter_notifier.executeFilter();
    }

    public FilterFrame (FilterNotifier fn, FilterData fd)
    {
        super("Filter Options");
        filter_notifier=fn;
        filter_data=fd;

        // initFrame reads filter_data, so both fields must be set before it runs.
        initFrame();
    }

    public boolean handleEvent(Event evt)
    {
        if (evt.target==close && evt.id==Event.ACTION_EVENT)
        {
            this.dispose();
        }
        else if (evt.target==execute && evt.id==Event.ACTION_EVENT)
        {
            // Execute saves the filter first and then closes the window.
            this.setFilter();
            this.dispose();
        }

        switch (evt.id)
        {
            // WINDOW_DESTROY comes from the window's close box.
            case Event.WINDOW_DESTROY:
                this.dispose();
                break;
        }

        // Every event, handled here or not, is also passed on to Frame's handler.
        return super.handleEvent(evt);
    }
}
