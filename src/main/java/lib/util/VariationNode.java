/*
 * Holds the MoveList alternatives that branch from one integer parent move. getVariation returns
 * null for any index outside 0 to count-1 instead of throwing, and getVariationList returns the
 * backing Vector itself, so changes made through it alter this node.
 */
package lib.util;

import java.util.Vector;

public class VariationNode
{
    protected Vector variations;
    protected int parent_move;

    public int getVariationCount()
    {
        return variations.size();
    }

    public VariationNode(int parent_move)
    {
        this.parent_move=parent_move;
        // Starts with room for four lines and grows four at a time.
        variations = new Vector(4, 4);
    }

    public VariationNode()
    {
        this(0);
    }

    public int getParentMove()
    {
        return parent_move;
    }

    public void addVariation(MoveList v)
    {
        variations.addElement(v);
    }

    public Vector getVariationList()
    {
        return variations;
    }

    public MoveList getVariation(int index)
    {
        if (0<=index && index < getVariationCount())
            return (MoveList)variations.elementAt(index);
        return null;
    }
}
