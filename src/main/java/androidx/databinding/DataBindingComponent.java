package androidx.databinding;

/**
 * The app's binding component: it hands binding code the instance that holds the app's
 * non-static binding adapters (the data binding compiler writes this interface for an app; here
 * the build has no such compiler, so it is written by hand).
 */
public interface DataBindingComponent {
    de.fenvomex.auto.panorama.binding.FragmentBindingAdapters getFragmentBindingAdapters();
}
