/*
 * Each register call creates its own serialized PublishSubject and appends it to the tag's list,
 * so one tag can have several observers; unregister completes and removes one subject and drops
 * the tag once its list is empty. Subjects keep no history, so an event posted before registration
 * is never seen.
 */
package com.renlabex.cms.net;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 按 tag 投递事件：post 发给该 tag 下注册的所有 Observable。
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    private final Map<Object, List<Subject<Object>>> subjects = new ConcurrentHashMap<>();

    public static RxBus get() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> Observable<T> register(Object tag, Class<T> clazz) {
        List<Subject<Object>> list = subjects.get(tag);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            subjects.put(tag, list);
        }
        // toSerialized lets post be called from several threads without overlapping onNext calls.
        Subject<Object> subject = PublishSubject.create().toSerialized();
        list.add(subject);
        return (Observable<T>) subject;
    }

    public void unregister(Object tag, Observable<?> observable) {
        List<Subject<Object>> list = subjects.get(tag);
        if (list == null) return;
        // Matches by equals, which for a subject is identity, so only the exact Observable
        // returned by register is removed.
        list.remove(observable);
        if (observable instanceof Subject) ((Subject<?>) observable).onComplete();
        if (list.isEmpty()) subjects.remove(tag);
    }

    public void post(Object tag, Object content) {
        List<Subject<Object>> list = subjects.get(tag);
        if (list == null) return;
        for (Subject<Object> subject : list) {
            subject.onNext(content);
        }
    }
}
