package kotlin.s;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

import kotlin.j.b.ai;

@kotlin.aa(a = 5, b = {1, 1, 13}, c = {1, 0, 3}, d = "\0\u0010\n\0\n\u0002\u0018\u0002\n\u0002\u0010\f\n\u0002\u0010\r\n\0\u001a\u0010\u0010\0\u001a\b\u0012\u0004\u0012\u00020\u00020\u0001*\u00020\u0003\u00a8\u0006\u0004", e = {"toSortedSet", "Ljava/util/SortedSet;", "", "", "kotlin-stdlib"}, f = "kotlin/text/StringsKt", h = 1)
class ac extends ab {
    @org.b.a.d
    public static final SortedSet<Character> toSortedSet(@org.b.a.d CharSequence receiver) {
        ai.f(receiver, "receiver$0");
        return (SortedSet) s.a(receiver, (Collection) new TreeSet());
    }

    public ac() {
    }
}
