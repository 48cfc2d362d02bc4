package unnamed;

public abstract class AttrIds {
    /**
     * A fixed table of thirteen attribute resource identifiers in ascending order, exposed as one
     * shared public constant array.
     */
    public static final int[] ATTRS = new int[]{
            16843071,
            16843072,
            2130968723,
            2130968724,
            2130968725,
            2130968727,
            2130968728,
            2130968729,
            2130968870,
            2130968871,
            2130968873,
            2130968874,
            2130968876,
    };
}
