/*
 * Holds one shared CollectionHookConfig, created when the class is initialized.
 */
package unnamed;

public abstract class Singletons {
    public static final CollectionHookConfig INSTANCE = new CollectionHookConfig();
}
