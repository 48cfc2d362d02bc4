/*
 * Runtime-retained annotation carrying one LifecycleEvent value, so it can be read by reflection.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value=RetentionPolicy.RUNTIME)
public @interface ProcessorTag {
    LifecycleEvent value();
}
