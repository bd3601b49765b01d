/*
 * Holds an int index and a String label in final fields.
 */
package app.library;

public final class IntStringPair {
   public final int index;
   public final String label;

   public IntStringPair(int index, String label) {
      this.index = index;
      this.label = label;
   }
}
