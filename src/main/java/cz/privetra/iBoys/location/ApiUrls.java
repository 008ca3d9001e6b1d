/*
 * Builds request URLs by appending an endpoint's path to a fixed base address, picking the path by
 * the Endpoint's ordinal; the formatted variant fills placeholders in the path, such as the one in
 * the photos path.
 */
package cz.privetra.iBoys.location;

public class ApiUrls {

    /**
     * The order must match Endpoint's declaration order, since buildUrl indexes this array by
     * ordinal; a constant without a path here throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] paths = new String[] {
            "login", "actions", "list-vip", "list-nearby", "list-favourite",
            "me/attachments", "me/dashboard", "me/threads", "%s/photos"
    };

    public static String buildUrl(final Endpoint point) {
        return joinUrl(paths[point.ordinal()]);
    }

    public static String buildFormattedUrl(final Endpoint point, final String... items) {
        // For PHOTOS with items {"42"}, the "%s/photos" path becomes base + "42/photos".
        return String.format(buildUrl(point), items);
    }

    public static String joinUrl(final String... items) {
        String result = "http://api.service.example/";

        if (items != null) {
            for (final String item : items) {
                result += item;
            }
        }

        return result;
    }

}
