// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, which no registry
// here serves): the component type the generated bindings pass around. The app's bindings use no
// component-provided adapters, so it declares nothing.
package androidx.databinding;

public interface DataBindingComponent {
}
