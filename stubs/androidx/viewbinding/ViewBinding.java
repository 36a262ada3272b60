// Stand-in for androidx.viewbinding.ViewBinding (not served): the one-method interface that the
// committed binding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
