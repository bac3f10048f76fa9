package flag;

import android.view.View;

/**
 * View flags set while a page loads.
 */
public class FlagUtils {

    /**
     * Renders the view in a hardware layer while the flag is on (a web page drawing its content),
     * and in no layer when it is off.
     */
    public static void applyFlag(View view, boolean on) {
        if (view == null) {
            return;
        }
        int layerType = on ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;
        if (view.getLayerType() != layerType) {
            view.setLayerType(layerType, null);
        }
    }
}
