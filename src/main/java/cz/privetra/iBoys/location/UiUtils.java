package cz.privetra.iBoys.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Editable;
import android.widget.EditText;

import cz.valnelor.util.JsonHelper;

import org.json.JSONObject;

public class UiUtils {

    private static float getDensity(final Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(final Context context, final float dp) {
        return (int) (getDensity(context) * dp);
    }

    // Joins two JSON array strings into a single array string.
    public static String joinBrackets(final String... input) {
        final String a = ("" + input[0]).replaceFirst("]$", ",");
        final String b = ("" + input[1]).replaceFirst("^\\[", "");

        // An empty array on either side leaves no stray comma.
        return (a + b).replaceFirst("^\\[,", "[").replaceFirst(",]$", "]");
    }

    public static void showDialog(final Activity activity, final String message) {
        showDialog(activity, null, message, null);
    }

    public static void showDialog(final Activity activity, final String title, final String message, final DialogInterface.OnClickListener listener) {
        if (!activity.isFinishing()) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setNegativeButton("OK", listener);
            dialog.setCancelable(listener == null);

            dialog.show();
        }
    }

    private static boolean isEditableBlank(final Editable s) {
        return isBlank(s.toString());
    }

    public static boolean isTextBlank(final EditText editText) {
        return isEditableBlank(editText.getText());
    }

    public static boolean isBlank(final String str) {
        return str == null || str.isEmpty() || str.equals("null") || str.replaceAll("[\\s\u000B\f\b\t\n\r]", "").length() == 0;
    }

    public static boolean isStatusValid(final JSONObject obj) {
        final Object status = JsonHelper.getValue(obj, "status");
        return status != null && ((status instanceof Integer && ((Integer) status) < 4) || (status instanceof String && !((String) status).equalsIgnoreCase("Nepřihlášen")));
    }

    static Bitmap scaleBitmap(final int destWidth, final int destHeight, final Bitmap source, final boolean crop, final boolean stretch) {
        Bitmap result = source;

        if (source != null && Math.max(destWidth, destHeight) >= 5) {
            final float srcWidth = source.getWidth();
            final float srcHeight = source.getHeight();

            if (!(Math.max(srcWidth, srcHeight) < 5)) {
                if (stretch) {
                    result = Bitmap.createScaledBitmap(source, destWidth, destHeight, true);
                } else if (Math.max(srcWidth, srcHeight) <= Math.max(destWidth, destHeight)) {
                    result = source.copy(source.getConfig(), source.isMutable());
                } else {
                    // Scaling:
                    final float widthScale = destWidth / srcWidth;
                    final float heightScale = destHeight / srcHeight;

                    final float maxScale = widthScale > heightScale ? widthScale : heightScale;
                    final float minScale = widthScale < heightScale ? widthScale : heightScale;

                    final float scaleX = crop ? maxScale : minScale;
                    final float scaleY = crop ? maxScale : minScale;

                    final int w = (int) (scaleX * srcWidth);
                    final int h = (int) (scaleY * srcHeight);

                    final Bitmap bitmap = Bitmap.createScaledBitmap(source, w, h, true);

                    // Cropping (only a crop overflows the target; a fit is kept whole):
                    final int x = crop ? (Math.abs(destWidth - w)) / 2 : 0;
                    final int y = crop ? (Math.abs(destHeight - h)) / 2 : 0;

                    result = Bitmap.createBitmap(bitmap, x, y, w - x * 2, h - y * 2);
                }
            }
        }

        return result;
    }

    private static String textOf(final Editable text) {
        return text.toString();
    }

    public static String getText(final EditText editText) {
        return textOf(editText.getText());
    }

}
