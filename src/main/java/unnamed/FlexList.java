package unnamed;

import java.util.ArrayList;

/**
 * Abstract raw ArrayList subtype with no added members; all behavior is ArrayList's.
 */
public abstract class FlexList extends ArrayList {
}
