/*
 * Holds the views of one result overlay, so code reads either overlay through the same fields. The
 * two constructors differ only in where the Button sits, and that position is how an argument list
 * picks one.
 */
package unnamed;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of a result overlay: the victory one or the defeat one. */
public final class ResultOverlayBinding {
    public final LinearLayout root;
    public final Button actionButton;
    public final TextView xpValue;
    public final TextView scoreValue;
    public final TextView streakValue;

    /** The defeat overlay, in its views' order: the restart button comes last. */
    public ResultOverlayBinding(LinearLayout root, TextView xpValue, TextView scoreValue, TextView streakValue,
            Button actionButton) {
        // Moving the button to second place resolves to the other constructor instead of
        // recursing.
        this(root, actionButton, xpValue, scoreValue, streakValue);
    }

    /** The victory overlay, in its views' order: the claim button comes first. */
    public ResultOverlayBinding(LinearLayout root, Button actionButton, TextView xpValue, TextView scoreValue,
            TextView streakValue) {
        this.root = root;
        this.actionButton = actionButton;
        this.xpValue = xpValue;
        this.scoreValue = scoreValue;
        this.streakValue = streakValue;
    }
}
