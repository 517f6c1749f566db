// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, which no registry here
// serves): the base of the app's generated binding classes, with the members they call. It finds the bound
// views by their generated tags and ids, observes the registered Observables, ObservableLists and LiveData
// (LiveData with the lifecycle owner), sends each change through onFieldChange and, when that asks for it,
// runs executeBindings on the main thread. A layout inflates into its <Name>BindingImpl, found by name.
package androidx.databinding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding extends BaseObservable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<View, ViewDataBinding> BINDINGS = new WeakHashMap<>();

    private final View mRoot;
    private final Registration[] mRegistrations;
    private LifecycleOwner mLifecycleOwner;
    private boolean mPendingRebind;
    private boolean mExecuting;
    private final Runnable mRebindRunnable = () -> {
        synchronized (this) {
            mPendingRebind = false;
        }
        executePendingBindings();
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
        mRegistrations = new Registration[localFieldCount];
    }

    public View getRoot() {
        return mRoot;
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    /** LiveData registered before an owner was set start being observed with this one. */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        if (mLifecycleOwner == lifecycleOwner) return;
        mLifecycleOwner = lifecycleOwner;
        for (Registration registration : mRegistrations) {
            if (registration instanceof LiveDataRegistration) {
                ((LiveDataRegistration) registration).observe(lifecycleOwner);
            }
        }
    }

    public void executePendingBindings() {
        if (mExecuting) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) return;
        mExecuting = true;
        try {
            executeBindings();
        } finally {
            mExecuting = false;
        }
    }

    protected abstract void executeBindings();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    public abstract boolean setVariable(int variableId, Object value);

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    /** Coalesces rebind requests from any thread into one pass on the main thread. */
    protected void requestRebind() {
        // Posts through a main-thread Handler and ignores the lifecycle owner; the library waits
        // for the next frame and, while the owner is below STARTED, holds the rebind until the
        // owner starts.
        synchronized (this) {
            if (mPendingRebind) return;
            mPendingRebind = true;
        }
        MAIN.post(mRebindRunnable);
    }

    protected boolean updateRegistration(int localFieldId, Observable observable) {
        if (!replace(localFieldId, observable)) return false;
        if (observable != null) mRegistrations[localFieldId] = new PropertyRegistration(localFieldId, observable);
        return true;
    }

    protected boolean updateRegistration(int localFieldId, ObservableList observable) {
        if (!replace(localFieldId, observable)) return false;
        if (observable != null) mRegistrations[localFieldId] = new ListRegistration(localFieldId, observable);
        return true;
    }

    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> observable) {
        if (!replace(localFieldId, observable)) return false;
        if (observable != null) {
            LiveDataRegistration registration = new LiveDataRegistration(localFieldId, observable);
            mRegistrations[localFieldId] = registration;
            registration.observe(mLifecycleOwner);
        }
        return true;
    }

    /** Drops the slot's old registration; false when the slot already watches this target. */
    private boolean replace(int localFieldId, Object target) {
        Registration old = mRegistrations[localFieldId];
        if (old != null && old.target == target) return false;
        if (old == null && target == null) return false;
        if (old != null) old.unregister();
        mRegistrations[localFieldId] = null;
        return true;
    }

    private void handleFieldChange(int localFieldId, Object object, int fieldId) {
        if (onFieldChange(localFieldId, object, fieldId)) requestRebind();
    }

    /**
     * The library reaches the binding from its listeners only through weak references; here each
     * registration's callback keeps this binding strongly reachable from its target until
     * unregister runs.
     */
    private abstract static class Registration {
        final Object target;

        Registration(Object target) {
            this.target = target;
        }

        abstract void unregister();
    }

    private final class PropertyRegistration extends Registration {
        private final Observable.OnPropertyChangedCallback callback;

        PropertyRegistration(int localFieldId, Observable observable) {
            super(observable);
            callback = new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    handleFieldChange(localFieldId, sender, propertyId);
                }
            };
            observable.addOnPropertyChangedCallback(callback);
        }

        @Override
        void unregister() {
            ((Observable) target).removeOnPropertyChangedCallback(callback);
        }
    }

    private final class ListRegistration extends Registration {
        private final ObservableList.OnListChangedCallback callback;

        ListRegistration(int localFieldId, ObservableList list) {
            super(list);
            callback = new ObservableList.OnListChangedCallback() {
                @Override
                public void onChanged(ObservableList sender) {
                    handleFieldChange(localFieldId, sender, 0);
                }

                @Override
                public void onItemRangeChanged(ObservableList sender, int start, int count) {
                    onChanged(sender);
                }

                @Override
                public void onItemRangeInserted(ObservableList sender, int start, int count) {
                    onChanged(sender);
                }

                @Override
                public void onItemRangeMoved(ObservableList sender, int from, int to, int count) {
                    onChanged(sender);
                }

                @Override
                public void onItemRangeRemoved(ObservableList sender, int start, int count) {
                    onChanged(sender);
                }
            };
            list.addOnListChangedCallback(callback);
        }

        @Override
        void unregister() {
            ((ObservableList) target).removeOnListChangedCallback(callback);
        }
    }

    private final class LiveDataRegistration extends Registration {
        private final Observer<Object> observer;

        LiveDataRegistration(int localFieldId, LiveData<?> liveData) {
            super(liveData);
            observer = value -> handleFieldChange(localFieldId, liveData, 0);
        }

        @SuppressWarnings("unchecked")
        void observe(LifecycleOwner owner) {
            LiveData<Object> liveData = (LiveData<Object>) target;
            liveData.removeObserver(observer);
            if (owner != null) liveData.observe(owner, observer);
        }

        @Override
        @SuppressWarnings("unchecked")
        void unregister() {
            ((LiveData<Object>) target).removeObserver(observer);
        }
    }

    /**
     * Collects the layout's bound views: the root's tag "layout/<name>_0" and "binding_N" tags give
     * their index, and views with an id listed in viewsWithIds take the index given there.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        // The includes and bindingComponent arguments are ignored, so an included layout gets no
        // binding of its own here, unlike the library, which binds each included layout listed in
        // IncludedLayouts.
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        Object tag = view.getTag();
        int index = -1;
        if (tag instanceof String) {
            String s = (String) tag;
            if (s.startsWith("layout/")) {
                index = Integer.parseInt(s.substring(s.lastIndexOf('_') + 1));
            } else if (s.startsWith("binding_")) {
                index = Integer.parseInt(s.substring("binding_".length()));
            }
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds);
            }
        }
    }

    /**
     * Keeps the binding in a static weak map instead of storing it as a tag on the view, as the
     * library does, so the root's tags stay unchanged.
     */
    protected void setRootTag(View view) {
        synchronized (BINDINGS) {
            BINDINGS.put(view, this);
        }
    }

    protected static boolean safeUnbox(Boolean boxed) {
        return boxed != null && boxed;
    }

    protected static int safeUnbox(Integer boxed) {
        return boxed == null ? 0 : boxed;
    }

    protected static <T> T getFromList(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) return null;
        return list.get(index);
    }

    protected static int getColorFromResource(View view, int resourceId) {
        return view.getContext().getColor(resourceId);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent) view = parent.getChildAt(parent.getChildCount() - 1);
        return (T) bind(bindingComponent, view, layoutId);
    }

    /** The binding of a layout's root: the one made for it before, or a new <Name>BindingImpl. */
    protected static ViewDataBinding bind(Object bindingComponent, View root, int layoutId) {
        // Finds the class by reflection on the layout's resource name: layout activity_main in
        // package p gives p.databinding.ActivityMainBindingImpl. It throws
        // IllegalArgumentException when that class or its (DataBindingComponent, View) constructor
        // is missing, whereas the library looks layouts up through its generated mapper.
        synchronized (BINDINGS) {
            ViewDataBinding existing = BINDINGS.get(root);
            if (existing != null) return existing;
        }
        Context context = root.getContext();
        StringBuilder name = new StringBuilder(context.getPackageName()).append(".databinding.");
        for (String part : context.getResources().getResourceEntryName(layoutId).split("_")) {
            if (!part.isEmpty()) name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        try {
            return (ViewDataBinding) Class.forName(name + "BindingImpl", true, ViewDataBinding.class.getClassLoader())
                    .getConstructor(DataBindingComponent.class, View.class)
                    .newInstance(bindingComponent, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No binding for layout " + name, e);
        }
    }

    protected static class IncludedLayouts {
    }
}
