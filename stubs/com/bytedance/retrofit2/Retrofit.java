// Placeholder (lead) so the framework compiles; replaced by the NET helper's stand-in for the HTTP library.
package com.bytedance.retrofit2;
public final class Retrofit {
    public <T> T create(Class<T> service) { throw new UnsupportedOperationException(); }
    public static final class Builder { }
}
