/*
 * Reads handler_total_ms from a JSONObject as a double, and yields NaN when the key is missing or
 * not numeric.
 */
package unnamed;

import java.util.function.ToDoubleFunction;

import org.json.JSONObject;

public final class HandlerTotalTimeExtractor implements ToDoubleFunction {
    @Override  // java.util.function.ToDoubleFunction
    public final double applyAsDouble(Object value) {
        return ((JSONObject) value).optDouble("handler_total_ms");
    }
}
