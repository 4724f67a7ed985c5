/*
 * Keeps a single process-wide registry of scan-result listeners, created lazily through a holder
 * class. addListener ignores null and listeners already present by equals; removeListener removes
 * the first equal entry; getListeners returns a copied list, narrowed to one group when a
 * non-empty group is given. Every access to the list synchronizes on the list itself, so adds,
 * removes and snapshots do not interleave.
 */
package com.mitara.giant.commonres.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.annimon.stream.IntStream;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;
import com.mitara.giant.commonres.bean.GiantScanResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ScanQr统一处理类
 */
public class ScanQrManager {

    private final List<ScanQrListener> mListeners = new ArrayList<>();

    private ScanQrManager() {
    }

    public static ScanQrManager getInstance() {
        // The holder class is initialized on the first call here, and the JVM's class
        // initialization makes that creation happen once across threads.
        return ScanQrManagerHolder.INSTANCE;
    }

    public void addListener(ScanQrListener listener) {
        if (listener != null) {
            synchronized (mListeners) {
                if (!mListeners.contains(listener)) {
                    mListeners.add(listener);
                }
            }
        }
    }

    public void removeListener(ScanQrListener listener) {
        if (listener != null) {
            synchronized (mListeners) {
                // removes the first listener equal to the given one, by index
                try (IntStream range = IntStream.range(0, mListeners.size())) {
                    // The isPresent result is discarded and only the removal matters; intValue()
                    // makes this call remove(int) by position rather than remove(Object).
                    range.filter(index -> mListeners.get(index).equals(listener))
                            .boxed().findFirst().map(index -> mListeners.remove(index.intValue())).isPresent();
                }
            }
        }
    }

    public Collection<ScanQrListener> getListeners() {
        return getListeners(null);
    }

    public Collection<ScanQrListener> getListeners(@Nullable String group) {
        synchronized (mListeners) {
            if (TextUtils.isEmpty(group)) {
                // Returns a copy, so callers can iterate or call handleScanResult without holding
                // the lock while others add or remove listeners.
                return Stream.of(mListeners).toList();
            }
            // With a non-empty group, listeners whose getGroup() returns null never match, because
            // TextUtils.equals is true only for two nulls or two equal strings.
            return Stream.of(mListeners).filter((Predicate<ScanQrListener>) value -> TextUtils.equals(value.getGroup(), group)).toList();
        }
    }

    private static class ScanQrManagerHolder {
        private static ScanQrManager INSTANCE = new ScanQrManager();
    }

    public interface ScanQrListener {

        boolean handleScanResult(GiantScanResult result);

        @Nullable
        String getGroup();
    }
}
