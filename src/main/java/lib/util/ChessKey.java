/*
 * Holds a single public teaching flag and has no methods.
 */
package lib.util;

public class ChessKey {
   public boolean teaching;
};
