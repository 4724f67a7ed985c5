// Stand-in for the ByteDance Retrofit SDK (not served): body conversions that need no converter factory.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.Okio;

final class BuiltIn {
    private BuiltIn() {
    }

    static Charset charset(String mimeType) {
        MediaType type = mimeType == null ? null : MediaType.parse(mimeType);
        return type == null ? StandardCharsets.UTF_8 : type.charset(StandardCharsets.UTF_8);
    }

    static String readString(TypedInput input) throws IOException {
        if (input == null) return null;
        try (InputStream in = input.in()) {
            return Okio.buffer(Okio.source(in)).readString(charset(input.mimeType()));
        }
    }

    static RequestBody toRequestBody(TypedOutput output) throws IOException {
        Buffer buffer = new Buffer();
        output.writeTo(buffer.outputStream());
        return RequestBody.create(buffer.readByteArray(), MediaType.parse(output.mimeType()));
    }
}
