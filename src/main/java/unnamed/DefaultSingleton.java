package unnamed;

public final class DefaultSingleton extends DexKitUtils {
  /**
   * One shared instance; this class adds nothing to DexKitUtils.
   */
  public static final DefaultSingleton INSTANCE = new DefaultSingleton();
}
