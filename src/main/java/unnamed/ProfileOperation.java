package unnamed;

/** Forward-only lookup of annotation set offsets by member index; 0 means none. */
public interface ProfileOperation {
    /**
     * Indices must not decrease between calls.
     */
    int getStatus(int index);

    void close();
}
