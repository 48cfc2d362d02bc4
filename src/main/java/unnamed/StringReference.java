/*
 * CharSequence backed by an index into a DexBuffer's string lookup. Every method resolves the text
 * afresh through getText without caching it. Equality, hashing and ordering all go by the resolved
 * text, so references with different pools or indices but equal text compare equal.
 */
package unnamed;

public final class StringReference implements ProfileLoader, CharSequence, Comparable
{
    public final DexBuffer pool;
    public final int index;
    
    public StringReference(final DexBuffer pool, final int index) {
        super();
        this.pool = pool;
        this.index = index;
    }
    
    @Override
    public final char charAt(final int position) {
        return this.getText().charAt(position);
    }

    @Override
    public final int compareTo(Object other) {
        // Casts to CharSequence, so a non-CharSequence argument throws ClassCastException. Any
        // CharSequence is compared through its toString.
        final CharSequence sequence = (CharSequence)other;
        return this.getText().compareTo(sequence.toString());
    }
    
    @Override
    public final boolean equals(final Object o) {
        // Only another StringReference can be equal, even though compareTo accepts any
        // CharSequence.
        return o != null && o instanceof StringReference && this.getText().equals(((StringReference)o).getText());
    }
    
    public final String getText() {
        return this.pool.primaryLookup.lookup(this.index);
    }
    
    @Override
    public final int hashCode() {
        return this.getText().hashCode();
    }
    
    @Override
    public final int length() {
        return this.getText().length();
    }
    
    @Override
    public final CharSequence subSequence(final int start, final int end) {
        return this.getText().subSequence(start, end);
    }
    
    @Override
    public final String toString() {
        return this.getText();
    }
}
