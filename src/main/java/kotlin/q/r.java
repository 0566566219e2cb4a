package kotlin.q;

import java.util.Enumeration;

import kotlin.aa;

@aa(a = 5, b = {1, 1, 13}, c = {1, 0, 3}, d = "\0\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\u001a\u001f\u0010\0\u001a\b\u0012\u0004\u0012\u0002H\u00020\u0001\"\u0004\b\0\u0010\u0002*\b\u0012\u0004\u0012\u0002H\u00020\u0003H\u0087\b\u00a8\u0006\u0004", e = {"asSequence", "Lkotlin/sequences/Sequence;", "T", "Ljava/util/Enumeration;", "kotlin-stdlib"}, f = "kotlin/sequences/SequencesKt", h = 1)
class r extends q {

    @kotlin.h.f
    private static final <T> Sequence<T> asSequence(@org.b.a.d Enumeration<T> enumerationAsSequence) {
        return p.a(kotlin.b.u.a(enumerationAsSequence));
    }

    public r() {
    }
}
