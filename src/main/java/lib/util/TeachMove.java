package lib.util;

/**
 * A wrong move and the prompt that answers it. A null cm answers any move not listed.
 */
public class TeachMove {
   public Chessmove cm;
   public String wrong_prompt = "";
};
