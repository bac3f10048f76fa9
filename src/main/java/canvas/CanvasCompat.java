package canvas;

import android.graphics.Canvas;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class CanvasCompat
{

	/**
	 * Returns the save count for restoreToCount. API 22 and up use the overload without flags; API
	 * 21 and below pass ALL_SAVE_FLAG.
	 */
	public static int saveLayerAlphaCompat(@NonNull Canvas canvas, float left, float top, float right,
	                                       float bottom, int alpha)
	{
		if (Build.VERSION.SDK_INT>21)
		{
			return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
		}
		else
		{
			return canvas.saveLayerAlpha(left, top, right, bottom, alpha, Canvas.ALL_SAVE_FLAG);
		}
	}
}
