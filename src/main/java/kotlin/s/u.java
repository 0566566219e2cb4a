package kotlin.s;

import java.util.regex.Pattern;

@kotlin.aa(a = 5, b = {1, 1, 13}, c = {1, 0, 3}, d = "\0\f\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\u001a\r\u0010\0\u001a\u00020\u0001*\u00020\u0002H\u0087\b\u00a8\u0006\u0003", e = {"toRegex", "Lkotlin/text/Regex;", "Ljava/util/regex/Pattern;", "kotlin-stdlib"}, f = "kotlin/text/StringsKt", h = 1)
class u extends t {
    @kotlin.h.f
    private static final o toRegex(@org.b.a.d Pattern toRegex) {
        return new o(toRegex);
    }

    public u() {
    }
}
