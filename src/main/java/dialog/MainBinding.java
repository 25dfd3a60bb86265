/*
 * Inflates the accessibility dialog's layout without a parent and looks up the checkbox and both
 * buttons once. A field is null when the layout lacks that id, and a root other than a
 * LinearLayout throws ClassCastException.
 */
package dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.beldezo.chatlock.R;

/** View binding of the accessibility dialog's layout. */
public final class MainBinding {
    public final LinearLayout root;
    public final CheckBox checkboxAccept;
    public final Button btnCancel;
    public final Button btnAccept;

    private MainBinding(View root) {
        this.root = (LinearLayout) root;
        this.checkboxAccept = root.findViewById(R.id.checkboxAccept);
        this.btnCancel = root.findViewById(R.id.btnCancel);
        this.btnAccept = root.findViewById(R.id.btnAccept);
    }

    public static MainBinding inflate(LayoutInflater inflater) {
        // The root stays detached, so the caller must add it, for example as a dialog's view.
        return new MainBinding(inflater.inflate(R.layout.dialog_accessibility, null, false));
    }

    public LinearLayout getRoot() {
        return root;
    }
}
