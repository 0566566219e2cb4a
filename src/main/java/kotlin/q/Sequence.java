package kotlin.q;

import java.util.Iterator;

import kotlin.aa;

@aa(a = 1, b = {1, 1, 13}, c = {1, 0, 3}, d = "\0\u0012\n\u0002\u0018\u0002\n\0\n\u0002\u0010\0\n\0\n\u0002\u0010(\n\0\bf\u0018\0*\u0006\b\0\u0010\u0001 \u00012\u00020\u0002J\u000f\u0010\u0003\u001a\b\u0012\u0004\u0012\u00028\u00000\u0004H\u00a6\u0002\u00a8\u0006\u0005", e = {"Lkotlin/sequences/Sequence;", "T", "", "iterator", "", "kotlin-stdlib"})
public interface Sequence<T> {
    @org.b.a.d
    Iterator<T> iterator();
}
