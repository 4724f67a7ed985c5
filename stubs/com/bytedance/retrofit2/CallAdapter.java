// Stand-in for the ByteDance Retrofit SDK (not served): turns a Call into a service method's return type.
package com.bytedance.retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public interface CallAdapter<R, T> {
    /** The type the body is converted to, e.g. Foo for Observable&lt;Foo&gt;. */
    Type responseType();

    T adapt(Call<R> call);

    abstract class Factory {
        /** An adapter for this return type, or null when the factory does not handle it. */
        public abstract CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit);

        protected static Type getParameterUpperBound(int index, ParameterizedType type) {
            return Utils.parameterUpperBound(index, type);
        }

        protected static Class<?> getRawType(Type type) {
            return Utils.rawType(type);
        }
    }
}
