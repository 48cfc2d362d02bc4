package unnamed;

import io.github.libxposed.api.XposedInterface;

import java.util.List;

/** Chain wrapper of a timed hooker: the time spent in proceed is added to the section's chainNanos. */
public final class TracedChain implements XposedInterface.Chain {
    public final XposedInterface.Chain chain;
    public final TraceSection section;

    public TracedChain(XposedInterface.Chain chain, TraceSection section) {
        this.chain = chain;
        this.section = section;
    }

    @Override
    public Object getThisObject() {
        return chain.getThisObject();
    }

    @Override
    public List<Object> getArgs() {
        return chain.getArgs();
    }

    @Override
    public Object getArg(int index) {
        return chain.getArg(index);
    }

    @Override
    public Object proceed() {
        // null means the original arguments, so proceed() and proceed(null) behave the same.
        return proceed(null);
    }

    @Override
    public Object proceed(Object[] args) {
        long startedAt = System.nanoTime();
        section.inChain = true;
        try {
            return args == null ? chain.proceed() : chain.proceed(args);
        } finally {
            // Runs in finally, so time spent before a throw still counts, and repeated proceed
            // calls add up in chainNanos.
            section.inChain = false;
            section.chainNanos += System.nanoTime() - startedAt;
        }
    }
}
