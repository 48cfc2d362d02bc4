package unnamed;

public final class DefaultSingleton extends DexKitHolder {
  /**
   * One shared instance; this class adds nothing to DexKitHolder.
   */
  public static final DefaultSingleton INSTANCE = new DefaultSingleton();
}
