package unnamed;

import java.util.List;

/** A method reference: defining class, name, parameter types and return type. */
public abstract class MethodRef {
    public abstract String getDefiningClass();

    public abstract String getName();

    public abstract List<String> getParameterTypes();

    public abstract String getReturnType();

    @Override
    public boolean equals(Object o) {
        return o instanceof MethodRef && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /** For example {@code La;->b(JLjava/lang/String;)V}. */
    @Override
    public String toString() {
        return getDefiningClass() + "->" + getName() + "(" + String.join("", getParameterTypes()) + ")" + getReturnType();
    }
}
