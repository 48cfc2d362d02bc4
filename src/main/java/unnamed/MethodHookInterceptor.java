package unnamed;

import io.github.libxposed.api.XposedInterface;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Hook whose mode selects the behaviour: 0 and 1 record constructor arguments, 2 wraps a render
 * call, others rewrite a text argument.
 */
public final class MethodHookInterceptor implements XposedInterface.Hooker {
   public final int mode;
   public final ComposeHooks owner;

   public MethodHookInterceptor(ComposeHooks composeHooks, int i) {
      this.mode = i;
      this.owner = composeHooks;
   }

   @Override // io.github.libxposed.api.XposedInterface.Hooker
   public final Object intercept(XposedInterface.Chain chain) {
      String str;
      ComposeHooks composeHooks = this.owner;
      switch (this.mode) {
         case 0:
            // The original runs first so the object is fully built before it is cached.
            Object objProceed = chain.proceed();
            Object thisObject = chain.getThisObject();
            // Argument position differs between host variants.
            int argIndex = TranslationHook.targetVariantU ? 7 : 6;
            Object arg = chain.getArgs().size() > argIndex ? chain.getArg(argIndex) : null;
            Class cls = composeHooks.hostClass;
            if (thisObject == null || cls == null || !cls.isInstance(arg)) {
                if (thisObject != null) {
                    // Logged only when there is an object but the argument type does not match.
                    TranslationHook.logEvent(1, "factory_q0_mismatch", null);
                }
                return objProceed;
            }
            synchronized (TranslationHook.stateLock) {
                TranslationHook.translationCache.put(thisObject, arg);
            }
            return objProceed;
         case 1:
            Object objProceed2 = chain.proceed();
            Object thisObject2 = chain.getThisObject();
            Object arg2 = chain.getArgs().size() > 1 ? chain.getArg(1) : null;
            Object arg3 = chain.getArgs().size() > 2 ? chain.getArg(2) : null;
            if (thisObject2 == null || !composeHooks.textClass.isInstance(arg2)) {
                if (thisObject2 != null) {
                    TranslationHook.logEvent(1, "native_constructor_post_mismatch", null);
                }
                return objProceed2;
            }
            synchronized (TranslationHook.stateLock) {
                // presenterCache feeds the state-key lookup in mode 2.
                TranslationHook.presenterCache.put(thisObject2, arg2);
                if (composeHooks.stateHolderClass.isInstance(arg3)) {
                    TranslationHook.eligibleIds.put(thisObject2, new ScopedState(TranslationHook.scopeOf(arg3), arg3));
                }
            }
            return objProceed2;
         case 2:
            Object thisObject3 = TranslationHook.targetVariantU ? chain.getThisObject() : !chain.getArgs().isEmpty() ? chain.getArg(0) : null;
            if (TranslationHook.completedChoiceHooked) {
                synchronized (TranslationHook.stateLock) {
                    // Count hits per state key, dropping the oldest keys beyond 1024.
                    RecordHolder holder = TranslationHook.targetResolver;
                    String key = TranslationHook.stateKey(TranslationHook.presenterCache.get(thisObject3), composeHooks.keyField);
                    LinkedHashMap counts = (LinkedHashMap) holder.data;
                    if (key != null) {
                        Long count = (Long) counts.get(key);
                        counts.put(key, count != null ? 1L + count.longValue() : 1L);
                        // Insertion order makes the first key the oldest, so removing it keeps at
                        // most 1024 keys.
                        while (counts.size() > 1024) {
                            Iterator iterator = counts.keySet().iterator();
                            iterator.next();
                            iterator.remove();
                        }
                    }
                }
            }
            ConstructorTracker constructorTracker = TranslationHook.languageHooks;
            // Untracked objects run unchanged.
            if (!constructorTracker.isTracked(thisObject3)) {
                return chain.proceed();
            }
            synchronized (TranslationHook.stateLock) {
                ActiveRender activeRender = constructorTracker.activeRender;
                // A label is taken only from an active render whose target is this same object.
                str = (activeRender == null || activeRender.finished || activeRender.getTarget() != thisObject3) ? null : constructorTracker.activeRender.entry.label;
            }
            ThreadLocal threadLocal = TranslationHook.outerCallLocal;
            String str2 = (String) threadLocal.get();
            ThreadLocal threadLocal2 = TranslationHook.renderCallLocal;
            Boolean bool = (Boolean) threadLocal2.get();
            // Previous thread-local values are saved so nested calls restore the outer state
            // afterwards.
            threadLocal2.set(Boolean.TRUE);
            threadLocal.set(str);
            try {
                Object objProceed3 = chain.proceed();
                if (str2 == null) {
                    threadLocal.remove();
                } else {
                    threadLocal.set(str2);
                }
                if (bool == null) {
                    threadLocal2.remove();
                } else {
                    threadLocal2.set(bool);
                }
                return objProceed3;
            } catch (Throwable th) {
                if (str2 == null) {
                    TranslationHook.outerCallLocal.remove();
                } else {
                    TranslationHook.outerCallLocal.set(str2);
                }
                if (bool == null) {
                    TranslationHook.renderCallLocal.remove();
                } else {
                    TranslationHook.renderCallLocal.set(bool);
                }
                throw th;
            }
         default:
            String str3 = (String) TranslationHook.outerCallLocal.get();
            String str4 = null;
            // Rewrites only inside a render started in mode 2, and only with at least three
            // arguments.
            if (!Boolean.TRUE.equals(TranslationHook.renderCallLocal.get()) || chain.getArgs().size() < 3) {
                return chain.proceed();
            }
            // Copied so the original argument list is left as it was.
            Object[] array = chain.getArgs().toArray();
            Object obj = array[2];
            if (obj instanceof String) {
                str4 = (String) obj;
            }
            if (str3 != null) {
                // A null label leaves the original third argument in place.
                array[2] = str3;
            }
            try {
                Object objProceed4 = chain.proceed(array);
                // The wrapper field, when it holds a String, overrides the captured original text.
                Object objReadWrapperField = TranslationHook.readField(chain.getThisObject(), composeHooks.wrapperField);
                if (objReadWrapperField instanceof String) {
                    str4 = (String) objReadWrapperField;
                }
                // Each counter counts a different outcome of the rewritten call.
                TranslationHook.pendingOriginalBlankCounter.incrementAndGet();
                if (str4 != null) {
                    TranslationHook.lastTargetState.set(str4);
                }
                if (str3 == null) {
                    return objProceed4;
                }
                TranslationHook.pendingOriginalEmptyCounter.incrementAndGet();
                return objProceed4;
            } catch (Throwable th2) {
                TranslationHook.pendingOriginalSetCounter.incrementAndGet();
                throw th2;
            }
      }
   }
}
