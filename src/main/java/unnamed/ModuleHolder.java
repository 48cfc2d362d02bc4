/*
 * Immutable holder for one HookConfig reference, set once at construction.
 */
package unnamed;

public final class ModuleHolder {
  public final HookConfig value;

  public ModuleHolder(final HookConfig value) {
    this.value = value;
  }
}
