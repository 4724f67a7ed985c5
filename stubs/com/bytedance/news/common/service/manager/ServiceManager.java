// Stand-in for the service registry SDK (not served): services registered by the app, else found through java.util.ServiceLoader, else the SDK's own "<interface>Impl" class beside the interface.
package com.bytedance.news.common.service.manager;

import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceManager {
    private static final ConcurrentHashMap<Class<?>, Object> sServices = new ConcurrentHashMap<>();

    public static <T> void registerService(Class<T> clazz, T service) {
        if (clazz != null && service != null) {
            sServices.put(clazz, service);
        }
    }

    /** The service for the interface, created once; null when there is none. */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == null) return null;
        Object service = sServices.get(clazz);
        if (service != null) return (T) service;
        synchronized (ServiceManager.class) {
            service = sServices.get(clazz);
            if (service != null) return (T) service;
            service = find(clazz);
            if (service != null) sServices.put(clazz, service);
            return (T) service;
        }
    }

    private static <T> T find(Class<T> clazz) {
        Iterator<T> loaded = ServiceLoader.load(clazz, clazz.getClassLoader()).iterator();
        if (loaded.hasNext()) return loaded.next();
        try {
            Class<?> impl = Class.forName(clazz.getName() + "Impl", true, clazz.getClassLoader());
            if (clazz.isAssignableFrom(impl)) {
                return clazz.cast(impl.getDeclaredConstructor().newInstance());
            }
        } catch (ClassNotFoundException ignore) {
            // no built-in implementation
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + clazz.getName() + "Impl", e);
        }
        return null;
    }
}
