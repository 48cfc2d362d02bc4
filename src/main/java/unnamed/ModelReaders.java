/*
 * Finds, checks and holds reflective readers for a model class: its id, text, url and entity
 * getters, the entity's code and name getters, and a way to turn an id object into a long. create
 * matches the class loader and class against several known layouts of member names and return
 * types, and otherwise falls back to createWithFallback with three name pairs in turn. The
 * constructor runs every reader through checkReader and calls Logger.failContract on any broken
 * rule. readId then reads the long from idField when it is set, and through idSetter otherwise.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class ModelReaders {
    public final Method entityCodeGetter;
    public final Method entityGetter;
    public final Method entityNameGetter;
    public final Class<?> entityType;
    public final Field idField;
    public final Method idGetter;
    public final Class<?> idType;
    public final Method idSetter;
    public final Class<?> modelClass;
    public final Method textGetter;
    public final Method urlGetter;

    public ModelReaders(Class<?> modelClass, Method idGetter, Method textGetter, Method entityGetter, Method urlGetter, Method idSetter, Field idField, Method entityCodeGetter, Method entityNameGetter) {
        // Both types come from the getters' return types. If either is primitive or String, the
        // else branch fails with model_types before any field is stored.
        Class<?> idType = idGetter.getReturnType();
        this.idType = idType;
        Class<?> entityType = entityGetter.getReturnType();
        this.entityType = entityType;
        if (!idType.isPrimitive() && !entityType.isPrimitive() && idType != String.class && entityType != String.class) {
            // The model's own readers are checked against modelClass: text and url must return
            // String, while id and entity must return the types already derived.
            checkReader(idGetter, modelClass, idType);
            this.modelClass = modelClass;
            this.idGetter = idGetter;
            checkReader(textGetter, modelClass, String.class);
            this.textGetter = textGetter;
            checkReader(entityGetter, modelClass, entityType);
            this.entityGetter = entityGetter;
            checkReader(urlGetter, modelClass, String.class);
            this.urlGetter = urlGetter;
            this.idSetter = idSetter == null ? null : idSetter;
            if (idSetter != null) {
                // The id method is checked against idType, not modelClass, and must return
                // primitive long, so it runs on an id object.
                checkReader(idSetter, idType, Long.TYPE);
            }
            this.idField = idField;
            // With no id method, idField is required. It must be public, final, non-static, of
            // type long and declared by idType itself; a null field or any other break fails with
            // id_field_contract.
            if (idSetter == null) {
                boolean isPublic = false;
                boolean isLong = idField != null && idField.getType() == Long.TYPE;
                if (idField != null && Modifier.isPublic(idField.getModifiers())) {
                    isPublic = true;
                }
                if (isPublic) {
                    if (!isLong || !Modifier.isFinal(idField.getModifiers()) || Modifier.isStatic(idField.getModifiers()) || idField.getDeclaringClass() != idType) {
                        Logger.failContract("id_field_contract");
                        // failContract throws, so construction is aborted here.
                        throw null;
                    }
                    idField.setAccessible(true);
                } else {
                    Logger.failContract("id_field_contract");
                    throw null;
                }
            }
            // The code and name getters are checked against the entity type, because they run on
            // what entityGetter returns.
            checkReader(entityCodeGetter, entityType, String.class);
            this.entityCodeGetter = entityCodeGetter;
            checkReader(entityNameGetter, entityType, String.class);
            this.entityNameGetter = entityNameGetter;
            // Text and url must be two different methods, and so must code and name; an equal pair
            // fails with duplicate_readers.
            if (!textGetter.equals(urlGetter) && !entityCodeGetter.equals(entityNameGetter)) {
                return;
            }
            Logger.failContract("duplicate_readers");
            throw null;
        } else {
            Logger.failContract("model_types");
            throw null;
        }
    }

    /**
     * A layout branch applies only when its probes accept the class loader and the marker class,
     * loaded without running its initialisers, is a supertype of cls. If a matching loader lacks
     * the marker class, ClassNotFoundException leaves create. Inside a branch, a wrong return type
     * name throws NoSuchMethodException. The id is read through the id type's field a, and
     * idSetter is null.
     */
    public static ModelReaders create(Class<?> cls) throws ClassNotFoundException, NoSuchFieldException, NoSuchMethodException {
        if ((ComposeVersionProbe.matches(cls.getClassLoader()) || ComposeEarlyProbe.matches(cls.getClassLoader()) || ComposeMidProbe.matches(cls.getClassLoader())) && Class.forName("com.x.models.w5", false, cls.getClassLoader()).isAssignableFrom(cls)) {
            Method idGetter = cls.getMethod("getId", new Class[0]);
            // The entity getter is i when ComposeVersionProbe matches and h otherwise.
            // ComposeEarlyProbe uses getter h but expects the same entity type name as
            // ComposeVersionProbe.
            Method entityGetter = cls.getMethod(!ComposeVersionProbe.matches(cls.getClassLoader()) ? "h" : "i", new Class[0]);
            if (!"com.x.models.i6".equals(idGetter.getReturnType().getName()) || !(!ComposeVersionProbe.matches(cls.getClassLoader()) && !ComposeEarlyProbe.matches(cls.getClassLoader()) ? "com.x.models.nh" : "com.x.models.oh").equals(entityGetter.getReturnType().getName())) {
                throw new NoSuchMethodException("12.39 post readers");
            }
            return new ModelReaders(cls, idGetter, cls.getMethod("getText", new Class[0]), entityGetter, cls.getMethod("getUrl", new Class[0]), null, idGetter.getReturnType().getDeclaredField("a"), entityGetter.getReturnType().getMethod("E", new Class[0]), entityGetter.getReturnType().getMethod("getName", new Class[0]));
        }
        if (ComposeLateProbe.matches(cls.getClassLoader()) && Class.forName("com.x.models.t5", false, cls.getClassLoader()).isAssignableFrom(cls)) {
            Method idGetter = cls.getMethod("getId", new Class[0]);
            Method entityGetter = cls.getMethod("h", new Class[0]);
            if (!"com.x.models.f6".equals(idGetter.getReturnType().getName()) || !"com.x.models.mh".equals(entityGetter.getReturnType().getName())) {
                throw new NoSuchMethodException("12.38 post readers");
            }
            return new ModelReaders(cls, idGetter, cls.getMethod("getText", new Class[0]), entityGetter, cls.getMethod("getUrl", new Class[0]), null, idGetter.getReturnType().getDeclaredField("a"), entityGetter.getReturnType().getMethod("E", new Class[0]), entityGetter.getReturnType().getMethod("getName", new Class[0]));
        }
        if ((ComposeLateProbe.matches(cls.getClassLoader()) || ComposeNewestProbe.matches(cls.getClassLoader())) && Class.forName("com.x.models.s5", false, cls.getClassLoader()).isAssignableFrom(cls)) {
            Method idGetter = cls.getMethod("getId", new Class[0]);
            Method entityGetter = cls.getMethod("h", new Class[0]);
            if (!"com.x.models.f6".equals(idGetter.getReturnType().getName()) || !"com.x.models.kh".equals(entityGetter.getReturnType().getName())) {
                throw new NoSuchMethodException("12.37 post readers");
            }
            return new ModelReaders(cls, idGetter, cls.getMethod("getText", new Class[0]), entityGetter, cls.getMethod("getUrl", new Class[0]), null, idGetter.getReturnType().getDeclaredField("a"), entityGetter.getReturnType().getMethod("E", new Class[0]), entityGetter.getReturnType().getMethod("getName", new Class[0]));
        }
        if ((OldModelProbe.matches(cls.getClassLoader()) || LegacyUiProbe.matches(cls.getClassLoader())) && Class.forName("com.x.models.u5", false, cls.getClassLoader()).isAssignableFrom(cls)) {
            Method idGetter = cls.getMethod("getId", new Class[0]);
            Method entityGetter = cls.getMethod("h", new Class[0]);
            // Both probes use getter h, but OldModelProbe expects a different entity type name
            // than LegacyUiProbe.
            if (!"com.x.models.g6".equals(idGetter.getReturnType().getName()) || !(OldModelProbe.matches(cls.getClassLoader()) ? "com.x.models.lh" : "com.x.models.mh").equals(entityGetter.getReturnType().getName())) {
                throw new NoSuchMethodException("12.35 post readers");
            }
            return new ModelReaders(cls, idGetter, cls.getMethod("getText", new Class[0]), entityGetter, cls.getMethod("getUrl", new Class[0]), null, idGetter.getReturnType().getDeclaredField("a"), entityGetter.getReturnType().getMethod("E", new Class[0]), entityGetter.getReturnType().getMethod("getName", new Class[0]));
        }
        // When no layout matches, the entity getter and code method pairs i with C, h with D, then
        // i with D are tried in order. The last failure propagates, and a LinkageError is caught
        // only after the first try.
        try {
            return createWithFallback(cls, "i", "C");
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            try {
                return createWithFallback(cls, "h", "D");
            } catch (ReflectiveOperationException | RuntimeException e2) {
                return createWithFallback(cls, "i", "D");
            }
        }
    }

    /**
     * A set idField is read directly with getLong; otherwise idSetter is called with no arguments
     * and its Long is unboxed. Both were checked against idType, so obj must be an id object, not
     * a model.
     */
    public final long readId(Object obj) throws IllegalAccessException, InvocationTargetException {
        Field field = this.idField;
        if (field != null) {
            return field.getLong(obj);
        }
        return ((Long) this.idSetter.invoke(obj, new Object[0])).longValue();
    }

    /**
     * Unlike the layout branches, the id comes from the no-argument method a on the id type.
     * idField is therefore null, and the constructor skips the field checks.
     */
    public static ModelReaders createWithFallback(Class<?> cls, String entityMethodName, String codeMethodName) throws NoSuchMethodException {
        Method idGetter = cls.getMethod("getId", new Class[0]);
        Method entityGetter = cls.getMethod(entityMethodName, new Class[0]);
        Method textGetter = cls.getMethod("getText", new Class[0]);
        Method urlGetter = cls.getMethod("getUrl", new Class[0]);
        Method idSetter = idGetter.getReturnType().getMethod("a", new Class[0]);
        return new ModelReaders(cls, idGetter, textGetter, entityGetter, urlGetter, idSetter, null, entityGetter.getReturnType().getMethod(codeMethodName, new Class[0]), entityGetter.getReturnType().getMethod("getName", new Class[0]));
    }

    /**
     * A failed check throws IllegalStateException, so the method is never made accessible.
     */
    public static void checkReader(Method method, Class<?> cls, Class<?> returnType) {
        // A reader passes only if it is public, non-static and non-native, takes no parameters,
        // returns exactly returnType (Long does not match long), and is declared by cls or a
        // supertype of cls.
        boolean notPublic = !Modifier.isPublic(method.getModifiers());
        boolean isStatic = Modifier.isStatic(method.getModifiers());
        boolean isNative = Modifier.isNative(method.getModifiers());
        boolean hasParameters = method.getParameterCount() != 0;
        boolean wrongReturnType = method.getReturnType() != returnType;
        boolean notAssignable = !method.getDeclaringClass().isAssignableFrom(cls);
        if (notPublic || isStatic || isNative || hasParameters || wrongReturnType || notAssignable) {
            Logger.failContract("reader_contract");
            return;
        }
        method.setAccessible(true);
    }
}
