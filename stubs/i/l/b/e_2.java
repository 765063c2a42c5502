// Stand-in for the minified Kotlin runtime's null-check helpers (Intrinsics).
package i.l.b;

public class e_2 {

    public static void b(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void e() {
        throw new NullPointerException();
    }

    public static void f(String paramName) {
        // Index 1 is f's caller; Kotlin also strips helper frames from traces.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        throw new NullPointerException("Parameter specified as non-null is null: method "
                + caller.getClassName() + "." + caller.getMethodName() + ", parameter " + paramName);
    }
}
