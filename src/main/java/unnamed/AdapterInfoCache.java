/*
 * Decides, for each observer class, whether its callbacks go through generated adapter
 * constructors or through reflection over annotated methods, and caches the answer.
 * resolveCallbackType returns 2 in two cases: when an adapter class with a matching constructor is
 * found for the type, or when the type has no annotated methods, has callback supertypes and each
 * of them resolves to 2. Otherwise it returns 1. Supertypes are resolved recursively first, so
 * their constructor lists are already in constructorsByClass when a subtype merges them.
 * adapterName builds the class name that the lookup loads.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public abstract class AdapterInfoCache {
   /**
    * Maps each resolved Class to 1 or 2; written once per class by resolveCallbackType and read
    * back on later calls.
    */
   public static final HashMap callbackTypes = new HashMap();
   /**
    * Maps a Class to the List of adapter constructors to use for it; filled only for classes that
    * resolve to 2.
    */
   public static final HashMap constructorsByClass = new HashMap();

   public static void invokeConstructor(Constructor constructor, Object observer) {
      try {
         constructor.newInstance(observer).getClass();
         throw new ClassCastException();
      } catch (IllegalAccessException e) {
         throw new RuntimeException(e);
      } catch (InstantiationException e) {
         throw new RuntimeException(e);
      } catch (InvocationTargetException e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * For example "Outer.Inner": the first dot is at index 5, so "Outer_" is appended and start
    * becomes 6. The next search finds no dot, so the loop ends and the tail "Inner" is appended,
    * giving "Outer_Inner_LifecycleAdapter". A name with no dot skips the loop and only gets the
    * suffix.
    */
   public static final String adapterName(String className) {
      StringBuilder result = new StringBuilder();
      int start = 0;
      int dot = className.indexOf(".", 0);
      if (dot >= 0) {
         int length = className.length();
         if (length < 0) {
            throw new OutOfMemoryError();
         }

         StringBuilder replaced = new StringBuilder(length);

         // every '.' becomes '_'
         do {
            replaced = replaced.append(className, start, dot).append("_");
            start = dot + 1;
            if (dot >= className.length()) {
               break;
            }

            dot = className.indexOf(".", start);
         } while (dot > 0);

         className = replaced.append(className, start, className.length()).toString();
      }

      return result.append(className).append("_LifecycleAdapter").toString();
   }

   public static int resolveCallbackType(Class type) {
      HashMap callbackTypes = AdapterInfoCache.callbackTypes;
      Integer cached = (Integer) callbackTypes.get(type);
      if (cached != null) {
         return cached;
      }

      // Anonymous and local classes have no canonical name, so they are cached as type 1 without
      // any adapter lookup.
      String canonicalName = type.getCanonicalName();
      int callbackType = 1;
      if (canonicalName != null) {
         List adapters = null;
         Constructor constructor;
         try {
            Package typePackage = type.getPackage();
            String fullName = type.getCanonicalName();
            String packageName;
            if (typePackage != null) {
               packageName = typePackage.getName();
            } else {
               packageName = "";
            }

            // Strips the package and its dot, so a nested class keeps only its outer-to-inner
            // chain, e.g. "a.b.Outer.Inner" becomes "Outer.Inner".
            if (packageName.length() != 0) {
               fullName = fullName.substring(packageName.length() + 1);
            }

            String adapter = adapterName(fullName);
            // The adapter is loaded from the observer's own package and must declare a constructor
            // taking exactly the observer type. A missing class falls through to the reflective
            // path, while a class without that constructor is an error.
            constructor = Class.forName(packageName.length() != 0 ? packageName + "." + adapter : adapter).getDeclaredConstructor(type);
            // Lets non-public adapter constructors be invoked later.
            if (!constructor.isAccessible()) {
               constructor.setAccessible(true);
            }
         } catch (ClassNotFoundException e) {
            constructor = null;
         } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
         }

         HashMap constructors = constructorsByClass;
         if (constructor != null) {
            List single = Collections.singletonList(constructor);
            constructors.put(type, single);
            callbackType = 2;
         } else {
            ObserverInfoCache infoCache = ObserverInfoCache.instance;
            HashMap hasLifecycleMethods = infoCache.hasLifecycleMethods;
            // Detection of annotated methods is also cached on ObserverInfoCache, so each class's
            // declared methods are scanned at most once.
            Boolean known = (Boolean) hasLifecycleMethods.get(type);
            boolean hasMethods;
            if (known == null) {
               Method[] methods;
               try {
                  methods = type.getDeclaredMethods();
               } catch (NoClassDefFoundError e) {
                  throw new IllegalArgumentException("The observer class has some methods that use newer APIs which are not available in the current OS version. Lifecycles cannot access even other methods so you should make sure that your observer classes only access framework classes that are available in your min API level OR use lifecycle:compiler annotation processor.", e);
               }

               int count = methods.length;
               int index = 0;

               while(true) {
                  if (index >= count) {
                     hasLifecycleMethods.put(type, Boolean.FALSE);
                     hasMethods = false;
                     break;
                  }

                  // The first method carrying ProcessorTag is enough, and createInfo then gets the
                  // whole method array. A class with such a method stays type 1 and skips the
                  // supertype search below.
                  if (methods[index].getAnnotation(ProcessorTag.class) != null) {
                     infoCache.createInfo(type, methods);
                     hasMethods = true;
                     break;
                  }

                  ++index;
               }
            } else {
               hasMethods = known;
            }

            if (!hasMethods) {
               Class superclass = type.getSuperclass();
               if (superclass != null && BaseCallback.class.isAssignableFrom(superclass)) {
                  // If any callback supertype resolves to 1, this class is cached as 1 at once and
                  // any constructors gathered so far are dropped.
                  if (resolveCallbackType(superclass) == 1) {
                     callbackTypes.put(type, callbackType);
                     return callbackType;
                  }

                  // Copies the superclass list so that adding interface constructors never changes
                  // the list cached for the superclass.
                  adapters = new ArrayList((Collection) constructors.get(superclass));
               }

               Class[] interfaces = type.getInterfaces();
               for (Class iface : interfaces) {
                  if (iface != null && BaseCallback.class.isAssignableFrom(iface)) {
                     if (resolveCallbackType(iface) == 1) {
                        callbackTypes.put(type, callbackType);
                        return callbackType;
                     }

                     if (adapters == null) {
                        adapters = new ArrayList();
                     }

                     adapters.addAll((Collection) constructors.get(iface));
                  }
               }

               // The class becomes type 2 with the merged list only when at least one callback
               // supertype contributed. With none it stays 1.
               if (adapters != null) {
                  constructors.put(type, adapters);
                  callbackType = 2;
               }
            }
         }
      }

      callbackTypes.put(type, callbackType);
      return callbackType;
   }
}
