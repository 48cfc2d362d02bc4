package unnamed;

import java.util.Collections;
import java.util.List;

/** Version ranges of an opcode and its value in each range. */
public final class PropertyData {
    public final List<ValueRange> ranges;
    public final List<Short> values;

    /** One range from {@code since} on, with one value. */
    public PropertyData(int since, short value) {
        // since 0 means every version. Otherwise the range is open-ended from since.
        this.ranges = Collections.singletonList(since == 0 ? ValueRange.all() : new ValueRange(since, null, true));
        this.values = Collections.singletonList(value);
    }
}
