/*
 * Inflates the main layout without a parent and looks up its views once, so callers use these
 * fields instead of calling findViewById again. A field is null when the layout has no view with
 * that id, and the root must be a LinearLayout or the constructor throws ClassCastException.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldezo.chatlock.R;

/** View binding of the main screen's layout. */
public final class ActivityBinding {
    public final LinearLayout root;
    public final TextView textBg;
    public final TextView textAccess;
    public final ImageView ivSettings;
    public final Button btnAddApp;
    public final RecyclerView recyclerView;

    private ActivityBinding(View root) {
        this.root = (LinearLayout) root;
        this.textBg = root.findViewById(R.id.textBg);
        this.textAccess = root.findViewById(R.id.textAccess);
        this.ivSettings = root.findViewById(R.id.ivSettings);
        this.btnAddApp = root.findViewById(R.id.btnAddApp);
        this.recyclerView = root.findViewById(R.id.recyclerView);
    }

    public static ActivityBinding inflate(LayoutInflater inflater) {
        // No parent and attachToRoot false, so the root stays detached until the caller adds it.
        return new ActivityBinding(inflater.inflate(R.layout.activity_main, null, false));
    }

    public LinearLayout getRoot() {
        return root;
    }
}
