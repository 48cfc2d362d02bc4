/*
 * Subclasses supply a Random; construction passes 0 to Platform.
 */
package unnamed;

import java.util.Random;

public abstract class RandomBase extends Platform {

  public abstract Random getRandom();

  public RandomBase() {
    super(0);
  }
}
