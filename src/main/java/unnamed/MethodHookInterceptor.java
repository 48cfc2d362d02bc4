/*
 * Hook callback whose behaviour is picked by mode, sharing state held in TranslationHook. Modes 0
 * and 1 let the original call run, then cache constructor arguments keyed by the receiver. Mode 2
 * wraps a render call: it counts key hits and, for tracked targets, publishes a label and a
 * rendering flag in thread locals for the length of the call. The default mode reads those thread
 * locals in a call nested on the same thread and swaps the label into the third argument. Shared
 * maps are only touched under TranslationHook.stateLock.
 */
package unnamed;

import io.github.libxposed.api.XposedInterface;

import java.util.Iterator;
import java.util.LinkedHashMap;

public final class MethodHookInterceptor implements XposedInterface.Hooker {
   public final int mode;
   public final ComposeHooks owner;

   public MethodHookInterceptor(ComposeHooks composeHooks, int mode) {
      this.mode = mode;
      this.owner = composeHooks;
   }

   @Override // io.github.libxposed.api.XposedInterface.Hooker
   public final Object intercept(XposedInterface.Chain chain) {
      String label;
      ComposeHooks composeHooks = this.owner;
      switch (this.mode) {
         case 0:
            // The original runs first, and its result is returned unchanged in every branch of
            // this mode.
            Object objProceed = chain.proceed();
            Object thisObject = chain.getThisObject();
            // The argument position depends on targetVariantU: 7 when set, else 6. A shorter
            // argument list yields null, which fails the isInstance check.
            int argIndex = TranslationHook.targetVariantU ? 7 : 6;
            Object arg = chain.getArgs().size() > argIndex ? chain.getArg(argIndex) : null;
            Class cls = composeHooks.hostClass;
            if (thisObject == null || cls == null || !cls.isInstance(arg)) {
                // The mismatch is logged only when there is a receiver, so calls with a null
                // receiver stay silent.
                if (thisObject != null) {
                    TranslationHook.logEvent(1, "factory_q0_mismatch", null);
                }
                return objProceed;
            }
            // The receiver is mapped to the matching argument under stateLock, the lock the other
            // modes use for the same maps.
            synchronized (TranslationHook.stateLock) {
                TranslationHook.translationCache.put(thisObject, arg);
            }
            return objProceed;
         case 1:
            Object result = chain.proceed();
            Object instance = chain.getThisObject();
            // Arguments 1 and 2 are read only if present; missing ones become null.
            Object presenter = chain.getArgs().size() > 1 ? chain.getArg(1) : null;
            Object stateHolder = chain.getArgs().size() > 2 ? chain.getArg(2) : null;
            if (instance == null || !composeHooks.textClass.isInstance(presenter)) {
                if (instance != null) {
                    TranslationHook.logEvent(1, "native_constructor_post_mismatch", null);
                }
                return result;
            }
            synchronized (TranslationHook.stateLock) {
                TranslationHook.presenterCache.put(instance, presenter);
                // An eligibleIds entry is added only when argument 2 is a stateHolderClass
                // instance; the presenter is cached regardless.
                if (composeHooks.stateHolderClass.isInstance(stateHolder)) {
                    TranslationHook.eligibleIds.put(instance, new ScopedState(TranslationHook.scopeOf(stateHolder), stateHolder));
                }
            }
            return result;
         case 2:
            // The target is the receiver in the U variant, otherwise the first argument, or null
            // when there are no arguments.
            Object target = TranslationHook.targetVariantU ? chain.getThisObject() : !chain.getArgs().isEmpty() ? chain.getArg(0) : null;
            if (TranslationHook.completedChoiceHooked) {
                synchronized (TranslationHook.stateLock) {
                    // Count hits per state key, dropping the oldest keys beyond 1024.
                    RecordHolder holder = TranslationHook.targetResolver;
                    String key = TranslationHook.stateKey(TranslationHook.presenterCache.get(target), composeHooks.keyField);
                    LinkedHashMap counts = (LinkedHashMap) holder.data;
                    if (key != null) {
                        Long count = (Long) counts.get(key);
                        // Example: a key already seen twice goes from 2 to 3, and a new key starts
                        // at 1. Null keys are not counted.
                        counts.put(key, count != null ? 1L + count.longValue() : 1L);
                        while (counts.size() > 1024) {
                            Iterator iterator = counts.keySet().iterator();
                            iterator.next();
                            iterator.remove();
                        }
                    }
                }
            }
            ConstructorTracker constructorTracker = TranslationHook.languageHooks;
            // Untracked targets run unchanged, with no thread-local state set.
            if (!constructorTracker.isTracked(target)) {
                return chain.proceed();
            }
            synchronized (TranslationHook.stateLock) {
                ActiveRender activeRender = constructorTracker.activeRender;
                // A label comes only from an unfinished active render whose target is this same
                // object. Otherwise it is null, and the nested call then leaves its text argument
                // untouched.
                label = (activeRender == null || activeRender.finished || activeRender.getTarget() != target) ? null : constructorTracker.activeRender.entry.label;
            }
            ThreadLocal labelLocal = TranslationHook.outerCallLocal;
            // Previous values are saved so that nested render calls restore the outer state
            // instead of clearing it.
            String previousLabel = (String) labelLocal.get();
            ThreadLocal renderLocal = TranslationHook.renderCallLocal;
            Boolean previousRendering = (Boolean) renderLocal.get();
            renderLocal.set(Boolean.TRUE);
            labelLocal.set(label);
            try {
                Object renderResult = chain.proceed();
                // Restoring mirrors the catch block: remove when there was no prior value,
                // otherwise put the old value back.
                if (previousLabel == null) {
                    labelLocal.remove();
                } else {
                    labelLocal.set(previousLabel);
                }
                if (previousRendering == null) {
                    renderLocal.remove();
                } else {
                    renderLocal.set(previousRendering);
                }
                return renderResult;
            } catch (Throwable th) {
                if (previousLabel == null) {
                    TranslationHook.outerCallLocal.remove();
                } else {
                    TranslationHook.outerCallLocal.set(previousLabel);
                }
                if (previousRendering == null) {
                    TranslationHook.renderCallLocal.remove();
                } else {
                    TranslationHook.renderCallLocal.set(previousRendering);
                }
                throw th;
            }
         default:
            // Expected to run inside a mode-2 call on the same thread. Unless renderCallLocal is
            // TRUE and at least three arguments are present, the call passes through unchanged.
            String currentLabel = (String) TranslationHook.outerCallLocal.get();
            String originalText = null;
            if (!Boolean.TRUE.equals(TranslationHook.renderCallLocal.get()) || chain.getArgs().size() < 3) {
                return chain.proceed();
            }
            // The arguments are copied into a new array, so the third one can be replaced and
            // passed to proceed.
            Object[] array = chain.getArgs().toArray();
            Object thirdArg = array[2];
            if (thirdArg instanceof String) {
                // The original text defaults to the incoming third argument. It is overridden by
                // wrapperField's value when that value is a String.
                originalText = (String) thirdArg;
            }
            if (currentLabel != null) {
                array[2] = currentLabel;
            }
            try {
                Object rewrittenResult = chain.proceed(array);
                Object wrapperText = TranslationHook.readField(chain.getThisObject(), composeHooks.wrapperField);
                if (wrapperText instanceof String) {
                    originalText = (String) wrapperText;
                }
                // This counter rises on every successful call. The empty counter rises only when a
                // label was substituted, and the set counter only when the call throws.
                TranslationHook.pendingOriginalBlankCounter.incrementAndGet();
                if (originalText != null) {
                    // lastTargetState keeps the most recent original text seen.
                    TranslationHook.lastTargetState.set(originalText);
                }
                if (currentLabel == null) {
                    return rewrittenResult;
                }
                TranslationHook.pendingOriginalEmptyCounter.incrementAndGet();
                return rewrittenResult;
            } catch (Throwable th) {
                TranslationHook.pendingOriginalSetCounter.incrementAndGet();
                throw th;
            }
      }
   }
}
