// Stand-in for the host's locale constants.
package fuego.util;

import java.util.Locale;

public class Locales {

    public static final Locale BASE_LOCALE = Locale.ENGLISH;
}
