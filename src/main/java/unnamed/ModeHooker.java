/*
 * One Xposed hook body per mode, each running the original call and adding work around it. Modes 0
 * and 1 hand the result to MediaHooks, 2 to 6 update TranslationHook state and thread-locals, and
 * 7 tracks call depth for DownloadMenuHook. Any other mode treats the object as an Activity,
 * clears it from ActivityProvider's resumed slot and stops PerformanceMonitor's frame tracking for
 * its window.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

/** Several hookers in one class: the mode picks which one runs, and none holds a captured value. */
public final class ModeHooker implements XposedInterface.Hooker {
   public final int mode;

   public ModeHooker(int mode) {
      this.mode = mode;
   }

   @Override
   public final Object intercept(XposedInterface.Chain chain) {
      int mode = this.mode;
      Object result;
      switch (mode) {
         // Modes 0 and 1 act the same: the result reaches MediaHooks.dispatchOnce only after the
         // original returns.
         case 0:
            result = chain.proceed();
            MediaHooks.dispatchOnce(chain.getThisObject(), result);
            return result;
         case 1:
            result = chain.proceed();
            MediaHooks.dispatchOnce(chain.getThisObject(), result);
            return result;
         case 2:
            result = chain.proceed();
            Object target = chain.getThisObject();
            if (target != null) {
               // The WeakPair lookup, its enabled flag and cachedTargets are read and updated
               // together under stateLock.
               synchronized(TranslationHook.stateLock) {
                  WeakPair pair = (WeakPair)TranslationHook.stateCache.get(target);
                  if (pair != null) {
                     TranslationHook.pendingUnusedCounter.incrementAndGet();
                     // The enabled flag makes the rest run once per pair: activeStateCounter
                     // rises, and the referent is queued in cachedTargets only when it exists and
                     // has no tracker or its tracker reports no active reference.
                     if (!pair.enabled) {
                        Object referent = pair.second.get();
                        ReferenceTracker tracker = null;
                        if (referent != null) {
                           tracker = (ReferenceTracker)TranslationHook.relevanceCache.get(referent);
                        }

                        boolean active = tracker != null && tracker.hasActiveReference();
                        pair.enabled = true;
                        TranslationHook.activeStateCounter.incrementAndGet();
                        if (!active && referent != null) {
                           TranslationHook.cachedTargets.add(referent);
                        }
                     }
                  }
               }
            }

            return result;
         // Modes 3 and 4 differ only in the flag passed to updateBinding, false then true.
         case 3:
            result = chain.proceed();
            TranslationHook.updateBinding(chain.getThisObject(), false);
            return result;
         case 4:
            result = chain.proceed();
            TranslationHook.updateBinding(chain.getThisObject(), true);
            return result;
         case 5:
            ThreadLocal contextLocal = TranslationHook.callContextLocal;
            Object previousContext = contextLocal.get();
            // A re-entrant call on the same object on this thread skips the bookkeeping and just
            // runs the original.
            if (previousContext == chain.getThisObject()) {
               result = chain.proceed();
            } else {
               TranslationHook.renderCallCounter.incrementAndGet();
               ThreadLocal presenterLocal = TranslationHook.presenterCallLocal;
               RenderDepth previousHolder = (RenderDepth)presenterLocal.get();
               // Each outermost call starts a fresh RenderDepth at count 1, which is passed to
               // inspectPending and read back for the log.
               RenderDepth holder = new RenderDepth();
               holder.count = 1;
               contextLocal.set(chain.getThisObject());
               presenterLocal.set(holder);

               try {
                  result = chain.proceed();

                  try {
                     TranslationHook.inspectPending(result, holder, TranslationHook.pendingOriginalContract);
                  } catch (Throwable e) {
                     TranslationHook.presenterMismatchCounter.incrementAndGet();
                     // actionName maps count 1 to post and 2 to reply; any other count throws from
                     // this catch block.
                     TranslationHook.log(HookLogCode.actionName(holder.count), "pending_original", "diagnostic_failed", null);
                  }
               } finally {
                  // Both thread-locals go back to their earlier values, or are removed when there
                  // were none, so nothing is left on the thread; e.g. a nested call on another
                  // object restores the outer object and holder.
                  if (previousContext == null) {
                     contextLocal.remove();
                  } else {
                     contextLocal.set(previousContext);
                  }

                  if (previousHolder == null) {
                     presenterLocal.remove();
                  } else {
                     presenterLocal.set(previousHolder);
                  }

               }
            }

            return result;
         case 6:
            result = chain.proceed();
            // Needs a result of replyModelClass and at least two arguments, since the second
            // argument is read.
            if (result != null && TranslationHook.replyModelClass.isInstance(result) && chain.getArgs().size() >= 2) {
               Object arg = chain.getArg(1);
               Field field = TranslationHook.replyModelField;
               FieldPair accessor = TranslationHook.replyModelAccessor;
               if (arg != null && accessor != null) {
                  Class modelClass = (Class)accessor.menuMap;
                  EmojiInputHelper helper = (EmojiInputHelper)accessor.wrappers;
                  if (helper != null) {
                     // The argument is attached when it is a model itself; otherwise the value
                     // read from replyModelField is tried, one level deep only.
                     if (modelClass.isInstance(arg)) {
                        TranslationHook.attachReply(arg, helper);
                     } else {
                        Object nested = TranslationHook.readField(arg, field);
                        if (modelClass.isInstance(nested)) {
                           TranslationHook.attachReply(nested, helper);
                        }
                     }
                  }
               }
            }

            return result;
         case 7:
            ThreadLocal depthLocal = DownloadMenuHook.callDepth;
            Integer depth = (Integer)depthLocal.get();
            Integer nextDepth;
            // Depth counts nested hooked calls on this thread: the outer call sets 1, a nested one
            // 2, and on exit each restores the level it saw, the outermost removing the entry.
            if (depth == null) {
               nextDepth = 1;
            } else {
               nextDepth = depth + 1;
            }

            depthLocal.set(nextDepth);

            Object proceeded;
            try {
               proceeded = chain.proceed();
            } finally {
               if (depth == null) {
                  depthLocal.remove();
               } else {
                  depthLocal.set(depth);
               }

            }

            return proceeded;
         default:
            Object returned = chain.proceed();
            Activity activity = (Activity)chain.getThisObject();
            if (activity != null) {
               AtomicReference resumed = ActivityProvider.resumedActivity;

               // Clears the resumed slot only while it still holds this activity; a failed
               // compareAndSet retries unless another activity has replaced it in between.
               while(true) {
                  if (resumed.compareAndSet(activity, null)) {
                     break;
                  }

                  if (resumed.get() != activity) {
                     break;
                  }
               }
            }

            Activity current = (Activity)chain.getThisObject();

            try {
               // Frame tracking stops only if PerformanceMonitor is watching this activity's
               // window; the listener is removed before windowRef is cleared.
               if (PerformanceMonitor.windowRef.get() == current.getWindow()) {
                  PerformanceMonitor.foreground = false;
                  PerformanceMonitor.stallRecord = null;
                  current.getWindow().removeOnFrameMetricsAvailableListener(PerformanceMonitor.frameListener);
                  PerformanceMonitor.windowRef.clear();
                  Handler handler = PerformanceMonitor.observerHandler;
                  if (handler != null && !PerformanceMonitor.startDeferred) {
                     handler.post(new TickTask(handler, 2));
                  }
               }
            } catch (Throwable e) {
               // Any failure here, including a null activity reaching getWindow, is counted rather
               // than thrown, so the original call's result is still returned.
               PerformanceMonitor.observerErrors.incrementAndGet();
            }

            return returned;
      }
   }
}
