package unnamed;

/**
 * Timing of an edge auto-scroll: it ramps up from startTime over rampUpDuration and, once stopped
 * at stopTime, ramps down over effectiveRampDown from stopValue.
 */
public final class ScrollerState {
    public long startTime;
    public long stopTime;
    public long deltaTime;
    public int rampUpDuration;
    public int rampDownDuration;
    public int effectiveRampDown;
    public float stopValue;
    public float targetVelocityX;
    public float targetVelocityY;

    /** The ramp value (0-1) at the given time. */
    public float getValueAt(long now) {
        if (now < this.startTime) {
            return 0f;
        }
        // A negative stopTime means the scroll has not been stopped.
        if (this.stopTime < 0 || now < this.stopTime) {
            // Before stop the value rises to at most 0.5. Halfway through rampUpDuration it is
            // 0.25.
            return 0.5f * AutoScrollTouchListener.clamp((now - this.startTime) / (float) this.rampUpDuration, 0f, 1f);
        }
        return (1 - this.stopValue) + this.stopValue
                * AutoScrollTouchListener.clamp((now - this.stopTime) / (float) this.effectiveRampDown, 0f, 1f);
    }
}
