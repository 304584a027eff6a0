package zaldetix.tsbarcode.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import zaldetix.tsbarcode.app.APP;

/**
 * Applies the app language and stores it as the "Language" preference that the screens read.
 */
public class LocaleHelper {

    /**
     * Sets the locale (language "zh"/"en", country "ZH"/"US") on the given context and on the
     * application, and saves the language code.
     */
    public static void setLanguage(Context context, String language, String country) {
        Locale locale = new Locale(language, country);
        Locale.setDefault(locale);
        updateResources(context.getResources(), locale);
        if (APP.getAppContext() != null) {
            updateResources(APP.getAppContext().getResources(), locale);
        }
        PrefUtil.putString("Language", language);
    }

    @SuppressWarnings("deprecation")
    private static void updateResources(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
