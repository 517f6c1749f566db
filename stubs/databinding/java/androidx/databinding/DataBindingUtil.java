// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served here):
// only the default component that the app's generated bindings ask for.
package androidx.databinding;

public class DataBindingUtil {
    private static DataBindingComponent sDefaultComponent = null;

    private DataBindingUtil() {
    }

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }
}
