package kotlin.s;

@kotlin.aa(a = 4, b = {1, 1, 13}, c = {1, 0, 3}, d = {"kotlin/text/CharsKt__CharJVMKt", "kotlin/text/CharsKt__CharKt"}, h = 1)
public final class c extends e {
    // Private so this holder of static members cannot be instantiated from outside.
    private c() {
    }
}
