// Stand-in for org.framework.Core, the entry point of the private framework around the project's own
// org.c.inject (like xUtils' x / x.Ext): holds the registered view injector.
package org.framework;

public final class Core {
    private Core() {
    }

    /**
     * The injector registered through {@link Settings#setViewInjector(Injector)}.
     */
    public static Injector view() {
        return Settings.viewInjector;
    }

    public static final class Settings {
        private static Injector viewInjector;

        private Settings() {
        }

        public static void setViewInjector(Injector injector) {
            viewInjector = injector;
        }
    }
}
