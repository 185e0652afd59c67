// Stands in for the lookup of the Kotlin Android Extensions synthetic view properties
// (kotlinx.android.synthetic): finds a view by id in an activity, a fragment's view or a view.
// Written in Java so the properties get a platform type, as the plugin's did: null when the
// fragment has no view (yet or any more), usable without ?. otherwise.
package kotlinx.android.synthetic;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

public final class SyntheticViews {
    private SyntheticViews() {
    }

    public static <T extends View> T find(View root, int id) {
        return root == null ? null : root.<T>findViewById(id);
    }

    public static <T extends View> T find(Fragment fragment, int id) {
        return find(fragment.getView(), id);
    }

    public static <T extends View> T find(Activity activity, int id) {
        return activity.<T>findViewById(id);
    }
}
