package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import com.tianqianguai.xtq.core.FallbackHandler;
import com.tianqianguai.xtq.protection.NativeBridge;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class MediaHooks {

    public static volatile String routeKey;

    public static volatile Object cachedHost;

    public static final ThreadLocal reentryFlag = new ThreadLocal<>();

    public static final Map lifecycleHooked = Collections.synchronizedMap(new WeakHashMap<>());

    public static final Map navigatorHooked = Collections.synchronizedMap(new WeakHashMap<>());

    public static final Map rootRouteHooked = Collections.synchronizedMap(new WeakHashMap<>());

    public static volatile WeakReference currentHostRef = new WeakReference<>(null);

    public static volatile WeakReference navigatorRef = new WeakReference<>(null);

    public static volatile WeakReference rootStackRef = new WeakReference<>(null);

    public static final List fastFallbackClassNames = Arrays.asList(new String[]{
            NativeBridge.text(9061092349811047384L, 1012770127382484247L),
            NativeBridge.text(7436972884273434880L, 1012770127382484247L),
            NativeBridge.text(6360801095216296863L, 1012770127382484247L),
            NativeBridge.text(1141183282751020685L, 1012770127382484247L),
            NativeBridge.text(1869791170987234916L, 1012770127382484247L),
            NativeBridge.text(641186528218768924L, 1012770127382484247L),
            NativeBridge.text(3775966580137634582L, 1012770127382484247L),
            NativeBridge.text(5429521561445002413L, 1012770127382484247L)});

    public static final List galleryClassNames = Arrays.asList(new String[]{
            NativeBridge.text(146056521074152065L, 1012770127382484247L),
            NativeBridge.text(2504601563959251730L, 1012770127382484247L),
            NativeBridge.text(2289864869416581962L, 1012770127382484247L),
            NativeBridge.text(293139960242587451L, 1012770127382484247L),
            NativeBridge.text(6760999010039126122L, 1012770127382484247L),
            NativeBridge.text(5635721723754283194L, 1012770127382484247L),
            NativeBridge.text(4437128280997351694L, 1012770127382484247L),
            NativeBridge.text(1431011961776334591L, 1012770127382484247L)});

    public static final List postClassNames = Arrays.asList(new String[]{
            NativeBridge.text(2998852718727055986L, 1012770127382484247L),
            NativeBridge.text(8805232574972331836L, 1012770127382484247L),
            NativeBridge.text(3957761858897866442L, 1012770127382484247L),
            NativeBridge.text(396826631520366319L, 1012770127382484247L),
            NativeBridge.text(1010038590807661260L, 1012770127382484247L),
            NativeBridge.text(3759529898930643411L, 1012770127382484247L),
            NativeBridge.text(3573847216975235728L, 1012770127382484247L),
            NativeBridge.text(8827836815835099701L, 1012770127382484247L),
            NativeBridge.text(2692195955227657515L, 1012770127382484247L)});

    public static final List videoClassNames = Arrays.asList(new String[]{
            NativeBridge.text(3229643075536508925L, 1012770127382484247L),
            NativeBridge.text(3035544455137246190L, 1012770127382484247L),
            NativeBridge.text(8947905483736039336L, 1012770127382484247L),
            NativeBridge.text(494328559705398434L, 1012770127382484247L),
            NativeBridge.text(8437996703981363491L, 1012770127382484247L),
            NativeBridge.text(7455260924104172782L, 1012770127382484247L),
            NativeBridge.text(520767819821976171L, 1012770127382484247L)});

    public static final List videoHandlerClassNames = Arrays.asList(new String[]{
            NativeBridge.text(1541076278899063844L, 1012770127382484247L),
            NativeBridge.text(1863772342234534335L, 1012770127382484247L),
            NativeBridge.text(3585543036912585532L, 1012770127382484247L),
            NativeBridge.text(5059009325183888504L, 1012770127382484247L),
            NativeBridge.text(6100115583279844241L, 1012770127382484247L),
            NativeBridge.text(1602133869263164402L, 1012770127382484247L),
            NativeBridge.text(2149150094229202435L, 1012770127382484247L),
            NativeBridge.text(9171424175694838093L, 1012770127382484247L),
            NativeBridge.text(5439319535259479392L, 1012770127382484247L),
            NativeBridge.text(8028734420067244691L, 1012770127382484247L)});

    public static final String lifecycleClassName = NativeBridge.text(3107619947101214648L, 1012770127382484247L);

    public static final String fallbackClassName = NativeBridge.text(1888428650934965936L, 1012770127382484247L);

    public static final String galleryHostClassName = NativeBridge.text(1832699795026635100L, 1012770127382484247L);

    public static final String galleryDispatcherClassName = NativeBridge.text(8949489691916857802L, 1012770127382484247L);

    public static final String galleryEventClassName = NativeBridge.text(1672379858847371330L, 1012770127382484247L);

    public static final String galleryInterfaceName = NativeBridge.text(5753827602543924382L, 1012770127382484247L);

    public static final String postHostClassName = NativeBridge.text(396826631520366319L, 1012770127382484247L);

    public static final String postInterfaceName = NativeBridge.text(250157245346687752L, 1012770127382484247L);

    public static final String postEventClassName = NativeBridge.text(7752072189430631306L, 1012770127382484247L);

    public static final String videoHostClassName = NativeBridge.text(520767819821976171L, 1012770127382484247L);

    public static final String videoInterfaceName = NativeBridge.text(4962346611156196354L, 1012770127382484247L);

    public static final String videoEventClassName = NativeBridge.text(4006978344812092812L, 1012770127382484247L);

    public static final String videoDispatcherClassName = NativeBridge.text(844629050925388430L, 1012770127382484247L);

    public static final String videoExtraClassName = NativeBridge.text(8947905483736039336L, 1012770127382484247L);

    public static final String videoAuxClassName = NativeBridge.text(6950357880111602938L, 1012770127382484247L);

    public static final String galleryRootClassName = NativeBridge.text(1431011961776334591L, 1012770127382484247L);

    public static final String galleryEntryClassName = NativeBridge.text(4200413557419274911L, 1012770127382484247L);

    public static final String galleryListClassName = NativeBridge.text(7039272992858002910L, 1012770127382484247L);

    public static final String galleryItemClassName = NativeBridge.text(451286571286775398L, 1012770127382484247L);

    public static final String galleryViewClassName = NativeBridge.text(1708033500028222901L, 1012770127382484247L);

    public static final String galleryActionClassName = NativeBridge.text(1902542258955874559L, 1012770127382484247L);

    public static final String postRootClassName = NativeBridge.text(9006859048765342425L, 1012770127382484247L);

    public static final String postEntryClassName = NativeBridge.text(3274716138572556035L, 1012770127382484247L);

    public static final String postListClassName = NativeBridge.text(5918922818724876930L, 1012770127382484247L);

    public static final String videoRootClassName = NativeBridge.text(520767819821976171L, 1012770127382484247L);

    public static final String videoEntryClassName = NativeBridge.text(7080069877372943757L, 1012770127382484247L);

    public static final String videoListClassName = NativeBridge.text(8377664069950366286L, 1012770127382484247L);

    public static final String videoItemClassName = NativeBridge.text(1017822420200824505L, 1012770127382484247L);

    public static final String videoViewClassName = NativeBridge.text(8438825923492356424L, 1012770127382484247L);

    public static final String videoViewTypeName = NativeBridge.text(9006486812008281410L, 1012770127382484247L);

    public static final String galleryNavClassName = NativeBridge.text(146056521074152065L, 1012770127382484247L);

    public static final String galleryNavInterfaceName = NativeBridge.text(3442296384693858476L, 1012770127382484247L);

    public static final String galleryCloseName = NativeBridge.text(1708033500028222901L, 1012770127382484247L);

    public static final String galleryOpenName = NativeBridge.text(3602468835315760875L, 1012770127382484247L);

    public static final String galleryBackName = NativeBridge.text(451286571286775398L, 1012770127382484247L);

    public static final String galleryPickName = NativeBridge.text(1672379858847371330L, 1012770127382484247L);

    public static final String galleryShowName = NativeBridge.text(1004871379713302628L, 1012770127382484247L);

    public static final String videoNavClassName = NativeBridge.text(396826631520366319L, 1012770127382484247L);

    public static final String postNavClassName = NativeBridge.text(250157245346687752L, 1012770127382484247L);

    public static final String postHostNameAlias = NativeBridge.text(7752072189430631306L, 1012770127382484247L);

    public static final String postEventNameAlias = NativeBridge.text(3682401406859991764L, 1012770127382484247L);

    public static final String videoNavInterfaceName = NativeBridge.text(3229643075536508925L, 1012770127382484247L);

    public static final String postNavInterfaceName = NativeBridge.text(3436900459485235346L, 1012770127382484247L);

    public static final String videoListenerName = NativeBridge.text(1541076278899063844L, 1012770127382484247L);

    public static final String videoDispatchName = NativeBridge.text(1863772342234534335L, 1012770127382484247L);

    /**
     * The explicit media wins over the loader field. Navigator-scoped page media takes precedence
     * over host media for logging, and routeKey is cleared before the lifecycle observer is
     * attached.
     */
    public static void hookRootHost(Object host, Object media, SharedPreferences preferences, HookConfig config,
            String version) {
        Object mediaSource = media == null ? readLoaderField(host) : media;
        Object navigator = getNestedNavigator(host);
        List hostMedia = HookUtils.extractMedia(mediaSource);
        Object pageSource = ModuleState.readDeclaredField(navigator, ModuleState.describeLoaderFamily(navigator));
        List pageMedia = pageSource instanceof Iterable ? HookUtils.extractMedia(pageSource) : Collections.EMPTY_LIST;
        List scopedHostMedia = ModuleState.attachOwner(hostMedia, navigator);
        List scopedPageMedia = ModuleState.attachOwner(pageMedia, navigator);
        if (!scopedPageMedia.isEmpty()) {
            MediaLogger.record(scopedPageMedia);
        } else if (!scopedHostMedia.isEmpty()) {
            MediaLogger.record(scopedHostMedia);
        }
        ImageActionOverlay.updateMedia(scopedHostMedia, scopedPageMedia, version);
        currentHostRef = new WeakReference<>(host);
        navigatorRef = new WeakReference<>(readField(host, NativeBridge.text(6046983914885426937L, 1012770127382484247L)));
        // The name of the root stack field depends on which compose probe matches the host's
        // loader: ComposeVersionProbe, none of the five probes, or any other match.
        rootStackRef = new WeakReference<>(readField(host,
                NativeBridge.text(ComposeVersionProbe.matches(host.getClass().getClassLoader()) ? 1156962810840492468L
                : !ComposeVersionProbe.matches(host.getClass().getClassLoader())
                && !ComposeEarlyProbe.matches(host.getClass().getClassLoader())
                && !ComposeMidProbe.matches(host.getClass().getClassLoader())
                && !ComposeLateProbe.matches(host.getClass().getClassLoader())
                && !ComposeNewestProbe.matches(host.getClass().getClassLoader()) ? 2738268155286538491L
                : 2456271352492675831L, 1012770127382484247L)));
        routeKey = null;
        installLifecycleProxy(config, preferences, host, version);
        ImageActionOverlay.show(ActivityProvider.getResumedActivity(), scopedHostMedia, scopedPageMedia, preferences, config,
                version);
    }

    /**
     * The host is marked in lifecycleHooked before the attempt and unmarked on failure, so a host
     * gets one observer at most and a failed install is retried on the next call.
     */
    public static void hookGalleryLifecycle(HookConfig config, SharedPreferences preferences, Object host, String version) {
        List hostMedia = HookUtils.extractMedia(readField(host, NativeBridge.text(2317936985073652322L, 1012770127382484247L)));
        List pageMedia = HookUtils.extractMedia(readField(invokeNoArgMethod(readField(host,
                NativeBridge.text(7553763441584630886L, 1012770127382484247L)),
                NativeBridge.text(3066403865078284784L, 1012770127382484247L)),
                NativeBridge.text(7019817073296792420L, 1012770127382484247L)));
        if (!pageMedia.isEmpty()) {
            MediaLogger.record(pageMedia);
        } else if (!hostMedia.isEmpty()) {
            MediaLogger.record(hostMedia);
        }
        ImageActionOverlay.updateMedia(hostMedia, pageMedia, version);
        if (host != null) {
            Map hooked = lifecycleHooked;
            if (!hooked.containsKey(host)) {
                hooked.put(host, Boolean.TRUE);
                Throwable error;
                boolean installed;
                try {
                    Object lifecycle = invokeNoArgMethod(host, NativeBridge.text(706107322865003832L, 1012770127382484247L));
                    ClassLoader classLoader = host.getClass().getClassLoader();
                    Class observerType = NativeBridge.type(1933057644985560533L, 1012770127382484247L, false, classLoader);
                    Class lifecycleType = NativeBridge.type(676768883257306012L, 1012770127382484247L, false, classLoader);
                    Method addMethod = findVoidMethodOnInterface(lifecycle, lifecycleType, observerType,
                            NativeBridge.text(8148973706532376261L, 1012770127382484247L));
                    Method removeMethod = findVoidMethodOnInterface(lifecycle, lifecycleType, observerType,
                            NativeBridge.text(7182127806689554785L, 1012770127382484247L));
                    // Both add and remove must resolve before anything is registered, because the
                    // handler is given removeMethod and will need it to unregister.
                    if (addMethod == null || removeMethod == null) {
                        throw new IllegalStateException("gallery lifecycle unavailable");
                    }
                    WeakReference activityRef = new WeakReference<>(ActivityProvider.getResumedActivity());
                    Object observer = Proxy.newProxyInstance(classLoader, new Class[]{observerType},
                            new GalleryLifecycleHandler(activityRef, false, host, preferences, config, version, removeMethod,
                                    lifecycle));
                    addMethod.invoke(lifecycle, new Object[]{observer});
                    error = null;
                    installed = true;
                } catch (Throwable e) {
                    error = e;
                    hooked.remove(host);
                    installed = false;
                }
                DiagnosticLog.log(config, "media.image-actions.lifecycle", installed, version, error);
            }
        }
        ImageActionOverlay.show(ActivityProvider.getResumedActivity(), hostMedia, pageMedia, preferences, config, version);
    }

    /**
     * The profile-specific chain is tried first. For ComposeHookHelper loaders the getter chain is
     * tried next, and the field chain only when it yields null. Any other host gives null.
     */
    public static Object resolveNavigator(Object host) {
        if (host != null && ComposeReflectionLookup.isActive(host.getClass().getClassLoader())) {
            return getNestedNavigator(host);
        }
        if (host != null && ComposeHookHelper.matches(host.getClass().getClassLoader())) {
            Object navigator = readField(invokeNoArgMethod(readField(host,
                    NativeBridge.text(3395825959243584728L, 1012770127382484247L)),
                    NativeBridge.text(3066403865078284784L, 1012770127382484247L)),
                    NativeBridge.text(8374415185337482025L, 1012770127382484247L));
            if (navigator != null) {
                return navigator;
            }
            return readField(readField(readField(host, NativeBridge.text(7019817073296792420L, 1012770127382484247L)),
                    NativeBridge.text(6046983914885426937L, 1012770127382484247L)),
                    NativeBridge.text(2714480782009475997L, 1012770127382484247L));
        }
        return null;
    }

    public static void hookMediaActions(HookConfig config, SharedPreferences preferences, Object host, String version) {
        List hostMedia = HookUtils.extractMedia(readField(host,
                NativeBridge.text(isSpecialLoader(host) ? 1102178317705346403L : 5361236002614161079L,
                        1012770127382484247L)));
        List pageMedia = HookUtils.extractMedia(readField(invokeNoArgMethod(readField(host,
                isSpecialLoader(host) ? NativeBridge.text(3395825959243584728L, 1012770127382484247L)
                        : NativeBridge.text(2399157065407986131L, 1012770127382484247L)),
                NativeBridge.text(3066403865078284784L, 1012770127382484247L)),
                NativeBridge.text(7019817073296792420L, 1012770127382484247L)));
        if (host != null && ComposeHookHelper.matches(host.getClass().getClassLoader())) {
            Object owner = resolveNavigator(host);
            hostMedia = ModuleState.attachOwner(hostMedia, owner);
            pageMedia = ModuleState.attachOwner(pageMedia, owner);
        }
        if (!pageMedia.isEmpty()) {
            MediaLogger.record(pageMedia);
        } else if (!hostMedia.isEmpty()) {
            MediaLogger.record(hostMedia);
        }
        ImageActionOverlay.updateMedia(hostMedia, pageMedia, version);
        // Only gallery hosts update currentHostRef and have their navigator and root stack hooked.
        // Other hosts still get the lifecycle proxy and the overlay.
        boolean galleryHost = host != null
                && (NativeBridge.matches(4437128280997351694L, 1012770127382484247L, host.getClass().getName())
                || LegacyMediaEventProbe.matches(host.getClass().getClassLoader())
                || ComposerDetector.isComposerPresent(host.getClass().getClassLoader()));
        if (galleryHost) {
            currentHostRef = new WeakReference<>(host);
        }
        if (galleryHost) {
            Object navigator = readField(host, NativeBridge.text(6046983914885426937L, 1012770127382484247L));
            navigatorRef = new WeakReference<>(navigator);
            if (navigator != null) {
                Class navigatorClass = navigator.getClass();
                boolean alreadyHooked;
                // The class is reserved with FALSE under the lock, so concurrent callers cannot
                // install a second hook. It is set to TRUE on success, or removed on failure so a
                // later call can retry.
                synchronized (navigatorHooked) {
                    alreadyHooked = navigatorHooked.containsKey(navigatorClass);
                    if (!alreadyHooked) {
                        navigatorHooked.put(navigatorClass, Boolean.FALSE);
                    }
                }
                if (!alreadyHooked) {
                    Throwable error;
                    boolean hooked;
                    try {
                        Method closeMethod = findCloseMethod(navigatorClass);
                        if (closeMethod == null) {
                            throw new NoSuchMethodException("Exact gallery navigator close() unavailable");
                        }
                        closeMethod.setAccessible(true);
                        hooked = HookUtils.hookExecutable(config, closeMethod, new GalleryHooker(version, 1),
                                "media.image-actions.navigator-close", version);
                        error = null;
                    } catch (Throwable e) {
                        error = e;
                        hooked = false;
                    }
                    synchronized (navigatorHooked) {
                        if (hooked) {
                            navigatorHooked.put(navigatorClass, Boolean.TRUE);
                        } else {
                            navigatorHooked.remove(navigatorClass);
                        }
                    }
                    // The class name is recorded and logged even when hooking failed, so
                    // diagnostics can show which navigator class was seen.
                    ImageActionOverlay.lastNavigatorClass = navigatorClass.getName();
                    Log.i("XTQ-MEDIA", "gallery_navigator_hook=" + hooked + " class=" + ImageActionOverlay.lastNavigatorClass);
                    DiagnosticLog.log(config, "media.image-actions.navigator-close", hooked, version, error);
                }
            }
            boolean legacyHost = LegacyMediaEventProbe.matches(host.getClass().getClassLoader())
                    || ComposerDetector.isComposerPresent(host.getClass().getClassLoader());
            Object rootStack;
            if (navigator != null && ComposeHookHelper.matches(navigator.getClass().getClassLoader())) {
                rootStack = readField(navigator,
                        NativeBridge.text(LaterMediaRootProbe.matches(navigator.getClass().getClassLoader())
                                ? 1156962810840492468L : 2738268155286538491L, 1012770127382484247L));
            } else {
                rootStack = readField(navigator,
                        NativeBridge.text(legacyHost ? 2395036837500437342L : 304658756583665197L, 1012770127382484247L));
            }
            rootStackRef = new WeakReference<>(rootStack);
            Object route = invokeNoArgMethod(rootStack,
                    rootStack != null && MediaRootProbe.matches(rootStack.getClass().getClassLoader())
                            ? NativeBridge.text(7553763441584630886L, 1012770127382484247L)
                            : rootStack != null && LaterMediaRootProbe.matches(rootStack.getClass().getClassLoader())
                            ? NativeBridge.text(3286599127661633676L, 1012770127382484247L)
                            : NativeBridge.text(rootStack != null
                            && ComposeHookHelper.matches(rootStack.getClass().getClassLoader())
                            ? 3361597833722345544L : 2714480782009475997L, 1012770127382484247L));
            // When the first getter returns null, a second getter on the root stack is tried
            // before the route is described.
            routeKey = describeRoute(route == null
                    ? invokeNoArgMethod(rootStack, NativeBridge.text(2399157065407986131L, 1012770127382484247L)) : route);
            if (rootStack != null) {
                Class rootStackClass = rootStack.getClass();
                boolean alreadyHooked;
                // This uses the same reserve-then-commit protocol as the navigator hook, keyed by
                // the root stack class.
                synchronized (rootRouteHooked) {
                    alreadyHooked = rootRouteHooked.containsKey(rootStackClass);
                    if (!alreadyHooked) {
                        rootRouteHooked.put(rootStackClass, Boolean.FALSE);
                    }
                }
                if (!alreadyHooked) {
                    Throwable error;
                    boolean hooked;
                    try {
                        Method setter = findRootValueSetter(rootStackClass, version);
                        if (setter == null) {
                            throw new NoSuchMethodException("Root stack Value setter unavailable for " + version);
                        }
                        setter.setAccessible(true);
                        hooked = HookUtils.hookExecutable(config, setter, new GalleryHooker(version, 0),
                                "media.image-actions.root-route", version);
                        error = null;
                    } catch (Throwable e) {
                        error = e;
                        hooked = false;
                    }
                    synchronized (rootRouteHooked) {
                        if (hooked) {
                            rootRouteHooked.put(rootStackClass, Boolean.TRUE);
                        } else {
                            rootRouteHooked.remove(rootStackClass);
                        }
                    }
                    ImageActionOverlay.lastRootStackClass = rootStackClass.getName();
                    Log.i("XTQ-MEDIA", "gallery_root_route_hook=" + hooked + " class=" + ImageActionOverlay.lastRootStackClass);
                    DiagnosticLog.log(config, "media.image-actions.root-route", hooked, version, error);
                }
            }
        }
        installLifecycleProxy(config, preferences, host, version);
        ImageActionOverlay.show(ActivityProvider.getResumedActivity(), hostMedia, pageMedia, preferences, config, version);
    }

    /**
     * The public lookup is tried first, then declared methods walking up the superclasses. It
     * stops at the first class that declares the name, even if that method is static. Only a void,
     * non-static, no-argument method is returned.
     */
    public static Method findCloseMethod(Class type) {
        String name = NativeBridge.text(2186430367683935645L, 1012770127382484247L);
        Method method = null;
        try {
            Method candidate = type.getMethod(name);
            if (!Modifier.isStatic(candidate.getModifiers()) && candidate.getParameterTypes().length == 0) {
                method = candidate;
            }
        } catch (Throwable e) {
        }
        // fall back to declared methods up the hierarchy
        Class current = type;
        while (method == null && current != null && current != Object.class) {
            try {
                Method candidate = current.getDeclaredMethod(name);
                if (!Modifier.isStatic(candidate.getModifiers()) && candidate.getParameterTypes().length == 0) {
                    method = candidate;
                }
                break;
            } catch (NoSuchMethodException e) {
                current = current.getSuperclass();
            } catch (Throwable e) {
                break;
            }
        }
        return method != null && method.getReturnType() == void.class ? method : null;
    }

    /**
     * The setter name depends on the version string or the loader probe, checked in the order
     * MediaRootProbe, LaterMediaRootProbe, ComposeHookHelper, then LoaderNameMapper and
     * ComposeDetector. The setter must be a unique void method taking Object.
     */
    public static Method findRootValueSetter(Class type, String version) {
        String name = !MediaRootProbe.VERSION.equals(version) && !MediaRootProbe.matches(type.getClassLoader())
                ? !LaterMediaRootProbe.VERSION.equals(version) && !LaterMediaRootProbe.matches(type.getClassLoader())
                ? !ComposeHookHelper.VERSION.equals(version) && !ComposeHookHelper.matches(type.getClassLoader())
                ? LoaderNameMapper.matches(type.getClassLoader()) ? "j0"
                : ComposerDetector.isVersion(version) ? "b0"
                : NativeBridge.text(7019817073296792420L, 1012770127382484247L)
                : "a0"
                : "H0"
                : NativeBridge.text(6255976260920052306L, 1012770127382484247L);
        return findVoidMethodWithParam(type, Object.class, name);
    }

    public static Object readLoaderField(Object host) {
        return readField(host, ComposeReflectionLookup.mediaFieldName(host == null ? null : host.getClass().getClassLoader()));
    }

    public static Object getNestedNavigator(Object host) {
        return readField(readField(readField(host, NativeBridge.text(7019817073296792420L, 1012770127382484247L)),
                NativeBridge.text(6046983914885426937L, 1012770127382484247L)),
                NativeBridge.text(2714480782009475997L, 1012770127382484247L));
    }

    public static Object resolveRootStack(Object host) {
        if (host != null && ComposeReflectionLookup.isActive(host.getClass().getClassLoader())) {
            return readField(readField(host, ComposeReflectionLookup.stackFieldName(host.getClass().getClassLoader())),
                    NativeBridge.text(7019817073296792420L, 1012770127382484247L));
        }
        if (host != null && ComposeHookHelper.matches(host.getClass().getClassLoader())) {
            return readField(readField(host,
                    LaterMediaRootProbe.map(host.getClass().getClassLoader(),
                            NativeBridge.text(769593586701756277L, 1012770127382484247L))
                            .equals(host.getClass().getName())
                            ? NativeBridge.text(5942468412840160515L, 1012770127382484247L)
                            : NativeBridge.text(MediaRootProbe.matches(host.getClass().getClassLoader())
                            ? 4255228157889470441L : 9201497568192391514L, 1012770127382484247L)),
                    NativeBridge.text(7019817073296792420L, 1012770127382484247L));
        }
        return null;
    }

    public static boolean isSpecialLoader(Object host) {
        return host != null && ComposerDetector.isComposerPresent(host.getClass().getClassLoader());
    }

    /**
     * This is the same one-install-per-host protocol as hookGalleryLifecycle, but the observer
     * type, lifecycle type and add and remove method names are chosen per loader profile.
     */
    public static void installLifecycleProxy(HookConfig config, SharedPreferences preferences, Object host, String version) {
        if (host != null) {
            Map hooked = lifecycleHooked;
            if (!hooked.containsKey(host)) {
                hooked.put(host, Boolean.TRUE);
                Throwable error;
                boolean installed;
                try {
                    Object lifecycle = invokeNoArgMethod(host, NativeBridge.text(706107322865003832L, 1012770127382484247L));
                    ClassLoader classLoader = host.getClass().getClassLoader();
                    // Five probes send the lookup to a second pair of observer and lifecycle type
                    // names, and both Class.forName calls must use the same test.
                    Class observerType = Class.forName(!ComposeVersionProbe.matches(classLoader)
                            && !ComposeEarlyProbe.matches(classLoader) && !LoaderFlagA.matches(classLoader)
                            && !LegacyUiProbe.matches(classLoader) && !MaterialProbe.matches(classLoader)
                            ? NativeBridge.text(1933057644985560533L, 1012770127382484247L)
                            : NativeBridge.text(7179834772449266376L, 1012770127382484247L), false, classLoader);
                    Class lifecycleType = Class.forName(!ComposeVersionProbe.matches(classLoader)
                            && !ComposeEarlyProbe.matches(classLoader) && !LoaderFlagA.matches(classLoader)
                            && !LegacyUiProbe.matches(classLoader) && !MaterialProbe.matches(classLoader)
                            ? NativeBridge.text(676768883257306012L, 1012770127382484247L)
                            : NativeBridge.text(6977387051110448478L, 1012770127382484247L), false, classLoader);
                    boolean hookHelper = ComposeHookHelper.matches(classLoader);
                    boolean detector = ComposerDetector.isComposerPresent(classLoader);
                    boolean profile = ComposeReflectionLookup.isActive(classLoader);
                    boolean legacyProfile = !detector && !hookHelper && LegacyMediaEventProbe.matches(classLoader);
                    String addName;
                    if (ComposeVersionProbe.matches(classLoader)) {
                        addName = NativeBridge.text(1589871794019119607L, 1012770127382484247L);
                    } else if (ComposeEarlyProbe.matches(classLoader)) {
                        addName = NativeBridge.text(4269460152645894540L, 1012770127382484247L);
                    } else if (ComposeMidProbe.matches(classLoader)) {
                        addName = NativeBridge.text(112394036552511948L, 1012770127382484247L);
                    } else if (!ComposeVersionProbe.matches(classLoader) && !ComposeEarlyProbe.matches(classLoader)
                            && !ComposeMidProbe.matches(classLoader) && !ComposeLateProbe.matches(classLoader)
                            && !ComposeNewestProbe.matches(classLoader)) {
                        if (!LoaderFlagA.matches(classLoader) && !LegacyUiProbe.matches(classLoader)
                                && !MaterialProbe.matches(classLoader)) {
                            addName = ChannelProbe.matches(classLoader)
                                    ? NativeBridge.text(81993803352649086L, 1012770127382484247L)
                                    : !profile && !MediaRootProbe.matches(classLoader)
                                    ? LaterMediaRootProbe.matches(classLoader)
                                    ? NativeBridge.text(2198942281875263053L, 1012770127382484247L)
                                    : hookHelper ? NativeBridge.text(4269460152645894540L, 1012770127382484247L)
                                    : detector ? NativeBridge.text(8148973706532376261L, 1012770127382484247L)
                                    : LegacyMediaEventProbe.matches(classLoader)
                                    ? NativeBridge.text(1200467659977160127L, 1012770127382484247L)
                                    : legacyProfile ? NativeBridge.text(8374415185337482025L, 1012770127382484247L)
                                    : NativeBridge.text(8148973706532376261L, 1012770127382484247L)
                                    : NativeBridge.text(6366086526281361957L, 1012770127382484247L);
                        } else {
                            addName = NativeBridge.text(6046983914885426937L, 1012770127382484247L);
                        }
                    } else {
                        addName = NativeBridge.text(8148973706532376261L, 1012770127382484247L);
                    }
                    Method addMethod = findVoidMethodOnInterface(lifecycle, lifecycleType, observerType, addName);
                    String removeName;
                    if (ComposeVersionProbe.matches(classLoader)) {
                        removeName = NativeBridge.text(7019817073296792420L, 1012770127382484247L);
                    } else if (ComposeEarlyProbe.matches(classLoader)) {
                        removeName = NativeBridge.text(6046983914885426937L, 1012770127382484247L);
                    } else if (ComposeMidProbe.matches(classLoader)) {
                        removeName = NativeBridge.text(2198942281875263053L, 1012770127382484247L);
                    } else if (!ComposeVersionProbe.matches(classLoader) && !ComposeEarlyProbe.matches(classLoader)
                            && !ComposeMidProbe.matches(classLoader) && !ComposeLateProbe.matches(classLoader)) {
                        if (!ComposeVersionProbe.matches(classLoader) && !ComposeEarlyProbe.matches(classLoader)
                                && !ComposeMidProbe.matches(classLoader) && !ComposeLateProbe.matches(classLoader)
                                && !ComposeNewestProbe.matches(classLoader) && !LoaderFlagA.matches(classLoader)
                                && !LegacyUiProbe.matches(classLoader) && !MaterialProbe.matches(classLoader)) {
                            if (ChannelProbe.matches(classLoader)) {
                                removeName = NativeBridge.text(8148973706532376261L, 1012770127382484247L);
                            } else if (!profile && !MediaRootProbe.matches(classLoader)) {
                                if (LaterMediaRootProbe.matches(classLoader)) {
                                    removeName = NativeBridge.text(8148973706532376261L, 1012770127382484247L);
                                } else if (!hookHelper && !detector) {
                                    boolean galleryHostClass = NativeBridge.matches(4437128280997351694L,
                                            1012770127382484247L, host.getClass().getName());
                                    removeName = LegacyMediaEventProbe.matches(classLoader)
                                            ? NativeBridge.text(8374415185337482025L, 1012770127382484247L)
                                            : legacyProfile ? NativeBridge.text(7019817073296792420L, 1012770127382484247L)
                                            : galleryHostClass
                                            ? NativeBridge.text(7182127806689554785L, 1012770127382484247L)
                                            : NativeBridge.text(1589871794019119607L, 1012770127382484247L);
                                } else {
                                    removeName = NativeBridge.text(8374415185337482025L, 1012770127382484247L);
                                }
                            } else {
                                removeName = NativeBridge.text(7182127806689554785L, 1012770127382484247L);
                            }
                        } else {
                            removeName = NativeBridge.text(7019817073296792420L, 1012770127382484247L);
                        }
                    } else {
                        removeName = NativeBridge.text(6046983914885426937L, 1012770127382484247L);
                    }
                    Method removeMethod = findVoidMethodOnInterface(lifecycle, lifecycleType, observerType, removeName);
                    if (addMethod == null || removeMethod == null) {
                        throw new IllegalStateException("gallery lifecycle unavailable");
                    }
                    WeakReference activityRef = new WeakReference<>(ActivityProvider.getResumedActivity());
                    Object observer = Proxy.newProxyInstance(classLoader, new Class[]{observerType},
                            new GalleryLifecycleHandler(activityRef, profile, host, preferences, config, version,
                                    removeMethod, lifecycle));
                    addMethod.invoke(lifecycle, new Object[]{observer});
                    error = null;
                    installed = true;
                } catch (Throwable e) {
                    error = e;
                    hooked.remove(host);
                    installed = false;
                }
                DiagnosticLog.log(config, "media.image-actions.lifecycle", installed, version, error);
            }
        }
    }

    /**
     * A close for a host other than the current one is ignored. When nothing is current, the
     * overlay is still reset and dismissed.
     */
    public static void onHostClosed(Object host, String version, String tag, Activity activity) {
        Object current = currentHostRef.get();
        if (current != null && current != host) {
            return;
        }
        if (current == host) {
            Object navigator = readField(host, NativeBridge.text(6046983914885426937L, 1012770127382484247L));
            // navigatorRef is cleared only if it still points at this host's navigator, so it does
            // not clobber one set by a newer host.
            if (navigatorRef.get() == navigator) {
                navigatorRef = new WeakReference<>(null);
            }
            rootStackRef = new WeakReference<>(null);
            routeKey = null;
            currentHostRef = new WeakReference<>(null);
        }
        ImageActionOverlay.deactivateGallery(version);
        ImageActionOverlay.resetAndHide(activity, version, tag);
    }

    /**
     * A thread-local flag stops re-entry on the same thread while the media is being recorded. The
     * flag is removed on every exit path after it has been set.
     */
    public static void dispatchOnce(Object primary, Object fallback) {
        Boolean flag = Boolean.TRUE;
        ThreadLocal reentry = reentryFlag;
        if (flag.equals(reentry.get())) {
            return;
        }
        reentry.set(flag);
        if (primary == null) {
            primary = fallback;
        }
        if (primary != null) {
            try {
                MediaLogger.record(primary);
            } catch (Throwable e) {
                reentry.remove();
                return;
            }
        }
        reentry.remove();
    }

    /**
     * The result is the class name of the value, or "none" when the value is null, with "|key"
     * appended only when the key is a String.
     */
    public static String describeRoute(Object route) {
        Object entry = readField(route, NativeBridge.text(2714480782009475997L, 1012770127382484247L));
        Object key = readField(entry, NativeBridge.text(6046983914885426937L, 1012770127382484247L));
        Object value = readField(entry, NativeBridge.text(2714480782009475997L, 1012770127382484247L));
        String name = value == null ? "none" : value.getClass().getName();
        return key instanceof String ? name + "|" + key : name;
    }

    /**
     * Fields are searched up the superclass chain, stopping before Object. A null target, a
     * missing field, or any access error gives null.
     */
    public static Object readField(Object target, String name) {
        if (target == null) {
            return null;
        }
        Class type = target.getClass();
        while (type != null && type != Object.class) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }

    /**
     * The method is searched up the hierarchy. The first declaration found decides the result: if
     * it is static or the call fails, null is returned instead of searching further up.
     */
    public static Object invokeNoArgMethod(Object target, String name) {
        if (target != null && name != null) {
            Class type = target.getClass();
            while (type != null && type != Object.class) {
                try {
                    Method method = type.getDeclaredMethod(name);
                    if (!Modifier.isStatic(method.getModifiers()) && method.getParameterTypes().length == 0) {
                        method.setAccessible(true);
                        return method.invoke(target);
                    }
                } catch (NoSuchMethodException e) {
                    type = type.getSuperclass();
                    continue;
                } catch (Throwable e) {
                }
                return null;
            }
        }
        return null;
    }

    /**
     * This requires an exact class match, so subclasses do not count.
     */
    public static boolean isInstanceOfAny(Object target, Class... types) {
        if (target != null) {
            for (Class type : types) {
                if (type != null && target.getClass() == type) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The name passes through both loader mappers, and a class is returned only if exactly one
     * loads.
     */
    public static Class loadClass(ClassLoader loader, String name) {
        ArrayList classes = HookUtils.loadClasses(loader,
                Collections.singletonList(ComposeHookHelper.map(loader, LoaderNameMapper.map(loader, name))));
        if (classes.size() == 1) {
            return (Class) classes.get(0);
        }
        return null;
    }

    public static boolean hasVideoEventApi(ClassLoader loader) {
        Class root = loadClass(loader, NativeBridge.text(1455851627125568018L, 1012770127382484247L));
        Class eventInterface = loadClass(loader, NativeBridge.text(250157245346687752L, 1012770127382484247L));
        return eventInterface != null && eventInterface.isInterface()
                && findMethodByParamType(root, eventInterface,
                NativeBridge.text(5942468412840160515L, 1012770127382484247L)) != null;
    }

    public static boolean hasPostEventApi(ClassLoader loader) {
        Class root = loadClass(loader, NativeBridge.text(7455260924104172782L, 1012770127382484247L));
        Class eventInterface = loadClass(loader, NativeBridge.text(3436900459485235346L, 1012770127382484247L));
        return eventInterface != null && eventInterface.isInterface()
                && findVoidMethodWithParam(root, eventInterface,
                NativeBridge.text(8374415185337482025L, 1012770127382484247L)) != null;
    }

    public static boolean hasImageEventApi(ClassLoader loader) {
        Class root = loadClass(loader, NativeBridge.text(4437128280997351694L, 1012770127382484247L));
        Class eventInterface = loadClass(loader, NativeBridge.text(1957119275928535448L, 1012770127382484247L));
        return eventInterface != null && eventInterface.isInterface()
                && findVoidMethodWithParam(root, eventInterface,
                NativeBridge.text(1200467659977160127L, 1012770127382484247L)) != null;
    }

    /**
     * A method is returned only when it is the single match. With transform, the match is
     * Object-to-Object with a name check; without it, the match is void and takes a single
     * interface parameter.
     */
    public static Method findMediaMethod(Class type, boolean transform) {
        if (transform) {
            ArrayList matches = new ArrayList<>();
            for (Method method : (ArrayList<Method>) HookUtils.getAllDeclaredMethods(type)) {
                Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == 1 && parameterTypes[0] == Object.class
                        && method.getReturnType() == Object.class && !Modifier.isStatic(method.getModifiers())
                        && NativeBridge.matches(5097290291247986262L, 1012770127382484247L, method.getName())) {
                    matches.add(method);
                }
            }
            if (matches.size() == 1) {
                return (Method) matches.get(0);
            }
        } else {
            ArrayList matches = new ArrayList<>();
            for (Method method : (ArrayList<Method>) HookUtils.getAllDeclaredMethods(type)) {
                Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == 1 && parameterTypes[0].isInterface()
                        && method.getReturnType() == void.class && !Modifier.isStatic(method.getModifiers())) {
                    matches.add(method);
                }
            }
            if (matches.size() == 1) {
                return (Method) matches.get(0);
            }
        }
        return null;
    }

    /**
     * Only the first parameter is compared, so methods with more parameters also qualify. Two
     * matches give null.
     */
    public static Method findMethodByParamType(Class type, Class paramType, String name) {
        if (type != null && name != null) {
            Method found = null;
            for (Method method : (ArrayList<Method>) HookUtils.getAllDeclaredMethods(type)) {
                Class[] parameterTypes = method.getParameterTypes();
                if (name.equals(method.getName()) && !Modifier.isStatic(method.getModifiers())
                        && parameterTypes.length != 0 && parameterTypes[0] == paramType
                        && method.getReturnType() == void.class) {
                    if (found != null) {
                        return null;
                    }
                    found = method;
                }
            }
            return found;
        }
        return null;
    }

    /**
     * Public methods only, through getMethod. The target must be an instance of ownerType, and
     * paramType must be an interface.
     */
    public static Method findVoidMethodOnInterface(Object target, Class ownerType, Class paramType, String name) {
        if (target != null && ownerType != null && paramType != null && name != null && ownerType.isInstance(target)
                && paramType.isInterface()) {
            try {
                Method method = ownerType.getMethod(name, paramType);
                if (method.getReturnType() == void.class && !Modifier.isStatic(method.getModifiers())) {
                    return method;
                }
            } catch (NoSuchMethodException | SecurityException e) {
            }
        }
        return null;
    }

    /**
     * The method must be unique: exactly one void, non-static method with this name and a single
     * paramType parameter. Otherwise null is returned.
     */
    public static Method findVoidMethodWithParam(Class type, Class paramType, String name) {
        if (type != null && name != null && paramType != null) {
            Method found = null;
            for (Method method : (ArrayList<Method>) HookUtils.getAllDeclaredMethods(type)) {
                Class[] parameterTypes = method.getParameterTypes();
                if (name.equals(method.getName()) && !Modifier.isStatic(method.getModifiers())
                        && parameterTypes.length == 1 && parameterTypes[0] == paramType
                        && method.getReturnType() == void.class) {
                    if (found != null) {
                        return null;
                    }
                    found = method;
                }
            }
            return found;
        }
        return null;
    }

    /**
     * Only the class's own declared fields are searched, with an exact type match.
     */
    public static Field findFieldOfType(Class type, Class fieldType, String name) {
        if (type != null && name != null && fieldType != null) {
            try {
                Field field = type.getDeclaredField(name);
                if (!Modifier.isStatic(field.getModifiers()) && field.getType() == fieldType) {
                    return field;
                }
            } catch (Throwable e) {
            }
        }
        return null;
    }

    /**
     * With no event types, interface names are matched by a prefix or by the words "event" or
     * "download". Otherwise a parameter type related to any event type in either direction
     * matches. The result must be unique.
     */
    public static Method findListenerMethod(Class type, ArrayList eventTypes) {
        ArrayList matches = new ArrayList<>();
        for (Method method : (ArrayList<Method>) HookUtils.getAllDeclaredMethods(type)) {
            Class[] parameterTypes = method.getParameterTypes();
            if (parameterTypes.length != 1 || !parameterTypes[0].isInterface() || method.getReturnType() != void.class
                    || Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            boolean matched = false;
            if (eventTypes.isEmpty()) {
                String name = parameterTypes[0].getName().toLowerCase(Locale.ROOT);
                if (name.startsWith(NativeBridge.text(3272210292902991546L, 1012770127382484247L))
                        || name.contains("event") || name.contains("download")) {
                    matched = true;
                }
            }
            for (Class eventType : (ArrayList<Class>) eventTypes) {
                if (parameterTypes[0].isAssignableFrom(eventType) || eventType.isAssignableFrom(parameterTypes[0])) {
                    matched = true;
                    break;
                }
            }
            if (matched) {
                matches.add(method);
            }
        }
        if (matches.size() == 1) {
            return (Method) matches.get(0);
        }
        return null;
    }

    /**
     * Flags choose which kinds to attempt. An exception in the gallery block returns false at
     * once, and one in the post block returns the gallery result without trying video.
     */
    public static boolean hookPostEvents(HookConfig config, ClassLoader loader, SharedPreferences preferences,
            String version, boolean gallery, boolean post, boolean video) {
        boolean hooked;
        if (gallery) {
            try {
                Class dispatcher = loadClass(loader, galleryDispatcherClassName);
                Class eventInterface = loadClass(loader, galleryInterfaceName);
                Class event = loadClass(loader, galleryEventClassName);
                Method method = findVoidMethodWithParam(dispatcher, eventInterface,
                        NativeBridge.text(1200467659977160127L, 1012770127382484247L));
                if (method != null && event != null) {
                    hooked = HookUtils.installEventHook(config, method,
                            new PreferenceHookInterceptor(event, preferences, config, version, 0), "media.gallery", version);
                } else {
                    hooked = false;
                }
            } catch (Throwable e) {
                return false;
            }
        } else {
            hooked = false;
        }
        if (post) {
            try {
                Class postHost = loadClass(loader, postHostClassName);
                Class eventInterface = loadClass(loader, postInterfaceName);
                Class event = loadClass(loader, postEventClassName);
                Method method = null;
                if (postHost != null && eventInterface != null) {
                    for (Method candidate : (ArrayList<Method>) HookUtils.getAllDeclaredMethods(postHost)) {
                        Class[] parameterTypes = candidate.getParameterTypes();
                        if (NativeBridge.matches(1102178317705346403L, 1012770127382484247L, candidate.getName())
                                && !Modifier.isStatic(candidate.getModifiers())
                                && candidate.getReturnType() == void.class
                                && parameterTypes.length != 0 && parameterTypes[0] == eventInterface) {
                            // A second name match clears the method and stops the loop, so an
                            // ambiguous overload installs nothing.
                            if (method != null) {
                                // ambiguous match
                                method = null;
                                break;
                            }
                            method = candidate;
                        }
                    }
                }
                hooked |= method != null && event != null
                        ? HookUtils.installEventHook(config, method,
                        new PreferenceHookInterceptor(event, preferences, config, version, 0), "media.post", version)
                        : false;
            } catch (Throwable e) {
                return hooked;
            }
        }
        if (video) {
            try {
                Class videoHost = loadClass(loader, videoHostClassName);
                Class eventInterface = loadClass(loader, videoInterfaceName);
                Class event = loadClass(loader, videoEventClassName);
                Class dispatcher = loadClass(loader, videoDispatcherClassName);
                Class extra = loadClass(loader, videoExtraClassName);
                Class aux = loadClass(loader, videoAuxClassName);
                Method method = findVoidMethodWithParam(videoHost, eventInterface,
                        NativeBridge.text(8374415185337482025L, 1012770127382484247L));
                // The video hook returns straight away, ORed with the earlier results. When its
                // preconditions are not met, hooked keeps the gallery and post results.
                if (PrefReader.isEnabled(preferences, "video_download_takeover") && method != null && event != null
                        && dispatcher != null && extra != null && aux != null) {
                    return HookUtils.installEventHook(config, method,
                            new EventHookCallback(event, dispatcher, extra, aux, preferences, config, version, 2),
                            "media.video", version) | hooked;
                }
            } catch (Throwable e) {
            }
        }
        return hooked;
    }

    /**
     * This only runs with video_download_takeover enabled. Every required class and field must
     * resolve, otherwise it returns false without reporting.
     */
    public static boolean hookVideoEvents(HookConfig config, ClassLoader loader, SharedPreferences preferences,
            String version) {
        if (PrefReader.isEnabled(preferences, "video_download_takeover")) {
            try {
                Class root = loadClass(loader, videoRootClassName);
                Class eventInterface = loadClass(loader, videoEntryClassName);
                Class list = loadClass(loader, videoListClassName);
                Class item = loadClass(loader, videoItemClassName);
                Class view = loadClass(loader, videoViewClassName);
                Class viewType = loadClass(loader, videoViewTypeName);
                if (eventInterface != null && eventInterface.isInterface()) {
                    Field viewField = findFieldOfType(root, view,
                            NativeBridge.text(2395036837500437342L, 1012770127382484247L));
                    Field typeField = findFieldOfType(view, viewType,
                            NativeBridge.text(7019817073296792420L, 1012770127382484247L));
                    Method method = findVoidMethodWithParam(root, eventInterface,
                            NativeBridge.text(8374415185337482025L, 1012770127382484247L));
                    if (method != null && list != null && item != null && viewField != null && typeField != null
                            && viewType != null) {
                        return HookUtils.installEventHook(config, method,
                                new EventHookCallback(list, item, view, viewType, preferences, config, version, 0),
                                "media.video", version);
                    }
                }
            } catch (Throwable e) {
            }
        }
        return false;
    }

    /**
     * Each failure branch reports its own reason. On success, the report is true only if the
     * optional item, view and action classes also resolved, while the return value is the plain
     * install result.
     */
    public static boolean hookGalleryEvents(HookConfig config, ClassLoader loader, SharedPreferences preferences,
            String version) {
        try {
            Class root = loadClass(loader, galleryRootClassName);
            Class eventInterface = loadClass(loader, galleryEntryClassName);
            Class list = loadClass(loader, galleryListClassName);
            Class item = loadClass(loader, galleryItemClassName);
            Class view = loadClass(loader, galleryViewClassName);
            Class action = loadClass(loader, galleryActionClassName);
            if (eventInterface != null && eventInterface.isInterface()) {
                Method method = findVoidMethodWithParam(root, eventInterface,
                        NativeBridge.text(1200467659977160127L, 1012770127382484247L));
                if (method != null && list != null) {
                    boolean hooked = HookUtils.installEventHook(config, method,
                            new EventHookCallback(view, action, list, preferences, config, version, item),
                            "media.gallery", version);
                    DiagnosticLog.log(config, "media.image-actions",
                            hooked && item != null && view != null && action != null, version, null);
                    return hooked;
                }
                DiagnosticLog.log(config, "media.image-actions", false, version,
                        new IllegalStateException("gallery dispatcher unavailable"));
                return false;
            }
            DiagnosticLog.log(config, "media.image-actions", false, version,
                    new IllegalStateException("gallery event interface unavailable"));
            return false;
        } catch (Throwable e) {
            DiagnosticLog.log(config, "media.image-actions", false, version, e);
            return false;
        }
    }

    /**
     * The alternate flag chooses the second set of class names and a different dispatcher name.
     * The name also depends on whether LaterMediaRootProbe matches.
     */
    public static boolean hookVideoVariant(HookConfig config, ClassLoader loader, SharedPreferences preferences,
            String version, boolean alternate) {
        try {
            Class root = loadClass(loader,
                    alternate ? NativeBridge.text(3035544455137246190L, 1012770127382484247L)
                            : NativeBridge.text(769593586701756277L, 1012770127382484247L));
            Class eventInterface = loadClass(loader,
                    alternate ? NativeBridge.text(8313504757846156038L, 1012770127382484247L)
                            : NativeBridge.text(9018469102298806904L, 1012770127382484247L));
            Class downloadEvent = loadClass(loader,
                    alternate ? NativeBridge.text(8206534778061368671L, 1012770127382484247L)
                            : NativeBridge.text(1878377939422833101L, 1012770127382484247L));
            Class extraEvent = loadClass(loader,
                    alternate ? NativeBridge.text(1309071868816823468L, 1012770127382484247L)
                            : NativeBridge.text(1195750890662626256L, 1012770127382484247L));
            Method method = findVoidMethodWithParam(root, eventInterface,
                    LaterMediaRootProbe.matches(loader)
                            ? alternate ? NativeBridge.text(1200467659977160127L, 1012770127382484247L)
                            : NativeBridge.text(1589871794019119607L, 1012770127382484247L)
                            : alternate ? NativeBridge.text(8148973706532376261L, 1012770127382484247L)
                            : NativeBridge.text(6046983914885426937L, 1012770127382484247L));
            if (root != null && eventInterface != null && eventInterface.isInterface() && method != null
                    && downloadEvent != null && extraEvent != null) {
                MediaPredicate predicate = alternate ? new MediaPredicate(9) : new MediaPredicate(10);
                return HookUtils.installEventHook(config, method,
                        new EventHookCallback(method, downloadEvent, extraEvent, predicate, config, preferences, version),
                        "media.video", version);
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Hook groups run in a fixed order, and each later group is skipped once an earlier one for
     * the same media kind has hooked. The final hookPostEvents call only covers the kinds that are
     * still unhooked.
     */
    public static void installMediaHooks(HookConfig config, ClassLoader loader, SharedPreferences preferences,
            String version) {
        boolean variantsHooked;
        try {
            Class variantsType = loadClass(loader, galleryHostClassName);
            if (variantsType != null) {
                variantsHooked = false;
                // Two holder classes are tried, and each may contribute a getter hook.
                // variantsHooked ORs the results, so one success is enough.
                for (String holderName : Arrays.asList(new String[]{ComposerDetector.isComposerPresent(loader)
                        ? NativeBridge.text(3625631589016877372L, 1012770127382484247L) : lifecycleClassName,
                        fallbackClassName})) {
                    // holder class names differ per loader profile
                    if (ComposeVersionProbe.matches(loader)) {
                        holderName = NativeBridge.patchName(3602923006234312891L, 1012770127382484247L, holderName);
                    } else if (ComposeEarlyProbe.matches(loader)) {
                        holderName = NativeBridge.patchName(367897369351008282L, 1012770127382484247L, holderName);
                    } else if (ComposeMidProbe.matches(loader)) {
                        holderName = NativeBridge.patchName(3378854961382411573L, 1012770127382484247L, holderName);
                    } else if (!ComposeVersionProbe.matches(loader) && !ComposeEarlyProbe.matches(loader)
                            && !ComposeMidProbe.matches(loader) && !ComposeLateProbe.matches(loader)) {
                        if (!ComposeVersionProbe.matches(loader) && !ComposeEarlyProbe.matches(loader)
                                && !ComposeMidProbe.matches(loader) && !ComposeLateProbe.matches(loader)
                                && !ComposeNewestProbe.matches(loader)) {
                            if (LoaderFlagA.matches(loader)) {
                                holderName = NativeBridge.patchName(9087867123848995139L, 1012770127382484247L, holderName);
                            }
                        } else {
                            holderName = NativeBridge.patchName(3620300075694555115L, 1012770127382484247L, holderName);
                        }
                    } else {
                        holderName = NativeBridge.patchName(372828840768885408L, 1012770127382484247L, holderName);
                    }
                    Class holderType = loadClass(loader, holderName);
                    String getterName;
                    if (!ComposeVersionProbe.matches(loader) && !ComposeEarlyProbe.matches(loader)
                            && !ComposeMidProbe.matches(loader)) {
                        if (!ComposeVersionProbe.matches(loader) && !ComposeEarlyProbe.matches(loader)
                                && !ComposeMidProbe.matches(loader) && !ComposeLateProbe.matches(loader)) {
                            if (ComposeNewestProbe.matches(loader)) {
                                getterName = NativeBridge.text(1589871794019119607L, 1012770127382484247L);
                            } else if (!LoaderFlagA.matches(loader) && !LegacyUiProbe.matches(loader)
                                    && !MaterialProbe.matches(loader)) {
                                if (MediaRootProbe.matches(loader)) {
                                    getterName = NativeBridge.text(1589871794019119607L, 1012770127382484247L);
                                } else if (LaterMediaRootProbe.matches(loader)) {
                                    getterName = NativeBridge.text(8374415185337482025L, 1012770127382484247L);
                                } else {
                                    getterName = NativeBridge.text(1589871794019119607L, 1012770127382484247L);
                                }
                            } else {
                                getterName = NativeBridge.text(8374415185337482025L, 1012770127382484247L);
                            }
                        } else {
                            getterName = NativeBridge.text(8374415185337482025L, 1012770127382484247L);
                        }
                    } else {
                        getterName = NativeBridge.text(1589871794019119607L, 1012770127382484247L);
                    }
                    Method getter = null;
                    if (holderType != null && getterName != null) {
                        for (Method candidate : (ArrayList<Method>) HookUtils.getAllDeclaredMethods(holderType)) {
                            Class[] parameterTypes = candidate.getParameterTypes();
                            if (getterName.equals(candidate.getName()) && !Modifier.isStatic(candidate.getModifiers())
                                    && parameterTypes.length == 0) {
                                // The getter must return exactly the variants type loaded above. A
                                // second match clears the result, so an ambiguous name installs
                                // nothing.
                                if (candidate.getReturnType() != variantsType) {
                                    continue;
                                }
                                if (getter != null) {
                                    // ambiguous match
                                    getter = null;
                                    break;
                                }
                                getter = candidate;
                            }
                        }
                    }
                    if (getter != null) {
                        variantsHooked |= HookUtils.hookExecutable(config, getter, new ModeHooker(1), "media.variants",
                                version);
                    }
                }
            } else {
                variantsHooked = false;
            }
        } catch (Throwable e) {
            variantsHooked = false;
        }
        // The listed classes are tried first. The package scan runs only when none of them has a
        // variant method, and it yields at most one class.
        try {
            ArrayList found = new ArrayList<>();
            List candidates = found;
            if (fastFallbackClassNames != null) {
                for (String name : (List<String>) fastFallbackClassNames) {
                    Class type = HookUtils.loadClassOrNull(loader, name);
                    if (type != null && HookUtils.findVariantMethod(type) != null) {
                        HookUtils.addUnique(type, found);
                    }
                }
            }
            if (found.isEmpty()) {
                Class type = HookUtils.scanForClass(loader,
                        new String[]{NativeBridge.text(376430178833122319L, 1012770127382484247L)}, new MediaPredicate(8),
                        config, "media.fast-fallback");
                if (type != null) {
                    candidates = Collections.singletonList(type);
                }
            }
            for (Class type : (List<Class>) candidates) {
                Method method = HookUtils.findVariantMethod(type);
                if (method == null) {
                    continue;
                }
                variantsHooked |= HookUtils.hookExecutable(config, method, new ModeHooker(0), "media.variants", version);
            }
            DiagnosticLog.log(config, "media.variants", variantsHooked, version, null);
        } catch (Throwable e) {
            DiagnosticLog.log(config, "media.variants", false, version, e);
        }
        boolean profileActive = ComposeReflectionLookup.isActive(loader);
        boolean videoTakeover = PrefReader.isEnabled(preferences, "video_download_takeover");
        // This profile report is emitted only for the matching version, and it records a mismatch
        // when the profile is not active.
        if (ComposeReflectionLookup.matchesVersion(version)) {
            DiagnosticLog.log(config, "media.profile.12310", profileActive, version,
                    profileActive ? null : new IllegalStateException("profile_mismatch"));
        }
        boolean profileGalleryHooked = false;
        if (profileActive) {
            boolean hooked;
            try {
                Class dispatcher = loadClass(loader,
                        LoaderNameMapper.map(loader, NativeBridge.text(8949489691916857802L, 1012770127382484247L)));
                Class eventInterface = loadClass(loader,
                        LoaderNameMapper.map(loader, NativeBridge.text(8551805409421749453L, 1012770127382484247L)));
                Class openEvent = loadClass(loader,
                        LoaderNameMapper.map(loader, NativeBridge.text(5753827602543924382L, 1012770127382484247L)));
                Class closeEvent = loadClass(loader,
                        LoaderNameMapper.map(loader, NativeBridge.text(4200413557419274911L, 1012770127382484247L)));
                // Both event classes must implement the event interface. Otherwise the hook is not
                // installed, and the throw here routes the failure into the diagnostic report
                // below.
                if (dispatcher == null || eventInterface == null || !eventInterface.isInterface() || openEvent == null
                        || closeEvent == null || !eventInterface.isAssignableFrom(openEvent)
                        || !eventInterface.isAssignableFrom(closeEvent)) {
                    throw new NoSuchMethodException("12.31 gallery event contract unavailable");
                }
                Method method = findVoidMethodWithParam(dispatcher, eventInterface,
                        ComposeReflectionLookup.galleryDispatchName(loader));
                if (method == null) {
                    throw new NoSuchMethodException("12.31 gallery dispatcher unavailable");
                }
                hooked = HookUtils.installEventHook(config, method,
                        new GalleryEventCallback(openEvent, preferences, config, version, closeEvent), "media.gallery",
                        version);
                DiagnosticLog.log(config, "media.image-actions", hooked, version, null);
            } catch (Throwable e) {
                DiagnosticLog.log(config, "media.image-actions", false, version, e);
                hooked = false;
            }
            profileGalleryHooked = hooked;
        }
        boolean profileVideoHooked = false;
        // videoTakeover already holds this flag, so the inner re-check reads the preference a
        // second time. It only differs if the value changed in between.
        if (videoTakeover && profileActive) {
            boolean hooked;
            if (PrefReader.isEnabled(preferences, "video_download_takeover")) {
                try {
                    Class dispatcher = loadClass(loader,
                            LoaderNameMapper.map(loader, NativeBridge.text(7856723679449160716L, 1012770127382484247L)));
                    Class eventInterface = loadClass(loader,
                            LoaderNameMapper.map(loader, NativeBridge.text(8444694940322009025L, 1012770127382484247L)));
                    Class downloadEvent = loadClass(loader,
                            LoaderNameMapper.map(loader, NativeBridge.text(752119747349761520L, 1012770127382484247L)));
                    if (dispatcher == null || eventInterface == null || !eventInterface.isInterface()
                            || downloadEvent == null || !eventInterface.isAssignableFrom(downloadEvent)) {
                        throw new NoSuchMethodException("12.31 video event contract unavailable");
                    }
                    Method method = findVoidMethodWithParam(dispatcher, eventInterface,
                            ComposeReflectionLookup.videoDispatchName(loader));
                    if (method == null) {
                        throw new NoSuchMethodException("12.31 video dispatcher unavailable");
                    }
                    MediaPredicate predicate = new MediaPredicate(12);
                    hooked = HookUtils.installEventHook(config, method,
                            new EventHookCallback(method, downloadEvent, null, predicate, config, preferences, version),
                            "media.video", version);
                } catch (Throwable e) {
                    DiagnosticLog.log(config, "media.video", false, version, e);
                    hooked = false;
                }
            } else {
                hooked = false;
            }
            profileVideoHooked = hooked;
        }
        // On the LegacyMediaEventProbe or ComposeDetector loaders, or when the newer API probe succeeds,
        // the API is assumed present. Only other loaders get the older navigation dispatcher
        // probed.
        boolean galleryApi;
        if (!LegacyMediaEventProbe.matches(loader) && !ComposerDetector.isComposerPresent(loader) && !hasImageEventApi(loader)) {
            Class root = loadClass(loader, galleryNavClassName);
            Class eventInterface = loadClass(loader, galleryNavInterfaceName);
            galleryApi = root != null && eventInterface != null && eventInterface.isInterface()
                    && findVoidMethodWithParam(root, eventInterface,
                    NativeBridge.text(1200467659977160127L, 1012770127382484247L)) != null;
        } else {
            galleryApi = true;
        }
        boolean postApi;
        if (!LegacyMediaEventProbe.matches(loader) && !ComposerDetector.isComposerPresent(loader) && !hasVideoEventApi(loader)) {
            Class root = loadClass(loader, videoNavClassName);
            Class eventInterface = loadClass(loader, postNavClassName);
            postApi = root != null && eventInterface != null && eventInterface.isInterface()
                    && findMethodByParamType(root, eventInterface,
                    NativeBridge.text(508296754559092768L, 1012770127382484247L)) != null;
        } else {
            postApi = true;
        }
        boolean videoApi;
        if (!LegacyMediaEventProbe.matches(loader) && !ComposerDetector.isComposerPresent(loader) && !hasPostEventApi(loader)) {
            Class root = loadClass(loader, videoNavInterfaceName);
            Class eventInterface = loadClass(loader, postNavInterfaceName);
            videoApi = root != null && eventInterface != null && eventInterface.isInterface()
                    && findVoidMethodWithParam(root, eventInterface,
                    NativeBridge.text(8374415185337482025L, 1012770127382484247L)) != null;
        } else {
            videoApi = true;
        }
        boolean legacyGalleryHooked = false;
        // The legacy gallery path is skipped once the profile-specific gallery hook has succeeded.
        if (!profileGalleryHooked && galleryApi) {
            boolean composeGallery = ComposerDetector.isComposerPresent(loader) || ComposeHookHelper.matches(loader);
            boolean legacyGallery = !composeGallery && LegacyMediaEventProbe.matches(loader);
            // modernGallery is also true for compose and legacy loaders. Because of this, the
            // galleryNavClassName branches are reached only when no profile matched and the image
            // event API is missing.
            boolean modernGallery = composeGallery || legacyGallery || hasImageEventApi(loader);
            boolean hooked;
            try {
                Class root = loadClass(loader,
                        composeGallery ? NativeBridge.text(4437128280997351694L, 1012770127382484247L)
                                : legacyGallery ? NativeBridge.text(1431011961776334591L, 1012770127382484247L)
                                : modernGallery ? NativeBridge.text(4437128280997351694L, 1012770127382484247L)
                                : galleryNavClassName);
                if (root == null) {
                    hooked = false;
                } else {
                    Class eventInterface = loadClass(loader,
                            composeGallery ? NativeBridge.text(5753827602543924382L, 1012770127382484247L)
                                    : legacyGallery ? NativeBridge.text(4200413557419274911L, 1012770127382484247L)
                                    : modernGallery ? NativeBridge.text(1957119275928535448L, 1012770127382484247L)
                                    : galleryNavInterfaceName);
                    Class listType = loadClass(loader,
                            composeGallery ? NativeBridge.text(7039272992858002910L, 1012770127382484247L)
                                    : legacyGallery ? NativeBridge.text(7039272992858002910L, 1012770127382484247L)
                                    : modernGallery ? NativeBridge.text(8076684154996409336L, 1012770127382484247L)
                                    : galleryCloseName);
                    Class itemType = loadClass(loader,
                            composeGallery ? NativeBridge.text(451286571286775398L, 1012770127382484247L)
                                    : legacyGallery ? NativeBridge.text(451286571286775398L, 1012770127382484247L)
                                    : modernGallery ? NativeBridge.text(1708033500028222901L, 1012770127382484247L)
                                    : galleryOpenName);
                    Class viewType = loadClass(loader,
                            composeGallery ? NativeBridge.text(1708033500028222901L, 1012770127382484247L)
                                    : legacyGallery ? NativeBridge.text(1708033500028222901L, 1012770127382484247L)
                                    : modernGallery ? NativeBridge.text(7039272992858002910L, 1012770127382484247L)
                                    : galleryBackName);
                    Class actionType = loadClass(loader,
                            composeGallery ? NativeBridge.text(1902542258955874559L, 1012770127382484247L)
                                    : legacyGallery ? NativeBridge.text(8770166171320038272L, 1012770127382484247L)
                                    : modernGallery ? NativeBridge.text(1004871379713302628L, 1012770127382484247L)
                                    : galleryPickName);
                    Class extraType = loadClass(loader,
                            composeGallery ? NativeBridge.text(4200413557419274911L, 1012770127382484247L)
                                    : legacyGallery ? NativeBridge.text(1902542258955874559L, 1012770127382484247L)
                                    : modernGallery ? NativeBridge.text(3442296384693858476L, 1012770127382484247L)
                                    : galleryShowName);
                    // A missing or non-interface event type is reported as a failure but does not
                    // throw, so the later gallery fallbacks still run.
                    if (eventInterface == null || !eventInterface.isInterface()) {
                        DiagnosticLog.log(config, "media.image-actions", false, version,
                                new IllegalStateException("12.23.1 gallery event interface unavailable"));
                        hooked = false;
                    } else {
                        Method dispatcher = findVoidMethodWithParam(root, eventInterface,
                                NativeBridge.text(1200467659977160127L, 1012770127382484247L));
                        if (dispatcher != null && listType != null) {
                            hooked = HookUtils.installEventHook(config, dispatcher,
                                    new LegacyGalleryEventCallback(listType, preferences, config, version, viewType,
                                            modernGallery, itemType, actionType, extraType), "media.gallery", version);
                            DiagnosticLog.log(config, "media.image-actions",
                                    hooked && itemType != null && viewType != null && actionType != null
                                            && extraType != null, version, null);
                        } else {
                            DiagnosticLog.log(config, "media.image-actions", false, version,
                                    new IllegalStateException("12.23.1 gallery dispatcher unavailable"));
                            hooked = false;
                        }
                    }
                }
            } catch (Throwable e) {
                DiagnosticLog.log(config, "media.image-actions", false, version, e);
                hooked = false;
            }
            legacyGalleryHooked = hooked;
        }
        boolean postHooked = false;
        if (postApi) {
            boolean composePost = ComposerDetector.isComposerPresent(loader) || ComposeHookHelper.matches(loader);
            boolean legacyPost = !composePost && LegacyMediaEventProbe.matches(loader);
            boolean modernPost = composePost || legacyPost || hasVideoEventApi(loader);
            boolean hooked = false;
            try {
                Class root = loadClass(loader,
                        composePost ? NativeBridge.text(8827836815835099701L, 1012770127382484247L)
                                : legacyPost ? NativeBridge.text(2692195955227657515L, 1012770127382484247L)
                                : !modernPost ? videoNavClassName
                                : NativeBridge.text(1455851627125568018L, 1012770127382484247L));
                Class eventInterface = loadClass(loader,
                        composePost ? NativeBridge.text(3156874832294250133L, 1012770127382484247L)
                                : legacyPost ? NativeBridge.text(5720179077858641554L, 1012770127382484247L)
                                : postNavClassName);
                Class imageEvent = loadClass(loader,
                        composePost ? NativeBridge.text(6125726310370898136L, 1012770127382484247L)
                                : legacyPost ? NativeBridge.text(4530093053934145424L, 1012770127382484247L)
                                : postHostNameAlias);
                Class videoEvent = loadClass(loader,
                        composePost ? NativeBridge.text(1545720479836932141L, 1012770127382484247L)
                                : legacyPost ? NativeBridge.text(2274512450312028154L, 1012770127382484247L)
                                : postEventNameAlias);
                if (eventInterface != null && eventInterface.isInterface()) {
                    String methodName;
                    // The probe order matters: MediaRootProbe wins over LaterMediaRootProbe, which
                    // wins over ComposeHookHelper, before the compose and modern choice applies.
                    if (MediaRootProbe.matches(loader)) {
                        methodName = NativeBridge.text(508296754559092768L, 1012770127382484247L);
                    } else if (LaterMediaRootProbe.matches(loader)) {
                        methodName = NativeBridge.text(3361597833722345544L, 1012770127382484247L);
                    } else if (ComposeHookHelper.matches(loader)) {
                        methodName = NativeBridge.text(4467962697489330620L, 1012770127382484247L);
                    } else if (!composePost) {
                        methodName = modernPost ? NativeBridge.text(5942468412840160515L, 1012770127382484247L)
                                : NativeBridge.text(508296754559092768L, 1012770127382484247L);
                    } else {
                        methodName = NativeBridge.text(508296754559092768L, 1012770127382484247L);
                    }
                    Method method = findMethodByParamType(root, eventInterface, methodName);
                    // One of the two event classes is enough, and PostEventCallback must accept a
                    // null for the other.
                    if (method != null && (imageEvent != null || videoEvent != null)) {
                        hooked = HookUtils.installEventHook(config, method,
                                new PostEventCallback(imageEvent, videoEvent, loader, preferences, config, version),
                                "media.post", version);
                    }
                }
            } catch (Throwable e) {
                hooked = false;
            }
            postHooked = hooked;
        }
        boolean legacyVideoHooked = false;
        if (videoTakeover && !profileVideoHooked && videoApi) {
            boolean hooked;
            if (PrefReader.isEnabled(preferences, "video_download_takeover")) {
                boolean composeVideo = ComposerDetector.isComposerPresent(loader) || ComposeHookHelper.matches(loader);
                boolean legacyVideo = !composeVideo && LegacyMediaEventProbe.matches(loader);
                boolean legacyVariant = legacyVideo && LegacyMediaEventProbe.matches(loader);
                boolean modernVideo = composeVideo || legacyVideo || hasPostEventApi(loader);
                // Compose loaders try both video variants. Both calls always run, because the
                // primary result is stored before the OR.
                if (composeVideo) {
                    boolean primary = hookVideoVariant(config, loader, preferences, version, false);
                    hooked = hookVideoVariant(config, loader, preferences, version, true) || primary;
                } else {
                    try {
                        Class root = loadClass(loader,
                                legacyVariant ? NativeBridge.text(7455260924104172782L, 1012770127382484247L)
                                        : legacyVideo ? NativeBridge.text(520767819821976171L, 1012770127382484247L)
                                        : modernVideo ? NativeBridge.text(7455260924104172782L, 1012770127382484247L)
                                        : videoNavInterfaceName);
                        Class eventInterface = loadClass(loader,
                                legacyVariant ? NativeBridge.text(8174412824681770745L, 1012770127382484247L)
                                        : legacyVideo ? NativeBridge.text(1275138552409063517L, 1012770127382484247L)
                                        : postNavInterfaceName);
                        Class downloadEvent = loadClass(loader,
                                legacyVariant ? NativeBridge.text(1295672753316393484L, 1012770127382484247L)
                                        : legacyVideo ? NativeBridge.text(7517065336318118952L, 1012770127382484247L)
                                        : videoListenerName);
                        Class extraEvent = loadClass(loader,
                                legacyVariant ? NativeBridge.text(6740426604514534080L, 1012770127382484247L)
                                        : legacyVideo ? NativeBridge.text(7401516386521877334L, 1012770127382484247L)
                                        : videoDispatchName);
                        Method method = findVoidMethodWithParam(root, eventInterface,
                                NativeBridge.text(8374415185337482025L, 1012770127382484247L));
                        if (eventInterface != null && eventInterface.isInterface() && method != null
                                && downloadEvent != null && extraEvent != null) {
                            MediaPredicate predicate = new MediaPredicate(11);
                            hooked = HookUtils.installEventHook(config, method,
                                    new EventHookCallback(method, downloadEvent, extraEvent, predicate, config,
                                            preferences, version), "media.video", version);
                        } else {
                            hooked = false;
                        }
                    } catch (Throwable e) {
                        hooked = false;
                    }
                }
            } else {
                hooked = false;
            }
            legacyVideoHooked = hooked;
        }
        // hookGalleryEvents is only called while no earlier gallery hook has succeeded, because &&
        // short-circuits it.
        boolean galleryEventsHooked = !profileGalleryHooked && !legacyGalleryHooked
                && hookGalleryEvents(config, loader, preferences, version);
        boolean postFallbackHooked = false;
        if (!postHooked) {
            boolean hooked;
            try {
                Class root = loadClass(loader, postRootClassName);
                Class eventInterface = loadClass(loader, postEntryClassName);
                Class event = loadClass(loader, postListClassName);
                if (eventInterface != null && eventInterface.isInterface()) {
                    Method method = findMethodByParamType(root, eventInterface,
                            NativeBridge.text(3361597833722345544L, 1012770127382484247L));
                    if (method != null && event != null) {
                        hooked = HookUtils.installEventHook(config, method,
                                new PreferenceHookInterceptor(event, preferences, config, version, 1), "media.post", version);
                    } else {
                        hooked = false;
                    }
                } else {
                    hooked = false;
                }
            } catch (Throwable e) {
                hooked = false;
            }
            postFallbackHooked = hooked;
        }
        boolean videoEventsHooked = videoTakeover && !profileVideoHooked && !legacyVideoHooked
                && hookVideoEvents(config, loader, preferences, version);
        boolean galleryByRoleHooked = !profileGalleryHooked && !legacyGalleryHooked && !galleryEventsHooked
                && hookClassesByRole(config, loader, galleryClassNames, false, preferences, version, "media.gallery");
        boolean postByRoleHooked = !postHooked && !postFallbackHooked
                && hookClassesByRole(config, loader, postClassNames, true, preferences, version, "media.post");
        boolean videoListenerHooked = false;
        if (videoTakeover && !profileVideoHooked && !legacyVideoHooked && !videoEventsHooked) {
            boolean hooked;
            if (!PrefReader.isEnabled(preferences, "video_download_takeover")) {
                hooked = false;
            } else {
                ArrayList eventTypes = HookUtils.loadClasses(loader, videoHandlerClassNames);
                ArrayList found = new ArrayList<>();
                if (videoClassNames != null) {
                    for (String name : (List<String>) videoClassNames) {
                        Class type = HookUtils.loadClassOrNull(loader, name);
                        if (type != null && findListenerMethod(type, eventTypes) != null) {
                            HookUtils.addUnique(type, found);
                        }
                    }
                }
                Class target;
                // A name-list class is used only when exactly one matches; with zero or several,
                // the package scan with ListenerClassFilter is used.
                if (found.size() == 1) {
                    target = (Class) found.get(0);
                } else {
                    target = HookUtils.scanForClass(loader,
                            new String[]{NativeBridge.text(3272210292902991546L, 1012770127382484247L)},
                            new ListenerClassFilter(eventTypes), config, "media.video.fallback");
                }
                if (target != null) {
                    Method method = findListenerMethod(target, eventTypes);
                    if (method != null) {
                        hooked = HookUtils.installEventHook(config, method,
                                new VideoListenerCallback(config, preferences, version, 1), "media.video", version);
                    } else {
                        hooked = false;
                    }
                } else {
                    hooked = false;
                }
            }
            videoListenerHooked = hooked;
        }
        boolean anyHooked = profileGalleryHooked || legacyGalleryHooked || galleryEventsHooked || galleryByRoleHooked
                || postHooked || postFallbackHooked || postByRoleHooked || profileVideoHooked || legacyVideoHooked
                || videoEventsHooked || videoListenerHooked;
        boolean needGallery = !profileGalleryHooked && !legacyGalleryHooked && !galleryEventsHooked
                && !galleryByRoleHooked;
        boolean needPost = !postHooked && !postFallbackHooked && !postByRoleHooked;
        // The hookPostEvents result is ORed with anyHooked, so the report is true if any media
        // hook in this pass succeeded.
        DiagnosticLog.log(config, "media.events",
                hookPostEvents(config, loader, preferences, version, needGallery, needPost,
                        videoTakeover && !profileVideoHooked && !legacyVideoHooked && !videoEventsHooked
                                && !videoListenerHooked) | anyHooked, version, null);
        // Extra video download hooks are added only after a profile or legacy video dispatcher
        // hook has succeeded.
        if (profileVideoHooked || legacyVideoHooked) {
            VideoDownloadHooks.install(config, loader, preferences, version);
        }
    }

    /**
     * Each name is tried first and the class is kept only if exactly one candidate has a unique
     * matching method. With zero or several candidates, a package scan with MediaClassFilter
     * chooses instead.
     */
    public static boolean hookClassesByRole(HookConfig config, ClassLoader loader, List classNames, boolean transform,
            SharedPreferences preferences, String version, String feature) {
        ArrayList found = new ArrayList<>();
        if (classNames != null) {
            for (String name : (List<String>) classNames) {
                Class type = HookUtils.loadClassOrNull(loader, name);
                if (type != null && findMediaMethod(type, transform) != null) {
                    HookUtils.addUnique(type, found);
                }
            }
        }
        Class target;
        if (found.size() == 1) {
            target = (Class) found.get(0);
        } else {
            target = HookUtils.scanForClass(loader,
                    new String[]{NativeBridge.text(transform ? 7547467918669593569L : 6028214480884618865L,
                            1012770127382484247L)}, new MediaClassFilter(transform), config, feature.concat(".fallback"));
        }
        if (target != null) {
            Method method = findMediaMethod(target, transform);
            if (method != null) {
                DownloadInterceptor callback = new DownloadInterceptor(transform, preferences, config, version);
                // Only the non-transform gallery role goes through installEventHook; every other
                // role uses the plain installHook.
                if (!transform && "media.gallery".equals(feature)) {
                    return HookUtils.installEventHook(config, method, callback, feature, version);
                }
                return HookUtils.hookExecutable(config, method, callback, feature, version);
            }
        }
        return false;
    }

    /**
     * This keeps only non-null items whose isVideo() is true. A null or empty input is returned as
     * the same object, not a copy.
     */
    public static List filterEnabled(List items) {
        if (items != null && !items.isEmpty()) {
            ArrayList result = new ArrayList<>();
            for (MediaItem item : (List<MediaItem>) items) {
                if (item != null && item.isVideo()) {
                    result.add(item);
                }
            }
            return result;
        }
        return items;
    }

    /**
     * Media from the source is scoped to the owner. When the source has none, nested media from
     * the fallback is used instead.
     */
    public static boolean dispatchDownloadIntercept(Object source, SharedPreferences preferences, HookConfig config,
            Object fallback, String version, Object owner, Class rexType) {
        boolean handled = false;
        Throwable error;
        try {
            List media = HookUtils.extractMedia(source);
            List scoped = ModuleState.attachOwner(
                    media.isEmpty() && fallback != null ? HookUtils.extractNestedMedia(fallback) : media, owner);
            List videos;
            if (PrefReader.isEnabled(preferences, "prefer_rex") && source != null && rexType != null
                    && rexType.isInstance(source)) {
                videos = Collections.EMPTY_LIST;
            } else {
                videos = filterEnabled(scoped);
            }
            ArrayList images = ImageActionOverlay.dedupeUnlockedImages(scoped);
            // Pass-through needs prefer_rex on, a source that is not a rexType instance, and at
            // least one video. A rexType source instead gets an empty video list, so images can
            // still be taken over.
            boolean passThrough = PrefReader.isEnabled(preferences, "prefer_rex")
                    && (!PrefReader.isEnabled(preferences, "prefer_rex") || source == null || rexType == null
                    || !rexType.isInstance(source))
                    && !filterEnabled(scoped).isEmpty();
            error = null;
            if (passThrough) {
                DiagnosticLog.log(config, "media.download.rex-priority-pass-through", true, version, null);
                return false;
            }
            // The image path runs only when no videos survive. It returns true just when the
            // custom download succeeds; otherwise the native download count is recorded and false
            // lets the host app proceed.
            if (videos.isEmpty() && !images.isEmpty()) {
                Application application = ActivityProvider.getApplication();
                ArrayList selected = ImageActionOverlay.dedupeUnlockedImages(images);
                String downloadPath;
                if (preferences == null) {
                    downloadPath = "XTQ";
                } else {
                    downloadPath = preferences.getString("download_path", "XTQ");
                }
                // The last argument is true unless the download mode is "legacy" and the path is
                // blank or "XTQ". For example, mode "legacy" with path " XTQ " gives false, and
                // mode "legacy" with path "Pictures" gives true.
                if (AppHelpers.showOrEnqueue(config, application, preferences, selected,
                        !"legacy".equals(PrefReader.getFilenamePattern(preferences))
                                || downloadPath != null && !downloadPath.trim().isEmpty()
                                && !"XTQ".equals(downloadPath.trim()))) {
                    DiagnosticLog.log(config, "media.download.custom-image", true, version, null);
                    return true;
                }
                ImageActionOverlay.logNativePassthrough(version, images.size());
                DiagnosticLog.log(config, "media.download.native-image", true, version, null);
                return false;
            }
            if (!scoped.isEmpty()) {
                MediaLogger.record(scoped);
            }
            // The handled result reaches the intercept report below. An exception leaves handled
            // false and passes the error to that report.
            handled = AppHelpers.showOrEnqueue(config, ActivityProvider.getApplication(), preferences, videos,
                    PrefReader.isEnabled(preferences, "video_download_takeover"));
        } catch (Throwable e) {
            error = e;
        }
        DiagnosticLog.log(config, "media.download.intercept", handled, version, error);
        return handled;
    }

    public static boolean dispatchDownloadText(Object source, SharedPreferences preferences, HookConfig config,
            Object fallback) {
        if (source != null) {
            List media = HookUtils.extractMedia(source);
            if (!media.isEmpty()) {
                MediaLogger.record(source);
            }
            String text;
            try {
                text = source.toString();
            } catch (Throwable e) {
                text = source.getClass().getSimpleName();
            }
            if (FallbackHandler.accepts(text)) {
                // When the source yields no media, the fallback is searched with the plain
                // extractor, not the nested one that dispatchDownloadIntercept uses.
                List videos = filterEnabled(media.isEmpty() && fallback != null ? HookUtils.extractMedia(fallback) : media);
                // With prefer_rex set, any video at all makes this return false so the host app
                // handles the download itself; the bare read on the next line has no effect.
                if (PrefReader.isEnabled(preferences, "prefer_rex")) {
                    PrefReader.isEnabled(preferences, "prefer_rex");
                    if (!filterEnabled(videos).isEmpty()) {
                        return false;
                    }
                }
                return AppHelpers.showOrEnqueue(config, ActivityProvider.getApplication(), preferences, videos,
                        PrefReader.isEnabled(preferences, "video_download_takeover"));
            }
        }
        return false;
    }
}
